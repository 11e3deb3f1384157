/*
 * Message type holding a regulation mode as an int, starting at zero.
 */
package ETC;

import mellerix.Interface;

public class RegulationMode extends Interface{
    public int regulationMode = 0;
}
