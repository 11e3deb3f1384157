package mellerix;

import java.io.Serializable;

/** Beans implementing this interface can be used to start a system. */
public interface SystemBean extends Serializable
{

  /** Starts the system. It is recommended that implementors of this method
      start the system using a separate thread (because of the nature of most 
      systems startSystem could be required to provide a function returning
      immediately and not blocking). */
  public void startSystem();

}
