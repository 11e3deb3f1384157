package mellerix;

import java.util.Vector;

/**
 * A quick placeholder class for a map -> dataflow graph
 */

public class ProcessEntry {

    /**
     * Both vectors start empty and are filled by the code that uses this entry.
     */
    public Vector elements = new Vector();
    public Vector atoms = new Vector();

    public ProcessEntry() {

    }

}
