/*
 * Empty Interface subclass, flagged write at index 6 in the factory agent's table.
 */
package Boeing;

import mellerix.Interface;

public class CreateMasterSupport_Void extends Interface {
}
