/*
 * Empty Interface subclass; like ChangeMode, it adds no members of its own.
 */
package Boeing;

import mellerix.Interface;

public class ChangeMode_Void extends Interface {
}
