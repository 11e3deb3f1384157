/*
 * Empty Interface subclass, registered write-flagged at index 15 of BM__OpenEDComponentImpl.
 */
package Boeing;

import mellerix.Interface;

public class BM__OpenEDComponentImpl_Void extends Interface {
}
