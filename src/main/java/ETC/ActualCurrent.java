/*
 * Message type holding one measured current as a double, starting at zero.
 */
package ETC;

import mellerix.Interface;

public class ActualCurrent extends Interface{
    public double actualCurrent = 0.0;
}
