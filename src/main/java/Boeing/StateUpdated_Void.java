/*
 * Empty Interface subclass, write-flagged partner of StateUpdated at index 21 or 17.
 */
package Boeing;

import mellerix.Interface;

public class StateUpdated_Void extends Interface {
}
