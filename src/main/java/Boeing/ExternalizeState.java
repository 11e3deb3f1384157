/*
 * Empty Interface subclass, read-flagged in both component implementation tables, at indices 11
 * and 10.
 */
package Boeing;

import mellerix.Interface;

public class ExternalizeState extends Interface {
}
