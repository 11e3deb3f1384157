/*
 * Empty Interface subclass registered by BM__ModalComponentSkeleton as its own write-flagged
 * marker.
 */
package Boeing;

import mellerix.Interface;

public class BM__ModalComponentSkeleton_Void 
	extends Interface
{

}
