/*
 * Empty Interface subclass, write-flagged partner of ExternalizeState, at indices 24 and 22.
 */
package Boeing;

import mellerix.Interface;

public class ExternalizeState_Void extends Interface {
}
