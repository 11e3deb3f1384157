/*
 * Empty Interface subclass registered by BM__DisplayComponentImpl as its own write-flagged marker.
 */
package Boeing;

import mellerix.Interface;

public class BM__DisplayComponentImpl_Void 
	extends Interface
{

}
