/*
 * Empty Interface subclass, write-flagged partner of GetData1 at index 13 in both tables.
 */
package Boeing;

import mellerix.Interface;

public class GetData1_ACE_CString extends Interface {
}
