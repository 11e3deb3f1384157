/*
 * Empty Interface subclass, write-flagged partner of InternalizeState at index 23 or 21.
 */
package Boeing;

import mellerix.Interface;

public class InternalizeState_Void extends Interface {
}
