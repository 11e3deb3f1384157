/*
 * Empty Interface subclass, registered write-flagged at index 12 of BM__PassiveComponentImpl.
 */
package Boeing;

import mellerix.Interface;

public class BM__PassiveComponentImpl_Void extends Interface {
}
