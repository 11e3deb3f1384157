/*
 * Message type carrying a throttle position as an int, starting at zero.
 */
package ETC;

import mellerix.Interface;

public class ThrottlePosition extends Interface{
    public int throttlePosition = 0;
}
