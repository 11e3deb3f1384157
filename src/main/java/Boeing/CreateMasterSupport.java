/*
 * Empty Interface subclass, flagged read at index 2 in the factory agent's table.
 */
package Boeing;

import mellerix.Interface;

public class CreateMasterSupport extends Interface {
}
