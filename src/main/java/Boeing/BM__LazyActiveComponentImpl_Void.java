/*
 * Empty Interface subclass registered by BM__LazyActiveComponentImpl as its own write-flagged
 * marker.
 */
package Boeing;

import mellerix.Interface;

public class BM__LazyActiveComponentImpl_Void 
	extends Interface
{

}
