/*
 * Builds a composite port that always reports input. The second constructor adds an EventMerger
 * for the named outcome with trigger-at-any turned off, and keeps the selected interfaces.
 */
package mellerix;

public class InvocationPort extends CompositePort implements DirectionalPort {
  
  public boolean isInput () { return true; }
  
  public InvocationPort() {
    this.setCollapsed(false);
    
  }
  public InvocationPort(Interface [] select, String outcomeName) {
    EventMerger m = new EventMerger();
    m.setOutcomeInterface(outcomeName);
    this.add(m);
    this.interfaces = select;
    m.setTriggerAtAny(false);
    this.setCollapsed(false);
  }
  
  String name = "";
  
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  
}
