/*
 * Empty Interface subclass, write-flagged partner of SetData2 in three agent tables.
 */
package Boeing;

import mellerix.Interface;

public class SetData2_Void extends Interface {
}
