/*
 * Empty Interface subclass, read-flagged at index 9 or 8 in the component implementation tables.
 */
package Boeing;

import mellerix.Interface;

public class GetMaxStateSize extends Interface {}
