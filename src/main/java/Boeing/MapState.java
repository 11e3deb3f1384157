/*
 * Empty Interface subclass with no fields or methods of its own.
 */
package Boeing;

import mellerix.Interface;

public class MapState extends Interface {
}
