/*
 * Empty Interface subclass, flagged read at index 1 in the factory agent's table.
 */
package Boeing;

import mellerix.Interface;

public class CreatePieces extends Interface {
}
