/*
 * Empty Interface subclass registered by BM__ClosedEDComponentImpl as its own write-flagged
 * marker.
 */
package Boeing;

import mellerix.Interface;

public class BM__ClosedEDComponentImpl_Void 
	extends Interface
{

}
