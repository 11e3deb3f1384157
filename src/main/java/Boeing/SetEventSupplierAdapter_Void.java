/*
 * Empty Interface subclass, write-flagged partner of SetEventSupplierAdapter at index 19 in both.
 */
package Boeing;

import mellerix.Interface;

public class SetEventSupplierAdapter_Void extends Interface {
}
