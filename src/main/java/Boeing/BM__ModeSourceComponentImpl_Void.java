/*
 * Empty Interface subclass registered by BM__ModeSourceComponentImpl as its own write-flagged
 * marker.
 */
package Boeing;

import mellerix.Interface;

public class BM__ModeSourceComponentImpl_Void 
	extends Interface
{

}
