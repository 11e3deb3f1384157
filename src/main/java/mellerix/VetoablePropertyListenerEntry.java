/*
 * Pairs a property name with a vetoable change listener; both public fields are set by the
 * constructor.
 */
package mellerix;

import java.beans.VetoableChangeListener;

public class VetoablePropertyListenerEntry 
{
  public String propertyName;
  
  public VetoableChangeListener listener;
  
  
  public VetoablePropertyListenerEntry(String propertyName, VetoableChangeListener listener)
  {
    this.propertyName = propertyName;
    this.listener = listener;
  }


}
