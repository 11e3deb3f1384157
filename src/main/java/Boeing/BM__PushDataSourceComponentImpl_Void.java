/*
 * Empty Interface subclass, registered write-flagged at index 4 of
 * BM__PushDataSourceComponentImpl.
 */
package Boeing;

import mellerix.Interface;

public class BM__PushDataSourceComponentImpl_Void extends Interface {
}
