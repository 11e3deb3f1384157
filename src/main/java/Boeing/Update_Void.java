/*
 * Empty Interface subclass, write-flagged partner of Update at index 12 or 3.
 */
package Boeing;

import mellerix.Interface;

public class Update_Void extends Interface {
}
