package mellerix;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContextServiceAvailableEvent;
import java.beans.beancontext.BeanContextServiceProvider;
import java.beans.beancontext.BeanContextServiceRevokedEvent;
import java.beans.beancontext.BeanContextServices;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import diva.graph.basic.BasicNode;
import timeweaver.dimensions.CompositionDimension;

/**
 * State manager: sits between the application agent above it (upStack) and the protocol agent
 * below it (downStack). Every state that reaches it goes through processStateChangedEvent, and
 * what that returns is dispatched to the listeners registered for the state's interface class,
 * except the one it came from. Couplers stack their own state managers on a port's manager: each
 * stacked manager is a copy of the coupler's (parentSM) placed between the agent and this one.
 * The interfaces of getSynchronizationInterfaces are served by control protocol agents that the
 * manager creates, one per interface.
 */
public class StateMgr extends CouplerContextChildSupport
        implements StateChangedListener, BeanContextServiceProvider, CouplerElement,
        PropertyChangeSource, PropertyChangeListener, SynchronizationPublisher, Serializable {

    public transient ID id = new ID();

    public ID ID() {
        return id;
    }

    public final String elementType = "StateManager";

    public String getElementType() {
        return elementType;
    }

    /** The transitions of this manager, as the analyses read them. */
    public FSM fsm = new FSM(1);

    /** Interface class name -> InterfaceWrapper holding the listeners of that interface. */
    public Hashtable interfaceSet = new Hashtable(1, 1);

    /** The element above (application agent or stacked state manager) and below (protocol agent). */
    public Object upStack = null;
    public Object downStack = null;

    /** For a stacked copy: the coupler's state manager it was copied from. */
    public StateMgr parentSM = null;

    /** The control protocol agent of the last synchronization interface. */
    public ProtocolAgent synchronizationPA = null;

    /** Names of the properties kept equal with the coupler's manager, in upper case. */
    public Vector globalProperties = new Vector(0, 1);

    protected long costSeconds = 0;
    protected long costNanos = 0;

    protected Interface interfaze = null;
    protected Vector stacked = new Vector();
    private Vector followed = new Vector();
    protected Vector controlInterfaces = null;
    protected Vector controlProtocolAgents = null;
    private CouplerComponent parent = null;
    transient Object wrapper;
    transient Hashtable _graphicWrappers = new Hashtable();

    public StateMgr() {
        // The cost properties are always kept equal with the coupler's manager.
        addGlobalProperty("COSTSECONDS");
        addGlobalProperty("COSTNANOS");
    }

    public void addGlobalProperty(String propertyName) {
        // Upper-cased so later lookups ignore case; a name already present is not added twice.
        propertyName = propertyName.toUpperCase();
        if (!globalProperties.contains(propertyName))
            globalProperties.add(propertyName);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Changes with a null name or value are never fired. The cost setters always pass non-null
        // values.
        if (propertyName == null || oldValue == null || newValue == null)
            return;
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    /** A change of a global property of the coupler's manager is copied into this one. */
    public void propertyChange(PropertyChangeEvent pce) {
        try {
            PropertyDescriptor[] properties = Introspector.getBeanInfo(getClass()).getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++) {
                // Case is ignored because the changes arrive as "CostSeconds" while the bean
                // property is "costSeconds". Only the first writable match is set.
                if (properties[i].getName().equalsIgnoreCase(pce.getPropertyName())
                        && properties[i].getWriteMethod() != null) {
                    properties[i].getWriteMethod().invoke(this, pce.getNewValue());
                    break;
                }
            }
        } catch (Exception e) {
            // On failure the property keeps its old value.
            e.printStackTrace();
        }
    }

    public void forceFSM(FSM f) {
        fsm = f;
    }

    public long getCostSeconds() {
        return costSeconds;
    }

    public void setCostSeconds(long seconds) {
        long old = costSeconds;
        costSeconds = seconds;
        firePropertyChange("CostSeconds", new Long(old), new Long(seconds));
    }

    public long getCostNanos() {
        return costNanos;
    }

    public void setCostNanos(long nanos) {
        long old = costNanos;
        costNanos = nanos;
        firePropertyChange("CostNanos", new Long(old), new Long(nanos));
    }

    //***************************************************** interfaces and listeners

    /** Registers an interface; the first one is the interface of this manager. */
    public void addInterface(Interface i) {
        if (i == null) return;
        // Only the first interface registered becomes this manager's interface; later ones never
        // replace it.
        if (interfaze == null) interfaze = i;
        wrapperFor(i);
    }

    public Interface getInterface() {
        return interfaze;
    }

    private InterfaceWrapper wrapperFor(Interface i) {
        // Keyed by class name, so two instances of one Interface class share a wrapper, and the
        // first instance registered is the one kept.
        InterfaceWrapper w = (InterfaceWrapper) interfaceSet.get(i.getClass().getName());
        if (w == null) {
            interfaceSet.put(i.getClass().getName(), w = new InterfaceWrapper(i));
        }
        return w;
    }

    public void addStateChangedListener(StateChangedListener listener, Interface i) {
        // This manager is never its own listener, which would send a state back into itself.
        if (listener == null || listener == this) return;
        Vector v = wrapperFor(i).listeners;
        if (!v.contains(listener)) v.addElement(listener);
    }

    /** Adds the listener to every interface known to this manager. */
    public void addStateChangedListener(StateChangedListener listener) {
        // Covers only the interfaces known now; interfaces added later don't get this listener.
        for (Enumeration e = interfaceSet.elements(); e.hasMoreElements();) {
            Vector v = ((InterfaceWrapper) e.nextElement()).listeners;
            if (!v.contains(listener)) v.addElement(listener);
        }
    }

    public void removeStateChangedListener(StateChangedListener listener) {
        for (Enumeration e = interfaceSet.elements(); e.hasMoreElements();)
            ((InterfaceWrapper) e.nextElement()).listeners.remove(listener);
    }

    //***************************************************** state flow

    public void stateChanged(StateChangedEvent e) {
        Interface out = processStateChangedEvent(e);
        // Null means the state was held or dropped; nothing is sent.
        if (out == null) return;
        // Identity test: an unchanged state reuses the event. A transformed state gets a new event
        // that keeps the source, time stamp and transmitted flag, so the original sender is still
        // skipped.
        if (out == e.state) {
            dispatchStateChanged(e);
        } else {
            StateChangedEvent sce = new StateChangedEvent(e.getSource(), out, e.timeStampMillis);
            sce.transmitted = e.transmitted;
            dispatchStateChanged(sce);
        }
    }

    /** Passes every state on unchanged; subclasses filter, hold or transform it. */
    public Interface processStateChangedEvent(StateChangedEvent e) {
        return (Interface) e.state;
    }

    /**
     * Sends the state, with this manager as its source, to the listeners of its interface class,
     * skipping the listener it came from (sources are agents or their names). A written state
     * travels down the stack and a read one up, so neither goes back the way it came.
     */
    protected void dispatchStateChanged(StateChangedEvent e) {
        if (e.state == null) return;
        InterfaceWrapper w = (InterfaceWrapper) interfaceSet.get(e.state.getClass().getName());
        if (w == null) return;
        Interface state = (Interface) e.state;
        // Recorded before any listener runs, even when every listener is skipped.
        w.lastState = state;
        // A write-only state travels down, so the element above is skipped; a read-only state
        // travels up, so the element below is skipped. A state that is both or neither is sent
        // both ways.
        Object behind = (state.getWrite() && !state.getRead()) ? upStack
                : (state.getRead() && !state.getWrite()) ? downStack : null;
        Object custodian = e.getSource();
        String custodianName = String.valueOf(custodian);
        // The forwarded event names this manager as its source, so the next manager in the stack
        // won't send it back here.
        StateChangedEvent sce = new StateChangedEvent(this, e.state, e.timeStampMillis);
        sce.transmitted = e.transmitted;
        Object[] listeners;
        // Dispatch works on a copy, so a listener that adds or removes listeners while the loop
        // runs doesn't change who receives this state.
        synchronized (w.listeners) {
            listeners = w.listeners.toArray();
        }
        for (int i = 0; i < listeners.length; i++) {
            // Skips the sender, matched by identity or by its string form since a source may be an
            // agent's name, and the element behind the direction of travel.
            if (listeners[i] == custodian || listeners[i] == behind || listeners[i].toString().equals(custodianName)) continue;
            ((StateChangedListener) listeners[i]).stateChanged(sce);
        }
    }

    //***************************************************** synchronization

    public Interface[] getSynchronizationInterfaces() {
        return new Interface[0];
    }

    /** Creates, once, a control protocol agent for each synchronization interface. */
    private void buildControl() {
        // Built only once; a non-null controlProtocolAgents marks the work done.
        if (controlProtocolAgents != null) return;
        controlInterfaces = new Vector();
        controlProtocolAgents = new Vector();
        Interface[] sync = getSynchronizationInterfaces();
        // A null or empty result leaves both vectors empty and synchronizationPA null.
        for (int i = 0; sync != null && i < sync.length; i++) {
            ProtocolAgentBase pa = new ProtocolAgentBase();
            pa.setInterface(sync[i]);
            sync[i].setProtocolAgent(pa);
            // Wired both ways: the agent sends its states to this manager and receives this
            // manager's states for that interface.
            pa.addStateChangedListener(this, sync[i]);
            addStateChangedListener(pa, sync[i]);
            if (parent != null) pa.setParent(parent);
            controlInterfaces.add(sync[i]);
            controlProtocolAgents.add(pa);
            // When there are several interfaces, the agent of the last one is kept.
            synchronizationPA = pa;
        }
    }

    /** The synchronization interfaces of this manager and of the managers stacked on it. */
    public Vector getControlInterfaces() {
        buildControl();
        // A fresh Vector, so callers can't change controlInterfaces. Stacked managers add their
        // own interfaces recursively.
        Vector v = new Vector(controlInterfaces);
        for (int i = 0; i < stacked.size(); i++)
            v.addAll(((StateMgr) stacked.elementAt(i)).getControlInterfaces());
        return v;
    }

    /** The control protocol agents of this manager and of the managers stacked on it. */
    public Vector getControlProtocolAgents() {
        buildControl();
        Vector v = new Vector(controlProtocolAgents);
        for (int i = 0; i < stacked.size(); i++)
            v.addAll(((StateMgr) stacked.elementAt(i)).getControlProtocolAgents());
        return v;
    }

    /** This manager and the managers it synchronizes with. */
    public int getNumberOfPeers() {
        if (synchronizationPA == null) buildControl();
        // Without a synchronization agent the count is 1; with 2 connections it is 3.
        return (synchronizationPA == null) ? 1 : synchronizationPA.getNumberOfConnections() + 1;
    }

    //***************************************************** stacking

    /** Places a copy of the coupler's manager sm between the application agent and the top of the stack. */
    public void stackStateMgr(StateMgr sm) {
        // At most one copy per coupler manager, found by identity of parentSM.
        if (sm == null || findStacked(sm) != null) return;
        StateMgr copy;
        try {
            // The copy needs a public no-argument constructor; without one nothing is stacked.
            copy = (StateMgr) sm.getClass().getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        copy.parentSM = sm;
        copy.copyGlobalProperties(sm);
        copy.parent = parent;
        // The copy goes on top of the stack. With nothing stacked yet, the element below it is
        // this manager.
        StateMgr below = stacked.isEmpty() ? this : (StateMgr) stacked.lastElement();
        Object agent = below.upStack;
        // The copy carries this port's interface, not the interface of sm.
        Interface i = interfaze;
        copy.addInterface(i);
        // If the top's upStack is not an application agent, the copy's upStack stays null.
        if (agent instanceof ApplicationAgent) {
            ApplicationAgent aa = (ApplicationAgent) agent;
            // Both directions are cut on every interface before the agent is rejoined to the copy.
            aa.removeStateChangedListener(below);
            below.removeStateChangedListener(aa);
            aa.addStateChangedListener(copy, i);
            aa.addStateChangedListener(copy, new SMSyncInterface());
            copy.addStateChangedListener(aa, i);
            copy.upStack = aa;
        }
        copy.addStateChangedListener(below, i);
        below.addStateChangedListener(copy, i);
        copy.downStack = below;
        below.upStack = copy;
        stacked.add(copy);
    }

    /** Takes the copy of sm out of the stack and joins its neighbours again. */
    public void unstackStateMgr(StateMgr sm) {
        StateMgr copy = findStacked(sm);
        if (copy == null) return;
        int index = stacked.indexOf(copy);
        // The element below the first copy is this manager itself.
        StateMgr below = (index == 0) ? this : (StateMgr) stacked.elementAt(index - 1);
        Object above = copy.upStack;
        below.removeStateChangedListener(copy);
        copy.removeStateChangedListener(below);
        if (above != null) {
            if (above instanceof ApplicationAgent) {
                ((ApplicationAgent) above).removeStateChangedListener(copy);
                ((ApplicationAgent) above).addStateChangedListener(below, interfaze);
                ((ApplicationAgent) above).addStateChangedListener(below, new SMSyncInterface());
            } else {
                ((StateMgr) above).removeStateChangedListener(copy);
                ((StateMgr) above).addStateChangedListener(below, interfaze);
                ((StateMgr) above).downStack = below;
            }
            // Whatever was above must be a StateChangedListener, or this cast fails.
            below.addStateChangedListener((StateChangedListener) above, interfaze);
        }
        below.upStack = above;
        // Stops following sm, so sm no longer holds the removed copy as a listener.
        for (int i = 0; i < copy.followed.size(); i++)
            sm.removePropertyChangeListener((String) copy.followed.elementAt(i), copy);
        stacked.remove(copy);
    }

    private StateMgr findStacked(StateMgr sm) {
        for (int i = 0; i < stacked.size(); i++)
            if (((StateMgr) stacked.elementAt(i)).parentSM == sm) return (StateMgr) stacked.elementAt(i);
        return null;
    }

    /** Copies the global properties of sm into this manager and follows their changes. */
    private void copyGlobalProperties(StateMgr sm) {
        try {
            BeanInfo info = Introspector.getBeanInfo(sm.getClass());
            PropertyDescriptor[] properties = info.getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++) {
                String name = properties[i].getName();
                // Global names are stored in upper case, so the bean name is upper-cased before
                // the lookup.
                if (sm.globalProperties.contains(name.toUpperCase())
                        && properties[i].getReadMethod() != null && properties[i].getWriteMethod() != null) {
                    // The value is copied before listening starts, so the copy begins equal to sm.
                    properties[i].getWriteMethod().invoke(this, properties[i].getReadMethod().invoke(sm));
                    // Capitalised to the name the setters fire, e.g. "costSeconds" becomes
                    // "CostSeconds".
                    name = name.substring(0, 1).toUpperCase() + name.substring(1);
                    sm.addPropertyChangeListener(name, this);
                    followed.add(name);
                }
            }
        } catch (Exception e) {
            // A failure part way leaves the properties handled so far copied and followed.
            e.printStackTrace();
        }
    }

    /** This manager, then the managers stacked on it, from the bottom up. */
    public Iterator getStackIterator() {
        Vector v = new Vector(stacked);
        // This manager first, then the copies from the bottom up.
        v.add(0, this);
        return v.iterator();
    }

    //***************************************************** parent and graphics

    public void registerParent(CouplerComponent parent) {
        this.parent = parent;
    }

    public CouplerComponent getParent() {
        return parent;
    }

    public void setGraphicWrapper(Object dimension, Object o) {
        // Null after detachWrapper, or after deserialization since the field is transient; it is
        // recreated here.
        if (_graphicWrappers == null) _graphicWrappers = new Hashtable();
        _graphicWrappers.put(dimension, o);
    }

    public Object getGraphicWrapper(Object dimension) {
        return (_graphicWrappers == null) ? null : _graphicWrappers.get(dimension);
    }

    /** The node drawing this manager in the dimension, else its first node, else null. */
    private BasicNode graphicWrapperFor(CompositionDimension dimension) {
        Object obj = (_graphicWrappers == null || dimension == null) ? null : _graphicWrappers.get(dimension);
        // Without a node for the dimension, any stored node is used; Hashtable order is not fixed.
        if (obj == null && _graphicWrappers != null && !_graphicWrappers.isEmpty())
            obj = _graphicWrappers.elements().nextElement();
        return (BasicNode) obj;
    }

    public void setVisible(CompositionDimension dimension, boolean flag) {
        BasicNode node = graphicWrapperFor(dimension);
        if (node != null) node.setVisible(dimension, flag);
    }

    public boolean getVisible(CompositionDimension dimension) {
        BasicNode node = graphicWrapperFor(dimension);
        // With no node, the manager counts as visible.
        return (node == null) || node.getVisible(dimension);
    }

    public void setWrapper(Object o) {
        wrapper = o;
    }

    public Object getWrapper() {
        return wrapper;
    }

    public void detachWrapper() {
        _graphicWrappers = null;
        wrapper = null;
    }

    public void processComponent(CouplerHelper ch) {
        ch.processComponent(this);
    }

    //***************************************************** bean context service

    /** A state manager serves itself to the agents of its port. */
    public Object getService(BeanContextServices bcs, Object requestor, Class serviceClass, Object serviceSelector) {
        // The same instance is returned whatever the requestor or service class.
        return this;
    }

    public void releaseService(BeanContextServices bcs, Object requestor, Object service) {
    }

    public Iterator getCurrentServiceSelectors(BeanContextServices bcs, Class serviceClass) {
        return null;
    }

    public void serviceAvailable(BeanContextServiceAvailableEvent bcsae) {
    }

    public void serviceRevoked(BeanContextServiceRevokedEvent bcsre) {
    }
}
