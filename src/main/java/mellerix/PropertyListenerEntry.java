/*
 * Holds a property name together with a PropertyChangeListener as a serializable pair whose public
 * fields the constructor sets.
 */
package mellerix;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

public class PropertyListenerEntry implements Serializable
{
  public String propertyName;

  public PropertyChangeListener listener;


  /**
   * Neither argument is checked, so either field may end up null.
   */
  public PropertyListenerEntry(String propertyName, PropertyChangeListener listener)
  {
    this.propertyName = propertyName;
    this.listener = listener;
  }


}
