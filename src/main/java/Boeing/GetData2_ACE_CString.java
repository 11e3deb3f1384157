/*
 * Empty Interface subclass, write-flagged partner of GetData2 at index 14 in both tables.
 */
package Boeing;

import mellerix.Interface;

public class GetData2_ACE_CString extends Interface {
}
