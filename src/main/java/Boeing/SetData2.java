/*
 * Empty Interface subclass, read-flagged in the OpenED, passive and skeleton agent tables.
 */
package Boeing;

import mellerix.Interface;

public class SetData2 extends Interface {
}
