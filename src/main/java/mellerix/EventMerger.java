/*
 * Event merging state manager whose outcome interface is chosen by class name and whose trigger
 * mode is a boolean. Both are listed as global properties and announce changes through property
 * change events.
 */
package mellerix;

/**
 * Merges the event Interfaces.
 *
 *
 */
public class EventMerger extends MergingStateManager {
  Interface outcomeInterface = new Interface();
  public void setOutcomeInterface(String className) {
    try {
      Interface o = outcomeInterface;
      // Loads the class through CouplerLoader and instantiates it; if this fails, the exception is
      // swallowed and the previous interface is kept.
      outcomeInterface = (Interface) 
	CouplerLoader.instance().loadClass(className).newInstance();
      
      firePropertyChange("OutcomeInterface",
			 o.getClass().getName(),
			 outcomeInterface.getClass().getName());
    } catch (Exception e) {
    }
  }

  public String getOutcomeInterface() {
    return outcomeInterface.getClass().getName();
  }

  boolean triggerAtAny = false;
  public void setTriggerAtAny(boolean b) {
    boolean tmp = triggerAtAny;
    triggerAtAny = b;
    firePropertyChange("TriggerAtAny",
                       new Boolean(tmp),
                       new Boolean(triggerAtAny));
  }

  public boolean getTriggerAtAny() {
    return triggerAtAny;
  }

  public EventMerger() {
    // Property names are registered in upper case.
    globalProperties.add("TRIGGERATANY");
    globalProperties.add("OUTCOMEINTERFACE");
  }
}
