/*
 * Coordinates an agent that sits in a bean context, keeps one listener list per interface class in
 * interfaceSet, and sends state-change events through those lists. When a StateMgr service becomes
 * available, serviceAvailable links the agent and the manager as listeners of each other. send
 * pushes an interface to every listener registered for its class. Period and deadline come from
 * the smallest values over the registered interfaces; start turns the period into milliseconds for
 * waitForNextPeriod. Graphic wrappers are kept per dimension, and visibility calls go to them.
 */
package mellerix;

import diva.graph.basic.BasicNode;

import java.awt.Image;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.beans.beancontext.BeanContextServiceAvailableEvent;
import java.beans.beancontext.BeanContextServiceRevokedEvent;
import java.beans.beancontext.BeanContextServices;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.TableModel;

import timeweaver.dimensions.CompositionDimension;
import timeweaver.dimensions.EventFlowDimension;

//** Right now we are only allowing one StateMgr to provide us our resource
//** may need to support a stack of them concerning interfaces.  would be
//** provided as a Vector in the interfaceSet Hashtable. 
public class ApplicationAgent  extends CouplerContextChildSupport implements Runnable, 
		  			    Serializable, StateChangedListener, RTTask, 
					    PropertyChangeSource,
					    java.beans.beancontext.BeanContextChild,
					    java.beans.PropertyChangeListener, CouplerElement, EventDispatcher
{
    /**
     * Returned by getElementType.
     */
    public final String elementType = "ApplicationAgent";

    /**
     * running() checks whether the thread is alive; this flag is not read or written by any shown
     * method.
     */
    public boolean running = false;
    public boolean hasPropertyListeners = true;
    /**
     * With the default periodNanos and zero periodSeconds, start computes periodMillis as 0*1000 +
     * 500000000/1000000 = 500.
     */
    protected long costSeconds = 0, costNanos = 0, periodSeconds = 0, periodMillis = 0, periodNanos = 500000000;

    private BeanContextServices context;
    protected StateMgr stateMgr = null;

    protected boolean debugOn;
    protected EventDispatcher eventDispatcher;

    public static transient Class dimensionClass = (EventFlowDimension.class);

    protected transient CompositionDimension _dimension;
    private Image image;

    public transient ID id = new ID();
    protected transient Object analysisObject = null;
    /**
     * Maps a key (a CompositionDimension in setVisible/getVisible) to a Vector of wrappers.
     * detachWrapper sets it to null, so the wrapper accessors throw NullPointerException after
     * that.
     */
    transient Hashtable _graphicWrappers = new Hashtable();
    public transient AppAgentFSM fsm = new AppAgentFSM(1, this);
    transient Object wrapper;
    /**
     * Only cleared by detachWrapper in this class.
     */
    transient Method getVisibleMID = null, setVisibleMID = null;
    protected float fidelityLoss = 0.0f;
    transient private float waitingForThreshold = 1000000000;

    protected transient Object localState;
    protected transient long localStateTimeStamp;
    protected Vector listeners;

    /**
     * Keyed by the interface's class name, so two interface instances of the same class share one
     * InterfaceWrapper and one listener list.
     */
    public Hashtable interfaceSet = new Hashtable(1, 1);

    /**
     * Static, so the registered names are shared by every agent; the static block registers
     * exactly the two names that setCostSeconds and setCostNanos fire.
     */
    protected static Vector MonitoredPropertyList = new Vector(1, 1);
    static {registerPropertyListMonitoring("CostSeconds"); registerPropertyListMonitoring("CostNanos");}

    protected String name = new String("anAppAgent");
    protected long deadlineSeconds = 0, deadlineNanos = 0;
    /**
     * Wall-clock milliseconds marking the start of the current period; set by start and advanced
     * by waitForNextPeriod.
     */
    protected long startCurrentPeriod = 0;
    protected  Thread thread = null;

    public void setImage(Image image) {this.image = image;}
    public Image getImage() {return image;}

    public ID ID() { return id; }
    public int getID() { return ((ID) ID()).hashCode(); }
    public void setID(int i) {}

    public void setAnalysisObject(Object thang) {analysisObject = thang;}
    public Object getAnalysisObject() {return analysisObject;}
 
    public CompositionDimension getOwnerDimension() {return _dimension;}
    public void setOwnerDimension(CompositionDimension dim) {_dimension = dim;}

    public boolean isComposite() { return true;}

    /**
     * Appends without checking for duplicates, so the same wrapper can appear twice under one key.
     */
    public void setGraphicWrapper(Object key, Object wrapper) {
	Vector temp = (Vector) _graphicWrappers.get(key);	// (Vector (key -> (Vector wrappers) ))
	if ( temp == null ){ temp = new Vector(); _graphicWrappers.put(key, temp); }
	temp.add(wrapper);
    }
    /**
     * If the key is absent, falls back to whichever vector the Hashtable enumerates first, whose
     * order is unspecified. It returns element 0; vectors created by setGraphicWrapper always hold
     * at least one wrapper.
     */
    public Object getGraphicWrapper(Object key) {
        Object theWrapper;
	Enumeration en;
        Vector temp = (Vector) _graphicWrappers.get(key);      // (Vector (key -> (Vector wrappers) ))
	if (temp == null){
		en = _graphicWrappers.elements();
		if ( (en == null) || (en.hasMoreElements() == false) ) {
                           temp = null;
                } else temp = (Vector) en.nextElement(); 
	}
        if (temp == null) return null;
	theWrapper = (Object) temp.elementAt(0);
	return theWrapper;
    }

    public String getElementType(){return elementType;}

    /**
     * Uses the same fallback as getGraphicWrapper when dim has no entry; every stored wrapper is
     * cast to BasicNode, so wrappers must be BasicNode instances.
     */
    public void setVisible(CompositionDimension dim, boolean state) {
	Vector temp = (Vector) _graphicWrappers.get(dim);
	if (temp == null) { Enumeration en = _graphicWrappers.elements(); 
		if ( (en != null) && (en.hasMoreElements() == true) ) temp = (Vector) en.nextElement();
	}
	if ( temp != null) {
	  for (int i=0; i < temp.size(); i++) ((BasicNode)temp.elementAt(i)).setVisible(dim, state);
	}
    }

    /**
     * With no wrappers at all, reports visible (true); otherwise asks only the first wrapper of
     * the chosen vector.
     */
    public boolean getVisible(CompositionDimension dim) {
          Vector temp = (Vector) _graphicWrappers.get(dim);	// (Vector (key -> (Vector wrappers) ))
          if (temp == null) { Enumeration en = _graphicWrappers.elements();
		if ( (en != null) && (en.hasMoreElements() == true) ) temp = (Vector) en.nextElement();
	  }
          if ( (temp != null) && (temp.size() > 0) ) {
		return ((BasicNode) temp.elementAt(0)).getVisible(dim);
	  }
	  return true;
    }

    /**
     * Callers get the FSM through the TableModel view, so fsm must implement TableModel or the
     * cast fails.
     */
    public TableModel getFSM() {return (TableModel) fsm;}
    public void forceFSM(AppAgentFSM tfsm) { fsm = tfsm; fsm.setApplicationAgent(this); }
    public void detachWrapper() {
	_graphicWrappers = null;
	wrapper = null;
	getVisibleMID = null;
	setVisibleMID = null;
    }
    public void setWrapper(Object D) {
	wrapper = D;
    }
    public Object getWrapper() {
	return wrapper;
    }

    protected static void registerPropertyListMonitoring(String name) {MonitoredPropertyList.add(name);}

    /**
     * Ignores a second interface of a class that is already registered.
     */
    public void registerInterface(Interface Q) {
	if (interfaceSet.get(Q.getClass().getName()) == null) interfaceSet.put(Q.getClass().getName(), new InterfaceWrapper(Q));
    }

    public  boolean running() {
	if (this.thread == null) return false;
        return this.thread.isAlive();
    }

    public void setHasPropertyListeners(boolean hasPropertyListenersIn){this.hasPropertyListeners = hasPropertyListenersIn;}
    public boolean hasPropertyListeners(){return hasPropertyListeners;}

    /**
     * Picks the smallest period and, separately, the smallest deadline, comparing seconds first
     * and then nanos. For example, periods (2 s, 0 ns) and (1 s, 900000000 ns) give 1 s /
     * 900000000 ns. SMSyncInterface entries are skipped. With no other entries, all four fields
     * become 999999999.
     */
    protected void resetPeriodicity() {
          long minSeconds = 999999999, minNanos = 999999999, dlSeconds = 999999999, dlNanos = 999999999;
          Interface inter;
          Enumeration en = interfaceSet.elements();
          while (en.hasMoreElements()){
            inter = ((InterfaceWrapper) en.nextElement()).interfaze;
            if (inter instanceof SMSyncInterface) continue;
            if ( inter.getPeriodSeconds() < minSeconds ){minSeconds = inter.getPeriodSeconds(); minNanos = inter.getPeriodNanos(); 
            } else if ( (inter.getPeriodSeconds() == minSeconds) && (inter.getPeriodNanos() < minNanos) ) {
		minSeconds = inter.getPeriodSeconds(); minNanos = inter.getPeriodNanos();}
            if (inter.getDeadlineSeconds() < dlSeconds ){dlSeconds = inter.getDeadlineSeconds(); dlNanos = inter.getDeadlineNanos();
            } else if ( (inter.getDeadlineSeconds() == dlSeconds) && (inter.getDeadlineNanos() < dlNanos) ) {
		dlSeconds = inter.getDeadlineSeconds(); dlNanos = inter.getDeadlineNanos();}
          }
	  periodSeconds = minSeconds; periodNanos = minNanos;
      	  deadlineSeconds = dlSeconds; deadlineNanos = dlNanos;
    }

    /**
     * The event source must be a CouplerComponent and the new value a Long. The value is forced
     * onto that component's interface, and then the agent's period and deadline are recomputed.
     * Other property names are ignored.
     */
    public void propertyChange(PropertyChangeEvent event) {
          Interface I = ((CouplerComponent) event.getSource()).getInterface();
          if (event.getPropertyName().equals("PeriodSeconds")) {
		I.forcePeriodSeconds(((Long) (event.getNewValue())).longValue());
          	resetPeriodicity();
          } else if (event.getPropertyName().equals("PeriodNanos")) {
		I.forcePeriodNanos(((Long) (event.getNewValue())).longValue());
          	resetPeriodicity();
          } else if (event.getPropertyName().equals("DeadlineSeconds")){
		I.forceDeadlineSeconds(((Long) (event.getNewValue())).longValue());
          	resetPeriodicity();
          } else if (event.getPropertyName().equals("DeadlineNanos")){
		I.forceDeadlineNanos(((Long) (event.getNewValue())).longValue());
          	resetPeriodicity();
          }
    }

    /**
     * Replaces the FSM built by the field initializer with one created without the agent and then
     * attached. The agent acts as its own dispatcher.
     */
    public ApplicationAgent (){
	fsm = new AppAgentFSM(1);
        fsm.setApplicationAgent(this);
	listeners = new Vector(1, 1);
        localState = new SimpleState(0.0f, 0);
        eventDispatcher = this;
    }

    /**
     * After storing the name, looks for a method named update on the wrapper's bean info and
     * invokes it with no arguments so the wrapper can refresh. Any exception, including a null
     * wrapper, is printed rather than thrown, and the name stays set.
     */
    public void setName(String name){
	MethodDescriptor [] mds;
	this.name = name;
	try {
	    mds = Introspector.getBeanInfo(wrapper.getClass()).getMethodDescriptors();
	    for (int i=0; i < mds.length; i++){ 
		if (mds[i].getName().equals("update")) {
		Object args[] = { };
        	mds[i].getMethod().invoke(wrapper, args);
		break;
		}
	    }
	} catch (Exception E) {E.printStackTrace();}
    }

    public String getName(){return name;}

    public void setPeriodSeconds(long period){ periodSeconds = period;}
    public long getPeriodSeconds(){return periodSeconds;}

    public void setPeriodNanos(long period){ periodNanos = period;}
    public long getPeriodNanos(){return periodNanos;}

    /**
     * Fires with boxed old and new values; firePropertyChange forwards the event only because
     * "CostSeconds" is in MonitoredPropertyList.
     */
    public void setCostSeconds(long costSecondsIn) { long oldCostSeconds = costSeconds; costSeconds = costSecondsIn; firePropertyChange("CostSeconds", new Long(oldCostSeconds), new Long(costSeconds)); }
    public long getCostSeconds(){return costSeconds;}

    public void setCostNanos(long costNanosIn) { long oldCostNanos = costNanos; costNanos = costNanosIn; firePropertyChange("CostNanos", new Long(oldCostNanos), new Long(costNanos)); }
    public long getCostNanos(){return costNanos;}

    public long getDeadlineSeconds(){ return deadlineSeconds;}
    public void setDeadlineSeconds(long deadline){deadlineSeconds = deadline;}

    public long getDeadlineNanos(){ return deadlineNanos;}
    public void setDeadlineNanos(long deadline){deadlineNanos = deadline;}

    public float getActionFidelity(){ return 0.0f;}

    /**
     * Sleeps until the end of the current period and then advances startCurrentPeriod by one
     * period. Example on time: periodMillis 500, start 1000, now 1200 sleeps 300 and start becomes
     * 1500. Example late: start 1500, now 2700 skips (1200/500+1)=3 periods to 3000, sleeps
     * 3000+500-2700=800, start 3500. periodMillis must be non-zero (set by start), or the late
     * branch divides by zero outside the try.
     */
    protected void waitForNextPeriod(){
	long currentTime = System.currentTimeMillis();
	if ( currentTime < startCurrentPeriod+periodMillis ){
	    try {
		System.out.println("\t\t\t Sleeping for ("+(startCurrentPeriod+periodMillis-currentTime)+") period("+periodMillis+")");
		Thread.sleep(startCurrentPeriod+periodMillis-currentTime);
		startCurrentPeriod += periodMillis;
	    } catch (Exception E) {E.printStackTrace();}
	} else {
		// skip the periods that were missed entirely
		startCurrentPeriod += ((currentTime - (startCurrentPeriod+periodMillis) )/periodMillis + 1) * periodMillis;
		try {
		    Thread.sleep(startCurrentPeriod+periodMillis-currentTime);
		    startCurrentPeriod += periodMillis;
		} catch (Exception E) {E.printStackTrace();}
	}
    }

    /**
     * periodMillis is derived once here; nanos below a millisecond are dropped, e.g. 1 s and
     * 250000000 ns give 1250 ms. Later period setters do not affect it until start is called
     * again.
     */
    public Thread start() {
	this.thread = new Thread(this);
	startCurrentPeriod = System.currentTimeMillis();
	System.out.println("START:::: periodSecs("+this.periodSeconds+") periodNanos("+this.periodNanos+")");
	this.periodMillis = (this.periodSeconds * 1000 ) + (this.periodNanos / 1000000);
	thread.start();
	return this.thread;
    }

//** TBD -- provide sending SyncEVents to each SM in stack from FIDELITYMGR, and sleeping of ApplicationAgent thread
    public synchronized void waitForFidelityThreshold(float fidelity){
	waitingForThreshold = fidelity;
	waitingForThreshold = 1000000000;
    }

    public void fireVetoableChange(String name, Object old, Object newValue) throws java.beans.PropertyVetoException 
 	{ 
	    // Events with any null argument, or for a property not in MonitoredPropertyList, are
	    // dropped. Only "CostSeconds" and "CostNanos" are registered, matching the names the setters
	    // fire.
	    if ((name !=null) && (old != null) && (newValue != null) ){
	      if (MonitoredPropertyList.contains(name)) super.fireVetoableChange(name, old, newValue);
	    }
	}

    /**
     * Events with a null argument, or for unregistered names, are dropped before reaching the
     * superclass.
     */
    public void firePropertyChange(String name, Object old, Object newValue) { 
	if ((name !=null) && (old != null) && (newValue != null) ){
          if (MonitoredPropertyList.contains(name)) super.firePropertyChange(name, old, newValue);
        }
    }

    /**
     * Accepts only the six cost, period and deadline names and silently ignores others; a null
     * name throws NullPointerException. This class's firePropertyChange forwards only the two cost
     * names.
     */
    public void addPropertyChangeListener(String name, PropertyChangeListener listener)
      { 
	 if ( (name.equals("CostNanos"))  || (name.equals("CostSeconds")) || (name.equals("PeriodSeconds")) 
	     || (name.equals("PeriodNanos")) || (name.equals("DeadlineNanos")) || (name.equals("DeadlineSeconds")) )
                 super.addPropertyChangeListener(name, listener); 
      }

    /**
     * Same name filter as addPropertyChangeListener.
     */
    public void addVetoableChangeListener(String name, VetoableChangeListener listener)
      { 
         if ( (name.equals("CostNanos"))  || (name.equals("CostSeconds")) || (name.equals("PeriodSeconds")) 
             || (name.equals("PeriodNanos")) || (name.equals("DeadlineNanos")) || (name.equals("DeadlineSeconds")) )
                 super.addVetoableChangeListener(name, listener); 
      }

    /**
     * Empty here, so the thread created by start ends right away.
     */
    public void run(){}

    /**
     * Takes the first current service class assignable to StateMgr and obtains it with this agent
     * as child and requestor. Listeners are then registered both ways on the event source's
     * interface, plus a fresh SMSyncInterface. A merging manager also learns the interface. The
     * manager's upStack is claimed only when it is empty or already an agent. Only one manager is
     * used.
     */
    public void serviceAvailable(BeanContextServiceAvailableEvent event) {
      Iterator itr;
      Interface inter = ((CouplerComponent) event.getSource()).getInterface();
      BeanContextServices localContext = event.getSourceAsBeanContextServices();
      itr = localContext.getCurrentServiceClasses();
      try {
      for (; itr.hasNext();){
	Class tclass = (Class) itr.next();
        // stateMgrClass is resolved once and cached in the static field.
        if ((stateMgrClass == null ? stateMgrClass = classForName("mellerix.StateMgr") : stateMgrClass).isAssignableFrom(tclass) ) {
		stateMgr = (StateMgr) localContext.getService(this, this, tclass, null, this);
		addStateChangedListener(stateMgr, inter);		// ** make sure interfaces correct
		stateMgr.addStateChangedListener(this, inter); 		// ** make sure interfaces correct
		addStateChangedListener(stateMgr, new SMSyncInterface() ); 		// ** make sure interfaces correct
		if (stateMgr instanceof MergingStateManager) ((MergingStateManager) stateMgr).registerInternalInterface(inter);
		if ( (stateMgr.upStack == null) || (stateMgr.upStack instanceof ApplicationAgent) ) stateMgr.upStack = this;
		break;
      		}
      	}
      } catch (Exception E){E.printStackTrace();}
    }

    public void serviceRevoked(BeanContextServiceRevokedEvent event) {}

//** just overridden -- should be a SM function that may get sent down in stack
  public void stateChanged(StateChangedEvent ce){}

  /**
   * Returns silently when the interface's class was never registered. Before sending, it detaches
   * the interface from any agent and marks it write-only. Iteration holds the vector's lock so
   * concurrent add or remove calls on that list wait.
   */
  protected void dispatchStateChanged(Interface inter) {
  	Vector temp;
	InterfaceWrapper invector;
	if ( ( invector = (InterfaceWrapper) interfaceSet.get(inter.getClass().getName()) ) == null ) return;
        if ( (temp = invector.listeners) != null ) {
		if (inter.getApplicationAgent() != null) inter.setApplicationAgent(null);
        	inter.setWrite(true);
        	inter.setRead(false);
		// Each send gets its own event: a passive agent may send on a caller's thread while its
		// start announces it on another.
		StateChangedEvent sendStateCE = new StateChangedEvent(this.toString(), inter, System.currentTimeMillis());
		synchronized (temp) {
       		  for (int i=0; i < temp.size(); i++){
        		((StateChangedListener) temp.elementAt(i)).stateChanged(sendStateCE);
                  }
		}
     	}	
  }

  /**
   * Returns the first StateMgr listener whose parentSM equals the argument, in unspecified
   * Hashtable order; parentSM must be non-null.
   */
  public StateMgr getPreviousSMwithParent(StateMgr parentSM){
	Enumeration en = interfaceSet.elements();
	while (en.hasMoreElements()){
		Vector templ = ((InterfaceWrapper) en.nextElement()).listeners;
		for (int i=0; i < templ.size(); i++){
		    if ( templ.elementAt(i) instanceof StateMgr){
			if (parentSM.equals((((StateMgr) templ.elementAt(i)).parentSM))) return (StateMgr) templ.elementAt(i);
		    }
		}
	}
	return null;
  }

  /**
   * Creates the class-keyed entry with an empty list when missing, then adds the listener once.
   * The second scan keeps the last-enumerated interface with more than one listener. If its class
   * name matches one of the two names, the agent prints the count and a stack trace to show the
   * caller; the throw exists only to capture that trace.
   */
  public void addStateChangedListener(StateChangedListener listener, Interface inter) {
	int countGlobal = 0;
	InterfaceWrapper invector;
  	Vector temp;
	Enumeration en = interfaceSet.elements();
	while (en.hasMoreElements()) 
		countGlobal += ((InterfaceWrapper) en.nextElement()).listeners.size();
        if ((invector = (InterfaceWrapper) interfaceSet.get(inter.getClass().getName()) ) == null) {
		interfaceSet.put(inter.getClass().getName(), (invector = new InterfaceWrapper(inter)));
        	invector.listeners = new Vector(1, 1);
	}
        if ( (temp = invector.listeners) != null) {
          if (!temp.contains(listener)) { temp.addElement(listener); }
        }
	int max = 0;
	int incr = 0;
	Interface mainRef = null;
	en = interfaceSet.elements();
	while (en.hasMoreElements()) {invector = (InterfaceWrapper) en.nextElement(); max += invector.listeners.size(); if (invector.listeners.size() > 1) {mainRef = invector.interfaze; incr = invector.listeners.size();}}
	if ( (mainRef != null) && ( (mainRef.getClass().getName().equals("ReliableQuery.Response")) || (mainRef.getClass().getName().equals("ReliableQuery.Query")) ) ){
				System.out.println("\n *** TOO MUCH LISTENERS ("+incr+") FOR INTERFACE("+mainRef+") FROM:");
				try {
					throw new Exception();
				} catch (Exception E) {
					E.printStackTrace();
					mainRef = null;
				}
	}
  }

  /**
   * Removes the listener from every interface's list.
   */
  public void removeStateChangedListener(StateChangedListener listener) {
	int countGlobal = 0;
  	Vector temp;
	Enumeration en = interfaceSet.elements();
        while (en.hasMoreElements()) countGlobal += ((InterfaceWrapper) en.nextElement()).listeners.size();
	en = interfaceSet.elements();
	while (en.hasMoreElements()) {
	    temp = ((InterfaceWrapper) en.nextElement()).listeners;
        	if (temp.contains(listener))  { temp.remove(listener); }
	}
        countGlobal = 0;
	en = interfaceSet.elements();
        while (en.hasMoreElements()) countGlobal += ((InterfaceWrapper) en.nextElement()).listeners.size();
  }

  /**
   * Each listener is prefixed by a comma, so listeners A and B give ",A,B" and no listeners give
   * "".
   */
  public String getListeners(){ String retString = "";
	Enumeration en = interfaceSet.elements();
	InterfaceWrapper invector;
	while (en.hasMoreElements()){
	  invector = (InterfaceWrapper) en.nextElement();
	  for (int i=0; i < invector.listeners.size(); i++) retString = retString + "," + invector.listeners.get(i).toString();
	}
	return retString;
  }
  public void setListeners(String listeners){}

//** giving back new interfaces to listeners who already have observed some containing actions specified
//** shouldn't be allowed anymore.  application agent is top of the stack now
  public void addStateChangedListener(StateChangedListener listener) {
	Enumeration en = interfaceSet.elements();
	InterfaceWrapper invector;
	while (en.hasMoreElements()) {
	  invector = (InterfaceWrapper) en.nextElement();
          if (!(invector.listeners.contains(listener)))  { invector.listeners.add(listener); }
	}
  }

  /**
   * Hands this agent to the helper, which chooses the processing.
   */
  public void processComponent(CouplerHelper CH){ CH.processComponent(this);}

  /**
   * Delivers only to listeners of the interface's class, through dispatchStateChanged.
   */
  public void send(Interface inter){dispatchStateChanged(inter);
  }

  public void debug(String lvl){}
  public void eventlog(String lvl){}
  public void errorlog(String lvl){}
  public void systemlog(String lvl){}

  public boolean getDebug(){ return debugOn; } 
  public void setDebug(boolean on){debugOn=on;}

  static Class stateMgrClass;

  /**
   * Turns a checked ClassNotFoundException into NoClassDefFoundError so callers need not catch it.
   */
  static Class classForName(String className) {
      	try {
          return Class.forName(className);
      	} catch (ClassNotFoundException e) {
          	throw new NoClassDefFoundError(e.getMessage());
      	}
  }
}
