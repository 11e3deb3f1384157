/*
 * Empty Interface subclass, write-flagged partner of SetSuppliedEvents at index 18 in both.
 */
package Boeing;

import mellerix.Interface;

public class SetSuppliedEvents_Void extends Interface {
}
