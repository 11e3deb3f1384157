/*
 * Empty Interface subclass, flagged write at index 7 in the factory agent's table.
 */
package Boeing;

import mellerix.Interface;

public class CreateProxySupport_Void extends Interface {
}
