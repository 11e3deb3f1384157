/*
 * Message type carrying a desired current as an int, starting at zero.
 */
package ETC;

import mellerix.Interface;

public class DesiredCurrent extends Interface{
    public int desiredCurrent = 0;
}
