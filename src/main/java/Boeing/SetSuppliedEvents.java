/*
 * Empty Interface subclass, read-flagged at index 5 or 6 in the component implementation tables.
 */
package Boeing;

import mellerix.Interface;

public class SetSuppliedEvents extends Interface {
}
