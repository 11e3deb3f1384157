/*
 * Couples one Interface to local state managers and to peer agents through two listener vectors:
 * StateMgrs in listeners and other agents in propagationListeners. serviceAvailable binds the
 * first StateMgr offered by the bean context in both directions. stateChanged keeps the newest
 * incoming state as localState. After start, run resends that state to the propagation peers once
 * per period. A receiving peer's stateChangedPropagation turns it into a read-only state event for
 * its own StateMgrs. Peers are linked only after compatibleWith accepts their interfaces and scope
 * sets, and replaceWith moves an agent's links and settings onto a fresh instance of another agent
 * class.
 */
package mellerix;

import diva.graph.basic.BasicNode;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextServiceAvailableEvent;
import java.beans.beancontext.BeanContextServiceProvider;
import java.beans.beancontext.BeanContextServiceRevokedEvent;
import java.beans.beancontext.BeanContextServices;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import timeweaver.dimensions.CompositionDimension;

/**
 *  This is the base class for DCS2 coupler types. It defines the basic "Lifecycle" of a
 *  coupler interface in the DCS2 system.
 *  ProtocolAgent is a Java Beans Container class which holds the
 *  subcomponents of a DCS2 coupler.
 *  The ProtocolAgent runs in its own thread as (potentially) an independent composition element. It
 *  holds a reference to both the Interface it serves and to the StateMgr with which the two are coupled.
 *  To be able to make a reference to a ProtocolAgent (for example,
 *  for use in a mapping function, or to set the target
 *  of a state notification event), the object needs its reference accessed from another context and an ID
 *  generation system is used. See the ID class for more information.<br><br>
 */

public class ProtocolAgent extends CouplerContextChildSupport
        implements Runnable, Serializable, StateChangedListener, BeanContextServiceProvider,
        PropagatedStateChangedListener, RTTask, PropertyChangeSource, CouplerElement,
        PropertyChangeListener, TypedChannelInitializer {
    /**
     * Each instance gets a new ID when constructed; the field is transient, so it is not written
     * when the agent is serialized.
     */
    public transient ID id = new ID();

    public ID ID() {
        return id;
    }

    /**
     * The agent's name, which its peers also see in the states it sends; the process id keeps it
     * unique when agents of separate processes get the same hash code.
     */
    public String toString() {
        // dispatchStateChangedPropagation compares a peer's toString with
        // Interface.targetProtocolAgent, so the sender and the target must build this name the
        // same way.
        return super.toString() + "/" + PROCESS_ID;
    }

    /**
     * Read once when the class loads; it is the pid of the running JVM, shared by every agent in
     * it.
     */
    static final long PROCESS_ID = ProcessHandle.current().pid();

    // overidden from CouplerElement
    protected boolean inCycle = false;

    /**
     * Nothing here sets the flag to true; removePropagatedStateChangedListener clears it whenever
     * a peer is dropped.
     */
    public boolean inCycle() {
        return inCycle;
    }

    public void setInCycle(boolean inCycle) {
        this.inCycle = inCycle;
    }

    /**
     * Static, so one counter is shared by all agents in the JVM; it is bumped by
     * initSequencingTurn and whenever a writing, non-SMSync agent adds a peer.
     */
    protected static transient int sequencingTurn = 0;
    protected transient int processedSequencingTurn = 0;

    public static void initSequencingTurn() {
        sequencingTurn++;
    }

    /**
     * Resolved during class initialization and cached in deploymentDimensionClass; classForName
     * turns a missing class into NoClassDefFoundError, which then makes this class's
     * initialization fail.
     */
    public static transient Class dimensionClass = (ProtocolAgent.deploymentDimensionClass == null) ?
        (ProtocolAgent.deploymentDimensionClass = classForName("timeweaver.dimensions.DeploymentDimension")) :
        ProtocolAgent.deploymentDimensionClass;

    public CompositionDimension getOwnerDimension() {
        return _dimension;
    }

    public void setOwnerDimension(CompositionDimension dimension) {
        _dimension = dimension;
    }

    public boolean isComposite() {
        return false;
    }

    final public String elementType = "ProtocolAgent";
    /**
     * Set when run begins; running() does not read it and checks the thread's liveness instead.
     */
    public boolean running = false;
    public boolean hasPropertyListeners = true;
    protected boolean allAtOnce = false;
    protected boolean remote = false;

    public void setPropagationList(String propagationList) {
        // intentionally ignored; the propagation list is only displayed, not parsed
    }

    /**
     * Appends each peer's toString followed by a comma, so peers A and B give "A,B," and no peers
     * give an empty string.
     */
    public String getPropagationList() {
        String result = new String();
        for (int i = 0; i < propagationListeners.size(); i++) {
            result = result + propagationListeners.elementAt(i).toString() + ",";
        }
        return result;
    }

    public void setListenerList(String listenerList) {
    }

    /**
     * Puts the comma before each entry, unlike getPropagationList: listeners A and B give ",A,B".
     */
    public String getListenerList() {
        String result = "";
        for (int i = 0; i < listeners.size(); i++) {
            result = result + "," + listeners.get(i).toString();
        }

        return result;
    }

    /**
     * Timing values are kept as seconds plus nanoseconds pairs; start folds the period pair into
     * periodMillis.
     */
    protected long costSeconds = 0;
    protected long costNanos = 0;
    protected long periodSeconds = 0;
    protected long periodNanos = 0;
    private PropertyChangeSupport changes = new PropertyChangeSupport(this);
    /**
     * Holds the first StateMgr bound by serviceAvailable; while it is set, later StateMgr services
     * are ignored.
     */
    private StateMgr stateMgr = null;
    protected Object localState = null;
    /**
     * Starts at 0, so the first state with a positive timestamp always replaces the null
     * localState.
     */
    protected long localStateTimeStamp = 0;
    protected StateChangedEvent sce = new StateChangedEvent(this, localState, System.currentTimeMillis());
    /**
     * psce is reused: dispatchStateChangedPropagation refills this one object and hands it to
     * every peer.
     */
    protected PropagatedStateChangedEvent psce = new PropagatedStateChangedEvent(this, localState, System.currentTimeMillis());
    protected transient float waitingForThreshold = 1000000000f;
    /**
     * Both vectors are created in the constructor and are used without null checks by the
     * dispatch, count and link methods.
     */
    public Vector listeners;                        // StateMgrs
    public Vector propagationListeners;                //ProtocolAgents
    public boolean requestUnicastReturn = false;
    public boolean forceUnicastReturn = false;
    public ProtocolAgent originator = null;            // an optional pointer to an originating PA
    /**
     * compatibleWith and addPropagatedStateChangedListener dereference this without a null check,
     * so it must be set before peers are linked.
     */
    protected Interface interfaze;
    protected boolean debugOn = false;

    protected transient CompositionDimension _dimension;

    /**
     * Receives setupTypedChannel before each new peer is added; setTypedChannelInitializer lets
     * another object take over that step.
     */
    TypedChannelInitializer typedChannelInitializer = this; // default value when not aggregated

    ProtocolAgent returnPath = null;

    // this holds the properties that will be maintained globally
    public Vector globalProperties = new Vector(0, 1);
    /**
     * The bean adapter whose setBean method replaceWith invokes to point it at the replacement
     * agent.
     */
    transient Object wrapper;
    transient Method getVisibleMID = null;
    transient Method setVisibleMID = null;
    /**
     * Maps a dimension key to its graphic node; setVisible and getVisible cast the entries to
     * BasicNode.
     */
    transient Hashtable _graphicWrappers = new Hashtable();

    private CouplerComponent parent = null;
    protected long deadlineSeconds = 0;
    protected long deadlineNanos = 0;
    protected Thread thread = null;
    protected long periodMillis = 0;
    protected long startCurrentPeriod = 0;
    /**
     * Every bean context registered through registerParent, without duplicates; detachFromParents
     * walks this list.
     */
    Vector parents = new Vector(1, 1);
    /**
     * Set when a peer is added or the agent is replaced; updateConnectionStatus reads it.
     */
    protected boolean connectionStatusNeedUpdate = true;


    /**
     * Uses the node registered for this dimension, or else the first node the table enumerates;
     * with no node at all the call does nothing.
     */
    public void setVisible(CompositionDimension dimension, boolean flag) {
        Object obj = _graphicWrappers.get(dimension);
        if (obj == null) {
            Enumeration e = _graphicWrappers.elements();
            if (e != null && e.hasMoreElements())
                obj = e.nextElement();
        }
        if (obj != null) ((BasicNode) obj).setVisible(dimension, flag);
    }

    /**
     * Uses the same lookup as setVisible; with no node at all it reports the agent as visible.
     */
    public boolean getVisible(CompositionDimension dimension) {
        Object obj = _graphicWrappers.get(dimension);
        if (obj == null) {
            Enumeration e = _graphicWrappers.elements();
            if (e != null && e.hasMoreElements())
                obj = _graphicWrappers.elements().nextElement();
        }
        if (obj != null) {
            return ((BasicNode) obj).getVisible(dimension);
        }
        return true;
    }

    /** This function allows other classes to act as TypedChannelInitializers on behalf of this protocol agent.*/
    void setTypedChannelInitializer(TypedChannelInitializer tci) {
        this.typedChannelInitializer = tci;
    }

    /**
     * Empty in this class; addPropagatedStateChangedListener calls it on the current
     * typedChannelInitializer just before a peer is stored.
     */
    public void setupTypedChannel(TypedChannelInitializer sdo) {
    }

    /**
     * Empty in this class; removePropagatedStateChangedListener calls it on this agent itself, not
     * on typedChannelInitializer.
     */
    public void removeTypedChannel(TypedChannelInitializer sdo) {
    }

    public Vector getPropagationListeners() {
        // Hands out the live vector, so a caller's changes alter this agent's peer set directly.
        return propagationListeners;
    }

    public String getElementType() {
        return elementType;
    }

    /**
     * Cache filled by the dimensionClass initializer, so the class is looked up only once.
     */
    static Class deploymentDimensionClass;
    // cached class lookup for StateMgr
    static Class stateMgrClass;

    // only the timing properties and registered global properties get listeners
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // Null arguments are silently ignored. Timing names are matched exactly with a capital
        // first letter, while global names are compared upper-cased, so "costNanos" is dropped
        // unless COSTNANOS is global, and "speed" matches a global SPEED.
        if (propertyName == null || listener == null || globalProperties == null)
            return;

        if (propertyName.equals("CostNanos") ||
                propertyName.equals("CostSeconds") ||
                propertyName.equals("PeriodSeconds") ||
                propertyName.equals("PeriodNanos") ||
                propertyName.equals("DeadlineNanos") ||
                propertyName.equals("DeadlineSeconds") ||
                globalProperties.contains(propertyName.toUpperCase())) {
            super.addPropertyChangeListener(propertyName, listener);
        }
    }

    // only the timing properties and registered global properties get listeners
    public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
        // Uses the same name filter as addPropertyChangeListener, so vetoable listeners also reach
        // only timing and global properties.
        if (propertyName == null || listener == null || globalProperties == null)
            return;
        if (propertyName.equals("CostNanos") ||
                propertyName.equals("CostSeconds") ||
                propertyName.equals("PeriodSeconds") ||
                propertyName.equals("PeriodNanos") ||
                propertyName.equals("DeadlineNanos") ||
                propertyName.equals("DeadlineSeconds") ||
                globalProperties.contains(propertyName.toUpperCase())) {
            super.addVetoableChangeListener(propertyName, listener);

        }
    }

    public void fireVetoableChange(String propertyName,
                                   Object oldValue,
                                   Object newValue)
            throws PropertyVetoException {
        // Returns without firing when the name or either value is null, or when
        // vetoablePropertyListeners is null.
        if (propertyName == null ||
                oldValue == null ||
                newValue == null ||
                vetoablePropertyListeners == null)
            return;
        super.fireVetoableChange(propertyName, oldValue, newValue);
    }

    public void firePropertyChange(String propertyName,
                                   Object oldValue,
                                   Object newValue) {
        // A null old or new value suppresses the event, so a change from or to null is never
        // announced.
        if (propertyName == null ||
                oldValue == null ||
                newValue == null)
            return;
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void setInterface(Interface i) {
        interfaze = i;
    }

    public Interface getInterface() {
        return interfaze;
    }

    public void setReturnPath(ProtocolAgent returnPath) {
        this.returnPath = returnPath;
    }

    public ProtocolAgent getReturnPath() {
        return returnPath;
    }

    // test if it is okay to propagate state from one coupler to another
    public boolean compatibleWith(ProtocolAgent agent) {
        // result becomes the AND over every pairwise coupler compatibility; overlap records
        // whether the two scope sets share at least one equal coupler.
        boolean result = true;
        Interface i1 = agent.getInterface();
        Vector vec1, vec2;
        boolean overlap = false;
        int i;
        boolean ifMatch = false;
        // Reads both interfaces' scopeSet fields directly, so both interfaces must be non-null
        // here.
        vec1 = this.interfaze.scopeSet;
        vec2 = agent.getInterface().scopeSet;

        /* Case for the cloned StateMgr type */
        if (this.interfaze instanceof SMSyncInterface) {
            // For SMSync interfaces only the class hierarchy counts: they are compatible when
            // either interface class is a supertype of the other, and no scope or read/write check
            // follows.
            return (i1.getClass().isAssignableFrom(this.interfaze.getClass()) || this.interfaze.getClass().isAssignableFrom(i1.getClass()));
        }

        // With the same concrete class, a match needs one side writing and the other reading:
        // writer and reader match, two readers don't. Different classes go on only when both are
        // DataFlowInterfaces.
        if (this.interfaze.getClass().getName().equals(agent.getInterface().getClass().getName()))
            ifMatch = (this.interfaze.getWrite() && agent.getInterface().getRead()) || (this.interfaze.getRead() && agent.getInterface().getWrite());
        else if (!(this.interfaze instanceof DataFlowInterface && i1 instanceof DataFlowInterface))
            return false;

        // Without a read/write match, two DataFlowInterfaces still pass if one is an instance of
        // the other's class or both report the same data type; every other pair is rejected here.
        if (!ifMatch) {
            if (this.interfaze instanceof DataFlowInterface && i1 instanceof DataFlowInterface) {
                if (this.interfaze.getClass().isInstance(i1) || i1.getClass().isInstance(this.interfaze)) {
                    ;
                } else {
                    DataFlowInterface dfi = (DataFlowInterface) this.interfaze;
                    DataFlowInterface dfi2 = (DataFlowInterface) i1;
                    if (dfi.getDataType() == dfi2.getDataType())
                        ;
                    else {
                        System.out.println(this + ": false (1)");
                        return false;
                    }
                }
            } else {
                return false;
            }
        }

        // The cast of i1 holds here: a non-DataFlow pair only reaches this point with a same-class
        // match, so if this side is DataFlow the other side is too.
        if (this.interfaze instanceof DataFlowInterface) {
            if (!((DataFlowInterface) this.interfaze).compatibleWith((DataFlowInterface) i1))
                return false;
        }
        // Every pair of scope entries is checked. Example: scopes {A,B} and {B,C} overlap through
        // B and pass only if all four pairs are compatible.
        for (i = 0; i < vec1.size(); i++) {
            // compare each coupler in this scope set with every coupler in the other scope set,
            // checking for overlap and compatibility.
            Object couplerO = (Object) vec1.elementAt(i);
            Coupler coupler1 = (Coupler) couplerO;
            Object couplerO2 = null;
            for (int j = 0; j < vec2.size(); j++) {
                couplerO2 = (Object) vec2.elementAt(j);
                overlap = overlap || coupler1.equals(couplerO2);
                if (((Object) couplerO) instanceof Coupler && ((Object) couplerO2) instanceof Coupler) {
                    result = result && coupler1.compatibleWith((Coupler) couplerO2);
                }
            }
        }
        // An empty scope set on either side leaves overlap false, so the agents are then
        // incompatible.
        return result && overlap;
    }//compatible with


    public boolean running() {
        // False before start; afterwards it follows the thread's liveness, unlike the running
        // field.
        if (thread == null) return false;
        return thread.isAlive();
    }

    public void addGlobalProperty(String propertyName) {
        // Names are stored upper-cased, so the listener filters and replaceWith compare them
        // without regard to case.
        propertyName = propertyName.toUpperCase();
        if (!globalProperties.contains(propertyName))
            globalProperties.add(propertyName);
    }

    public void setGraphicWrapper(Object dimension, Object o) {
        _graphicWrappers.put(dimension, o);
    }

    public Object getGraphicWrapper(Object dimension) {
        return _graphicWrappers.get(dimension);
    }

    // removes the wrapper references held by this PA
    public void detachWrapper() {
        // Drops the graphics table, bean adapter, its reflected methods and the originator, so the
        // agent no longer references them.
        _graphicWrappers = null;
        wrapper = null;
        getVisibleMID = null;
        setVisibleMID = null;
        originator = null;
    }

    public void setWrapper(Object o) {
        wrapper = o;
    }


    public Object getWrapper() {
        return wrapper;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public void setParent(CouplerComponent parent) {
        this.parent = parent;
    }

    public CouplerComponent getParent() {
        return parent;
    }

    public void attachToParent() {
        // SMSync agents are never added to a parent component.
        if (getInterface() instanceof SMSyncInterface) {
            return;
        }
        if (parent != null) {
            System.out.println("PA: parent=" + parent);
            parent.add(this);
        }
    }


    // must pass in an instance of the type you want the replacement to end up being.
    public ProtocolAgent replaceWith(ProtocolAgent pa) {
        // Builds the replacement through the public no-arg constructor of pa's class. Any failure
        // is printed and null is returned, even after some links may already have been moved.
        ProtocolAgent clone = null;
        try {
            clone = (ProtocolAgent) pa.getClass().getConstructor().newInstance();
            // Timing is copied through setters; setCostSeconds and setCostNanos fire property
            // changes on the clone, while the period and deadline setters do not.
            clone.setPeriodSeconds(this.getPeriodSeconds());
            clone.setPeriodNanos(this.getPeriodNanos());
            clone.setDeadlineSeconds(this.getDeadlineSeconds());
            clone.setDeadlineNanos(this.getDeadlineNanos());
            clone.setCostSeconds(this.getCostSeconds());
            clone.setCostNanos(this.getCostNanos());
            // originator ends up as pa, the template instance, not this agent.
            clone.setOriginator(pa);

            /* Case for non-StateSynch interfaces */
            if (!(getInterface() instanceof SMSyncInterface)) {

                // replace the value of the JavaBeans Adapter's bean with the clone.
                if (wrapper != null) {
                    // The adapter is driven reflectively: the first method named setBean gets the
                    // clone as its only argument.
                    BeanInfo bi = Introspector.getBeanInfo(wrapper.getClass());
                    MethodDescriptor[] mds = bi.getMethodDescriptors();
                    for (int i = 0; i < mds.length; i++) {
                        if (mds[i].getName().equals("setBean")) {
                            Object[] args = new Object[1];
                            args[0] = clone;
                            mds[i].getMethod().invoke(wrapper, args);
                            break;
                        }
                    }
                }

                // The bean context is read before this agent leaves it; the clone records it as
                // parent but is not added to it here.
                CouplerComponent parent = (CouplerComponent) getBeanContext();
                if (parent != null) parent.remove(this);
                else
                    System.out.println("Parent of PA is null!");
                // Interface and clone are linked both ways, so the interface now reports the clone
                // as its agent.
                clone.setInterface(getInterface());
                getInterface().setProtocolAgent(clone);

                if (parent != null) clone.setParent(parent);
                if (wrapper != null) clone.setWrapper(wrapper);
                // In this branch this agent's StateMgr links are only cut; the clone is not
                // registered with those managers here.
                for (int i = 0; i < listeners.size(); i++) {
                    StateMgr listener = (StateMgr) listeners.elementAt(i);
                    removeStateChangedListener(listener);
                    listener.removeStateChangedListener(this);
                }

                // Each peer is relinked both ways to the clone through
                // addPropagatedStateChangedListener, so the new links pass the usual compatibility
                // check and may be refused.
                for (int i = 0; i < propagationListeners.size(); i++) {
                    ProtocolAgent listener = (ProtocolAgent) propagationListeners.elementAt(i);
                    listener.removePropagatedStateChangedListener(this);
                    clone.addPropagatedStateChangedListener(listener);
                    listener.addPropagatedStateChangedListener(clone);
                }
                // This agent keeps no peers afterwards.
                propagationListeners.clear();
            }

            /* Case for StateSynch Interface */
            else {

                CouplerComponent parent = (CouplerComponent) getBeanContext();
                clone.setInterface(getInterface());
                getInterface().setProtocolAgent(clone);

                // SMSync branch: each StateMgr takes the clone as its synchronizationPA and as a
                // two-way state listener in place of this agent.
                for (int i = 0; i < listeners.size(); i++) {
                    StateMgr listener = (StateMgr) listeners.elementAt(i);
                    removeStateChangedListener(listener);
                    listener.removeStateChangedListener(this);
                    listener.synchronizationPA = clone;
                    listener.addStateChangedListener(clone);
                    clone.addStateChangedListener(listener);
                }

                for (int i = 0; i < propagationListeners.size(); i++) {
                    ProtocolAgent listener = (ProtocolAgent) propagationListeners.elementAt(i);
                    listener.removePropagatedStateChangedListener(this);
                    clone.addPropagatedStateChangedListener(listener);
                    listener.addPropagatedStateChangedListener(clone);
                    System.out.println("\t connecting clonePA(" + clone + ") <--> " + "listenerPA(" + listener + ")");
                }
                // A new empty vector rather than clear(), so a caller still holding the old vector
                // from getPropagationListeners keeps its contents.
                propagationListeners = new Vector();
            }

            // The adapter reference is dropped in both branches; only the non-SMSync branch handed
            // it to the clone.
            wrapper = null;

            // Global properties come from pa, the template, not from this agent: the clone listens
            // to pa's changes and starts with pa's current values.
            BeanInfo info = Introspector.getBeanInfo(pa.getClass());
            PropertyDescriptor properties[] = info.getPropertyDescriptors();
            Method m1;
            Method m2;
            Object o = null;
            Object[] args = new Object[1];
            // register the clone as listener for pa's global properties and copy their values to it
            for (int propIndex = 0; propIndex < properties.length; propIndex++) {
                if (pa.globalProperties.contains(properties[propIndex].getName().toUpperCase())) {
                    String name = properties[propIndex].getName();
                    // The listener name is the property name with a capital first letter, e.g.
                    // speed becomes Speed, which the global-name check then finds as SPEED.
                    pa.addPropertyChangeListener(name.substring(0, 1).toUpperCase() + name.substring(1), ((PropertyChangeListener) clone));
                    // A property with no read or write method throws inside this try; it is
                    // printed and the loop moves on to the next property.
                    try {
                        m1 = properties[propIndex].getReadMethod();
                        m2 = properties[propIndex].getWriteMethod();
                        o = m1.invoke(pa);
                        m2.invoke(clone, o);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            clone.connectionStatusNeedUpdate = true; //replacement can affect number of connections
            // resolve the port numbers of all the replaced AddressableProtocolAgents
            if (pa instanceof AddressableProtocolAgent) {
                // The clone takes the property holder that pa finds for this agent, and then
                // negotiates its port number.
                AddressableProtocolAgent apa = (AddressableProtocolAgent) pa;
                AddressableProtocolAgent newApa = (AddressableProtocolAgent) clone;
                newApa.setPropertyHolder(apa.findPropertyHolder(this));
                AddressableProtocolAgent.negotiatePortNumber(newApa);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return clone;
    }

    public void setHasPropertyListeners(boolean p) {
        hasPropertyListeners = p;
    }

    public boolean hasPropertyListeners() {
        return hasPropertyListeners;
    }

    /**
     * The four period and deadline names must carry Long values, since they are unboxed by cast;
     * they are stored without firing events.
     */
    public void propertyChange(PropertyChangeEvent pce) {
        // timing properties are stored directly; others are set through the matching bean property
        if (pce.getPropertyName().equals("PeriodSeconds"))
            periodSeconds = ((Long) pce.getNewValue()).longValue();
        else if (pce.getPropertyName().equals("PeriodNanos"))
            periodNanos = ((Long) pce.getNewValue()).longValue();
        else if (pce.getPropertyName().equals("DeadlineSeconds"))
            deadlineSeconds = ((Long) pce.getNewValue()).longValue();
        else if (pce.getPropertyName().equals("DeadlineNanos"))
            deadlineNanos = ((Long) pce.getNewValue()).longValue();
        else {
            // Other names are matched case-insensitively against this class's bean properties, and
            // the first match's setter receives the new value. Unmatched names are ignored, and a
            // read-only property or a wrong value type is printed and dropped. CostSeconds and
            // CostNanos take this path, so their setters fire again here.
            try {
                BeanInfo info = Introspector.getBeanInfo(getClass());
                PropertyDescriptor properties[] = info.getPropertyDescriptors();
                Object[] args = new Object[1];
                String name1 = pce.getPropertyName().toUpperCase();
                for (int propIndex = 0; propIndex < properties.length; propIndex++) {
                    if (properties[propIndex].getName().toUpperCase().equals(name1)) {
                        Method m2 = properties[propIndex].getWriteMethod();
                        m2.invoke(this, pce.getNewValue());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public long getDeadlineSeconds() {
        return deadlineSeconds;
    }

    public void setDeadlineSeconds(long seconds) {
        this.deadlineSeconds = seconds;
    }

    public long getDeadlineNanos() {
        return deadlineNanos;
    }

    public void setDeadlineNanos(long nanos) {
        deadlineNanos = nanos;
    }

    public void setPeriodSeconds(long seconds) {
        long old = periodSeconds;
        periodSeconds = seconds;
    }

    public long getPeriodSeconds() {
        return periodSeconds;
    }

    public void setPeriodNanos(long nanos) {
        long old = periodNanos;
        periodNanos = nanos;
    }

    public long getPeriodNanos() {
        return periodNanos;
    }

    /**
     * Fires CostSeconds with boxed old and new values through the null-filtering override.
     */
    public void setCostSeconds(long seconds) {
        long old = costSeconds;
        costSeconds = seconds;
        firePropertyChange("CostSeconds", new Long(old), new Long(seconds));

    }

    public long getCostSeconds() {
        return costSeconds;
    }

    public void setCostNanos(long nanos) {
        long old = costNanos;
        costNanos = nanos;
        firePropertyChange("CostNanos", new Long(old), new Long(nanos));
    }

    public long getCostNanos() {
        return costNanos;
    }

    /**
     * Serves only requests for exactly this agent's class and returns itself; subclasses and
     * supertypes get null.
     */
    public Object getService(BeanContextServices bcs, Object requestor, Class serviceClass,
                             Object serviceSelector) {
        if (serviceClass.equals(getClass()))
            return this;
        return null;
    }

    public void releaseService(BeanContextServices bcs, Object requestor, Object service) {
    }

    public Iterator getCurrentServiceSelectors(BeanContextServices bcs, Class serviceClass) {
        return null;
    }

    public Thread start() {
        // Each call creates a new thread; startCurrentPeriod marks the beginning of the first
        // period.
        thread = new Thread(this);
        startCurrentPeriod = System.currentTimeMillis();
        // Period in whole milliseconds; nanos below one millisecond are dropped. Example: 2 s and
        // 500000000 ns give 2500 ms. A period of 0 ms makes waitForNextPeriod return without
        // waiting.
        periodMillis = periodSeconds * 1000 + (periodNanos / 1000000);
        thread.start();
        return thread;
    }


    protected void waitForNextPeriod() {
        long currentTime = System.currentTimeMillis();
        // Early call: sleep to the end of the period, then move the start one period on. Example:
        // start 1000, period 250, now 1100 gives a 150 ms sleep and a new start of 1250.
        if (currentTime < startCurrentPeriod + periodMillis) {
            try {
                Thread.sleep((startCurrentPeriod + periodMillis) - currentTime);
                startCurrentPeriod += periodMillis;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (periodMillis > 0) {
            // whole periods may have ticked by ... find out where in the time line we are.
            startCurrentPeriod += (((currentTime - (startCurrentPeriod + periodMillis)) / periodMillis) + 1) * periodMillis;
        }
    }

    public void run() {
        running = true;
        // Events are built with the local timestamp before the loop; the state event is rebuilt
        // per period with the current local state and timestamp.
        sce = new StateChangedEvent(this, localState, localStateTimeStamp);
        psce = new PropagatedStateChangedEvent(this, localState, localStateTimeStamp);
        // The loop never breaks, so the thread ends only through an uncaught exception.
        while (true) {
            // Nothing is sent until stateChanged has stored a state; after that, each period
            // resends the latest state even if it is unchanged.
            if (localState != null) {
                sce = new StateChangedEvent(this, localState, localStateTimeStamp);
                dispatchStateChangedPropagation(sce);//initiate the propagation;
            }
            waitForNextPeriod();
        }
    }

    public synchronized void waitForFidelityThreshold(float f) {
    }

    public void serviceAvailable(BeanContextServiceAvailableEvent ev) {
        // The event source must be a CouplerComponent; its interface is passed along when the
        // links are made.
        Interface self = ((CouplerComponent) ev.getSource()).getInterface();
        BeanContextServices bcs = (BeanContextServices) ev.getSourceAsBeanContextServices();
        Iterator it = bcs.getCurrentServiceClasses();
        Class bcscl = null;
        try {
            while (it.hasNext()) {
                bcscl = (Class) it.next();
                // The StateMgr class is looked up once and cached in stateMgrClass.
                if ((stateMgrClass == null ? (stateMgrClass = classForName("mellerix.StateMgr")) : stateMgrClass).isAssignableFrom(bcscl)) {
                    // Only the first StateMgr service is bound; later announcements leave the
                    // existing link unchanged.
                    if (this.stateMgr == null) {
                        stateMgr = (StateMgr) bcs.getService(this, this, bcscl, null, this);
                        addStateChangedListener(stateMgr, self); // two-way connection
                        stateMgr.addStateChangedListener(this, self);
                        if (stateMgr instanceof MergingStateManager)
                            ((MergingStateManager) stateMgr).addProtocolAgent(self, this);
                        // This agent becomes the manager's downStack unless an object that is not
                        // a ProtocolAgent already holds that slot.
                        if ((stateMgr.downStack == null)
                                || ((stateMgr.downStack) instanceof ProtocolAgent))
                            stateMgr.downStack = this;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // service revocation is not handled.
    public void serviceRevoked(BeanContextServiceRevokedEvent ev) {
    }

    public void stateChangedPropagation(PropagatedStateChangedEvent event) {
        // Each incoming propagation gets its own event, as agents of several threads may propagate
        // to this one at once.
        StateChangedEvent sce = new StateChangedEvent(this, ((PropagatedStateChangedEvent) event).state, ((PropagatedStateChangedEvent) event).timeStampMillis);
        ((Interface) sce.state).setRead(true);
        ((Interface) sce.state).setWrite(false);
        // The state is marked read-only on the local side before it reaches the StateMgrs. The
        // transmitted flag is kept, so any agent among the listeners skips the event in
        // stateChanged.
        sce.transmitted = ((PropagatedStateChangedEvent) event).transmitted;
        dispatchStateChanged(sce);
    }

    public void stateChanged(StateChangedEvent event) {
        // ignore transmitted events
        if (event.transmitted) return;

        // discard states that don't fit the interface of this stack
        if (!(getInterface().getClass().isAssignableFrom(event.state.getClass()))) return;

        // Only strictly newer states replace the local one; with an equal timestamp the state
        // stored first is kept.
        if (((StateChangedEvent) event).timeStampMillis > localStateTimeStamp) {
            this.localState = ((StateChangedEvent) event).state;
            this.localStateTimeStamp = ((StateChangedEvent) event).timeStampMillis;
        }
    }

    protected void dispatchStateChangedPropagation(StateChangedEvent event) {
        // One psce object is refilled and handed to every peer, so a peer sees its contents only
        // until the next dispatch refills it.
        psce.set(this, ((StateChangedEvent) event).state, ((StateChangedEvent) event).timeStampMillis);
        ((Interface) event.state).sourceProtocolAgent = this.toString();

        Object custodian = event.getSource();
        // Vector's own methods lock the vector itself, so holding this lock keeps adds and removes
        // from changing the peer list during the loop.
        synchronized (propagationListeners) {
            PropagatedStateChangedListener listener;
            for (int i = 0; i < propagationListeners.size(); i++) {
                listener = (PropagatedStateChangedListener) propagationListeners.elementAt(i);
                // A singleTarget state reaches only the peer whose toString equals
                // targetProtocolAgent. The flag is cleared after this pass, so the next dispatch
                // of that state goes to all peers.
                if ((((Interface) event.state).singleTarget) && !(listener.toString().equals(
                        ((Interface) event.state).targetProtocolAgent))) continue;
                if (!listener.equals(custodian)) {
                    listener.stateChangedPropagation(psce);
                } // don't dispatch newly arrived events arriving from the source
            }
            ((Interface) event.state).singleTarget = false;
        }
    }

    protected void dispatchStateChanged(StateChangedEvent event) {
        boolean transmitted = event.transmitted;
        // Every listener gets the same fresh copy, which carries over the original source, state,
        // timestamp and transmitted flag.
        StateChangedEvent sce = new StateChangedEvent(event.getSource(), ((StateChangedEvent) event).state, ((StateChangedEvent) event).timeStampMillis);
        sce.transmitted = transmitted;

        StateChangedListener listener = null;
        Object custodian = event.getSource();
        for (int i = 0; i < listeners.size(); i++) {
            listener = (StateChangedListener) listeners.elementAt(i);
            // The listener equal to the event's source is skipped, so a state is not echoed back
            // to where it came from.
            if (!listener.equals(custodian)) listener.stateChanged(sce);// don't dispatch newly arrived events from the same source
        }
    }

    public int getNumberOfConnections() {
        return propagationListeners.size();
    }

    public void addPropagatedStateChangedListener(PropagatedStateChangedListener psc) {
        if (psc == null) return;
        if (psc.equals(this)) return;
        if (!propagationListeners.contains(psc)) {
            //some checking on dimensional compatibility would go here
            Interface inf2 = ((ProtocolAgent) psc).getInterface();

            if (propagationListeners.size() >= 1) {
            }

            if (psc instanceof CORBAProtocolAgent
                    && ((CORBAProtocolAgent) psc).propagationListeners.size() >= 1) {
            }
            // An incompatible peer is dropped silently. The link is one-way; replaceWith adds both
            // directions itself.
            if (compatibleWith((ProtocolAgent) psc)) {
                // prior to adding the listener, each can take appropriate internal initialization steps
                typedChannelInitializer.setupTypedChannel((TypedChannelInitializer) psc);
                propagationListeners.addElement(psc);
                connectionStatusNeedUpdate = true; // update the status of all maps/channels.
                // advance the sequencing turn and give the listener the next sequence number
                if (this.interfaze.getWrite() && !(this.interfaze instanceof SMSyncInterface)) {
                    // Both agents must be ProtocolAgentBase instances; a peer added to an agent
                    // with sequence number 4 gets 5.
                    sequencingTurn++;
                    ((ProtocolAgentBase) psc).setSequenceNumber(((ProtocolAgentBase) this).getSequenceNumber() + 1);
                }
            }
        }
    }

    /**
     * The argument must be a CouplerComponent, and the most recently registered one becomes the
     * parent.
     */
    public void registerParent(Object bc) {
        if (!parents.contains(bc)) {
            parents.add(bc);
            setParent((CouplerComponent) bc);
        }
    }

    public void detachFromParents() {
        // Each parent is used both as a BeanContext and as BeanContextServices: the agent is
        // removed and its service class revoked with revokeNow set. The parents vector itself is
        // not emptied.
        for (int i = 0; i < parents.size(); i++) {
            ((BeanContext) parents.elementAt(i)).remove(this);
            ((BeanContextServices) parents.elementAt(i)).revokeService(this.getClass(), this, true);
        }
    }

    public void removePropagatedStateChangedListener(PropagatedStateChangedListener psc) {
        // prior to removing the listener, each can take appropriate internal cleanup steps
        removeTypedChannel((TypedChannelInitializer) psc);
        // Removing a peer that is not in the list only runs the cleanup hook and clears the cycle
        // flag.
        propagationListeners.removeElement(psc);
        // reset cycle detection
        setInCycle(false);
    }

    public synchronized void updateConnectionStatus() {
        if (connectionStatusNeedUpdate) {
            // nothing to update in the base class
        }
    }


    /**
     * The Interface argument is not used. Self-registration is refused here but not in the
     * one-argument form.
     */
    public void addStateChangedListener(StateChangedListener sc, Interface i) {
        // some checking on dimensional compatibility would go here
        if (sc.equals(this)) return;
        if (!listeners.contains(sc))
            listeners.addElement(sc);
    }

    public void addStateChangedListener(StateChangedListener sc) {
        if (!listeners.contains(sc))
            listeners.addElement(sc);
    }

    public void removeStateChangedListener(StateChangedListener sc) {
        listeners.removeElement(sc);
    }

    public void processComponent(CouplerHelper ch) {
        ch.processComponent(this);
    }

    public void debug(String key) {
    }

    public void eventlog(String key) {
    }

    public void errorlog(String key) {
    }

    public void systemlog(String key) {
    }

    public boolean getDebug() {
        return debugOn;
    }

    public void setDebug(boolean b) {
        debugOn = b;
    }

    public void setOriginator(ProtocolAgent originator) {
        this.originator = originator;
    }

    public ProtocolAgent getOriginator() {
        return originator;
    }

    public ProtocolAgent() {
        // Both listener vectors start with capacity 1 and grow by one element at a time.
        listeners = new Vector(1, 1);
        propagationListeners = new Vector(1, 1);
    }

    static Class classForName(String name) {
        try {
            // A missing class becomes NoClassDefFoundError, an Error, so callers' catch
            // (Exception) blocks, such as the one in serviceAvailable, do not catch it.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
