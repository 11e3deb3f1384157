/*
 * Empty Interface subclass, read-flagged at index 1 in both component implementation tables.
 */
package Boeing;

import mellerix.Interface;

public class GetData1 extends Interface{
}
