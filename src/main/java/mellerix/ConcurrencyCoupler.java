package mellerix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Concurrency mellerix provide three properties all of which are
 * boolean properties: <em>active</em>, <em>waitForInput</em>, and
 * <em>periodic</em>. These can be set based on the properties of
 * the enclosing coupler.
 */
public class ConcurrencyCoupler extends Coupler {
  /**
   * Loads the dimension class once, caching it in the static field; failing to find it raises
   * NoClassDefFoundError while the class initialises.
   */
  public static Class dimensionClass =
    (ConcurrencyCoupler.classConcurrencyDimension == null ?
     (classConcurrencyDimension =
      classForName("timeweaver.dimensions.ConcurrencyDimension")) :
     ConcurrencyCoupler.classConcurrencyDimension);

  BooleanFormula
    active = new BooleanFormula("false"),
    periodic = new BooleanFormula("false"),
    waitForInput = new BooleanFormula("false");
  boolean parentActive = false;
  boolean parentPeriodic = false;
  boolean parentWaitForInput = false;

  /**
   * Every added child is registered for the three concurrency properties, so it must be a
   * PropertyChangeListener or a ClassCastException follows after it was already added.
   */
  public boolean add(Object element) throws UnsupportedOperationException,
    ClassCastException, IllegalArgumentException {
    boolean b = super.add(element);

    if (b) {
      addPropertyChangeListener("Active", (PropertyChangeListener)element);
      addPropertyChangeListener("Periodic", (PropertyChangeListener)element);
      addPropertyChangeListener("WaitForInput", (PropertyChangeListener)element);
      // the new child takes the current settings
      ((PropertyChangeListener)element).propertyChange(new PropertyChangeEvent(this, "Active", null, new Boolean(active.booleanEvaluate(active.getFormula()))));
      ((PropertyChangeListener)element).propertyChange(new PropertyChangeEvent(this, "Periodic", null, new Boolean(periodic.booleanEvaluate(periodic.getFormula()))));
      ((PropertyChangeListener)element).propertyChange(new PropertyChangeEvent(this, "WaitForInput", null, new Boolean(waitForInput.booleanEvaluate(waitForInput.getFormula()))));
    }

    return b;
  }

  /**
   * Set the Active property.
   * @param form The new value for the property.
   * @see #getActive
   **/
  public void setActive(BooleanFormula form) {
    boolean oldvalue =
      active.booleanEvaluate(active.getFormula());
    active = form;
    active.setBean(this);
    boolean newvalue =
      active.booleanEvaluate(active.getFormula());
    firePropertyChange("Active", new Boolean(oldvalue), new Boolean(newvalue));
  }

  /**
   * Get the Active property.
   * @return The Active property.
   * @see #setActive
   */
  public BooleanFormula getActive() {
    return active;
  }

  /**
   * Set the Periodic property.
   * @param form The new value for the property.
   * @see #getPeriodic
   **/
  public void setPeriodic(BooleanFormula form) {
    boolean oldvalue =
      periodic.booleanEvaluate(periodic.getFormula());
    periodic = form;
    periodic.setBean(this);
    boolean newvalue =
      periodic.booleanEvaluate(periodic.getFormula());
    firePropertyChange("Periodic", new Boolean(oldvalue), new Boolean(newvalue));
  }

  /**
   * Get the Periodic property.
   * @return The Periodic property.
   * @see #setPeriodic
   */
  public BooleanFormula getPeriodic() {
    return periodic;
  }

  /**
   * Set the WaitForInput property.
   * @param form The new value for the property.
   * @see #getWaitForInput
   **/
  public void setWaitForInput(BooleanFormula form) {
    boolean oldvalue =
      waitForInput.booleanEvaluate(waitForInput.getFormula());
    waitForInput = form;
    waitForInput.setBean(this);
    boolean newvalue =
      waitForInput.booleanEvaluate(waitForInput.getFormula());
    firePropertyChange("WaitForInput",
                       new Boolean(oldvalue), new Boolean(newvalue));
  }

  /**
   * Get the WaitForInput property.
   * @return The WaitForInput property.
   * @see #setWaitForInput
   */
  public BooleanFormula getWaitForInput() {
    return waitForInput;
  }

  public void setParentActive(boolean newValue) {
    parentActive = newValue;
  }

  public boolean getParentActive() {
    return parentActive;
  }

  public void setParentPeriodic(boolean newValue) {
    parentPeriodic = newValue;
  }

  public boolean getParentPeriodic() {
    return parentPeriodic;
  }

  public void setParentWaitForInput(boolean newValue) {
    parentWaitForInput = newValue;
  }

  public boolean getParentWaitForInput() {
    return parentWaitForInput;
  }

  /**
   * Concurrency mellerix receive a propertyChange notification
   * whenever their parent changes one of its boolean properties.
   * This propagates the state of each of the parent's concurrency
   * properties into the child's <b>parent</b> concurrency properties.
   */
  public void propertyChange(PropertyChangeEvent ev) {
    boolean oldwfi =
      waitForInput.booleanEvaluate(waitForInput.getFormula());
    boolean oldperiodic =
      periodic.booleanEvaluate(periodic.getFormula());
    boolean oldactive =
      active.booleanEvaluate(active.getFormula());

    if (ev.getPropertyName().equals("Active")) {
      setParentActive(((Boolean)ev.getNewValue()).booleanValue());
    } else if (ev.getPropertyName().equals("Periodic")) {
      setParentPeriodic(((Boolean)ev.getNewValue()).booleanValue());
    } else if (ev.getPropertyName().equals("WaitForInput")) {
      setParentWaitForInput(((Boolean)ev.getNewValue()).booleanValue());
    } else {
      // Any other property goes to the base handling, but the three concurrency values are still
      // re-fired afterwards.
      super.propertyChange(ev);
    }

    boolean newperiodic =
      periodic.booleanEvaluate(periodic.getFormula());
    boolean newactive =
      active.booleanEvaluate(active.getFormula());
    boolean newwfi =
      waitForInput.booleanEvaluate(waitForInput.getFormula());

    // firePropertyChange in this file's support class passes events on even when old and new are
    // equal.
    firePropertyChange("Periodic",
                       new Boolean(oldperiodic),
                       new Boolean(newperiodic));

    firePropertyChange("Active",
                       new Boolean(oldactive),
                       new Boolean(newactive));

    firePropertyChange("WaitForInput",
                       new Boolean(oldwfi),
                       new Boolean(newwfi));
  }
  static Class classConcurrencyDimension;
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (java.lang.ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
}
