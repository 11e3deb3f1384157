/*
 * Empty Interface subclass that declares no fields or methods of its own.
 */
package Boeing;

import mellerix.Interface;

public class ChangeMode extends Interface {
}
