/*
 * Message type carrying a desired throttle position as an int, starting at zero.
 */
package ETC;

import mellerix.Interface;

public class DesiredThrottlePosition extends Interface{
    public int desiredThrottlePosition = 0;
}
