/*
 * Empty Interface subclass, flagged write at index 5 in the factory agent's table.
 */
package Boeing;

import mellerix.Interface;

public class CreatePieces_Void extends Interface {
}
