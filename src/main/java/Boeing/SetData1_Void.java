/*
 * Empty Interface subclass, write-flagged partner of SetData1 in three agent tables.
 */
package Boeing;

import mellerix.Interface;

public class SetData1_Void extends Interface {
}
