/*
 * Empty Interface subclass, read-flagged in the OpenED, passive and skeleton agent tables.
 */
package Boeing;

import mellerix.Interface;

public class SetData1 extends Interface{
}
