/*
 * Empty Interface subclass registered by BM__DeviceComponentImpl as its own write-flagged marker.
 */
package Boeing;

import mellerix.Interface;

public class BM__DeviceComponentImpl_Void 
	extends Interface
{

}
