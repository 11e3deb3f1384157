/*
 * Message type holding a user mode as an int, starting at zero. MiscSensors flips it between 0 and
 * 1 on each tick.
 */
package ETC;

import mellerix.Interface;

public class UserMode extends Interface{
    public int userMode = 0;
}
