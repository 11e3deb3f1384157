/*
 * Empty Interface subclass, flagged read at index 3 in the factory agent's table.
 */
package Boeing;

import mellerix.Interface;

public class CreateProxySupport extends Interface {
}
