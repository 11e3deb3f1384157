/*
 * Empty Interface subclass registered by BM__ModalComponentImpl as its own write-flagged marker.
 */
package Boeing;

import mellerix.Interface;

public class BM__ModalComponentImpl_Void 
	extends Interface
{

}
