/*
 * Holds a plane position as three long coordinates, starting at zero.
 */
import mellerix.Interface;

public class INSPosition extends Interface {
    public long X = 0;
    public long Y = 0;
    public long Z = 0;

    public INSPosition() {
    }
}
