package mellerix;

import java.util.Vector;

// A simple holder for an interface, its listeners
// and its last state.
public class InterfaceWrapper implements java.io.Serializable {
  
  public Vector listeners = new Vector();
  public Interface interfaze;
  public Interface lastState;
  /**
   * Only the interface is set here; lastState starts null and listeners start empty.
   */
  public InterfaceWrapper(Interface in) {
    interfaze = in;
  }
  
}
