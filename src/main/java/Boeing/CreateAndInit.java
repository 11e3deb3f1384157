/*
 * Empty Interface subclass, flagged read at index 0 in the factory agent's table.
 */
package Boeing;

import mellerix.Interface;

public class CreateAndInit extends Interface {
}
