/*
 * Empty Interface subclass, write-flagged partner of GetMaxStateSize at index 22 or 20.
 */
package Boeing;

import mellerix.Interface;

public class GetMaxStateSize_XTypes extends Interface {
}
