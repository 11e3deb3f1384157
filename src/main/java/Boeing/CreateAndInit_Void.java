/*
 * Empty Interface subclass, flagged write at index 4 in the factory agent's table.
 */
package Boeing;

import mellerix.Interface;

public class CreateAndInit_Void extends Interface {
}
