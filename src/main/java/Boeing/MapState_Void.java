/*
 * Empty Interface subclass; like MapState, it adds no members of its own.
 */
package Boeing;

import mellerix.Interface;

public class MapState_Void extends Interface {
}
