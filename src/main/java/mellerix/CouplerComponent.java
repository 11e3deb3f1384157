package mellerix;

import diva.graph.basic.BasicCompositeNode;
import diva.graph.basic.BasicNode;

import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextServiceAvailableEvent;
import java.beans.beancontext.BeanContextServiceProvider;
import java.beans.beancontext.BeanContextServiceRevokedEvent;
import java.beans.beancontext.BeanContextServiceRevokedListener;
import java.beans.beancontext.BeanContextServicesListener;
import java.beans.beancontext.BeanContextServicesSupport;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import timeweaver.dimensions.CompositionDimension;

/**
 * This class represents a generic composite of Mellerix, Ports, StateManagers,
 * and ProtocolAgents. Its presence allows scoping of components and the
 * overriding of default component execution behavior.
 *
 */
public class CouplerComponent extends BeanContextServicesSupport
								implements BeanContextServiceRevokedListener, BeanContextChild, RTTask,
											Runnable, Serializable, PropertyChangeSource,
											PropertyChangeListener, CouplerElement
{
	public boolean isComposite() {
		return false;
	}

	public ID ID() {
		return id;
	}

	// Class object of the CompositionDimension type, loaded by name
	public static Class dimensionClass = (CouplerComponent.compositionDimensionClass == null) ?
		(compositionDimensionClass = classForName("timeweaver.dimensions.CompositionDimension")) : CouplerComponent.compositionDimensionClass;

	public transient ID id = new ID();

	protected static Vector monitoredPropertyList;
	protected transient CompositionDimension _dimension;
	public String elementType = "CouplerComponent";

	/* We proxy our PropertyListers so we can have transmutable behavior */
    protected PropertyChangeListener propListenerProxy;

    public void releaseBeanContextResources() {
    }
    public void initializeBeanContextResources() {
    }

	/**
	 * Returns the children of this component as a space separated string.
	 */
	public String getChildren() {
		Object[] children = copyChildren();
		String s = "";
		for (int i = 0; i < children.length; i++)
			s = s + children[i].toString() + " ";
		return s;
	}

	public void setChildren(String s) {
	}

	/**
	 * Must stay declared before the static dimensionClass initializer reads it; static fields
	 * initialize in text order.
	 */
	static Class compositionDimensionClass;

	static {
        // Must run before the registerMonitoredProperty calls below, because they add to this
        // list.
        monitoredPropertyList = new Vector(1, 1);

		registerMonitoredProperty("interfaces");
		registerMonitoredProperty("scope");
		registerMonitoredProperty("ParentSynchronous");
		registerMonitoredProperty("ParentPeriodRatio");
		registerMonitoredProperty("PeriodSeconds");
		registerMonitoredProperty("PeriodNanos");
        registerMonitoredProperty("DeadlineSeconds");
        registerMonitoredProperty("DeadlineNanos");
        registerMonitoredProperty("CostSeconds");
        registerMonitoredProperty("CostNanos");
		registerMonitoredProperty("ProtocolAgent");
		// The names are case-sensitive and must match the strings passed to firePropertyChange
		// exactly, for example "PeriodSeconds" but lowercase "scope".
		registerMonitoredProperty("Children");
		registerMonitoredProperty("ExportedScope");
		registerMonitoredProperty("SynchronousActivation");
		registerMonitoredProperty("ScopedCoupler");
    }

	/**
	 * Default constructor
	 */
	public CouplerComponent() {
		init();
	}

	// Closed state of this component per CompositionDimension
    protected Hashtable closedVector = new Hashtable();

    /**
     * Accessor method for the PropertyChangeListenerProxy
     */
    public void setPropertyListenerProxy(PropertyChangeListener proxy) {
        propListenerProxy=proxy;
    }

    public PropertyChangeListener getPropertyListenerProxy() {
        return propListenerProxy;
    }

	/**
	 * Accessor method for the CompositionDimension that defines the scope which
	 * this block is a member of.
	 */
	public CompositionDimension getOwnerDimension() {
		return _dimension;
	}

	/**
	 * Mutator method for the CompositionDimension that defines the scope which
	 * this block is a member of.
	 */
	public void setOwnerDimension(CompositionDimension d) {
		_dimension = d;
	}

	/**
	 * Accessor method for an elements type
	 */
	public String getElementType() {
		return elementType;
	}

	/**
	 * Accessor method for the vector which keeps track of those CompositionDimensions
	 * which have been closed (or expanded) for this Coupler.
	 */
	public Hashtable getClosedVector() { return closedVector; }

	/**
	 * Method responsible for closing (or opening) this coupler in compositions whose
	 * CompositionDimensions are parents of this coupler.  The method
	 * iterates through all of the elements of this composition and, in
	 * the case of other CouplerElements, orders them to remove their
	 * graphical representations from all the compositions. In the case of
	 * CouplerComposites, the command is forwarded to their children. The
	 * method also closes that composite SELF. Note that this method
	 * doesn't create or delete any new graphical constructs - it simply
	 * removes them from their composition's graph for representation, and
	 * then adds them back in at later.
	 *
	 * @param d A CompositionDimension object identifying the composition that will be
	 * closed and opened.
	 * @param close If true, this coupler/set of mellerix (if a composite) will be
	 * closed relative to CompositionDimension
	 */
	public void setClose(CompositionDimension d, boolean close) {

        // The state is recorded first so getClose reflects it even if a child's setVisible fails
        // later in the walk.
        closedVector.put(d, new Boolean(close));

		Iterator e = iterator();

		Object child;

		while (e.hasNext()) {
			child = e.next();

			// Nested components recurse so the whole subtree is closed; any other child must be a
			// CouplerElement or the cast fails.
			if (child instanceof CouplerComponent)
				((CouplerComponent)child).setClose(d, close);
			else
				((CouplerElement)child).setVisible(d, !close);
		}

		if (interfaze != null) interfaze.setVisible(d, !close);
        // Closing hides this component's own nodes as well as its contents.
        setVisible(d, !close);
	}

	/**
	 * Accessor method for getting the expansion status of this component
	 * composite relative to the dimension d
	 *
	 * @param d identifier for the composition whose expansions status is sought
	 * @return true if this composite is closed relative to d, false if it is not
	 * in this graph or it is displaying as an expanded composite.
	 */
	public boolean getClose(CompositionDimension d) {

		// A dimension that was never closed or opened reads as open (false).
		Boolean b = (Boolean)closedVector.get(d);

		if (b == null) return false;

		return b.booleanValue();
	}

	/**
	 * Main method for opening/closing A (not ALL) mellerix and their interface nodes.
	 *
	 */

	public void setVisible(CompositionDimension d, boolean visible) {

		// Each dimension maps to a list of graph nodes; a component can appear more than once in
		// one graph.
		Vector vector = (Vector) graphicWrappers.get(d);

		// With no nodes for d, the first stored list is used instead, if there is one; after
		// detachWrapper the map is null and this throws NullPointerException.
		if (vector == null && !graphicWrappers.isEmpty())
			vector = (Vector) graphicWrappers.elements().nextElement();

		if (vector != null) {

			for (int i = 0; i < vector.size(); i++) {

				BasicNode node = (BasicNode) vector.elementAt(i);

				if(node instanceof BasicCompositeNode) {
					((BasicCompositeNode)node).setVisible(d, visible);
				} else
					node.setVisible(d, visible);
			}
			return;
		}

		System.out.println(this+": graphicWrapper for dim("+d
				+") is NULL!!!");
	}

	/**
	 * Returns the visibility of the first graph node wrapping this component in
	 * the given view.
	 *
	 * @param d Identifier for this component's view
	 */
	public boolean getVisible(CompositionDimension d) {

		Vector vector = (Vector) graphicWrappers.get(d);

		// The same fallback as setVisible applies here, and it fails the same way on a detached
		// map.
		if (vector == null && !graphicWrappers.isEmpty())
			vector = (Vector) graphicWrappers.elements().nextElement();

		// Reports only the first node's visibility; the list is never created empty, so
		// elementAt(0) exists.
		return (vector != null) ? ((BasicNode) vector.elementAt(0)).getVisible(d) : true;
	}

	/**
	 * Reads the named bean property of an object through its read method.
	 *
	 * @return the property value, or null if there is no readable property of that name
	 */
	public Object getPropertyValue(Object o, String property) {
		try {
			PropertyDescriptor[] descriptors = Introspector.getBeanInfo(o.getClass()).getPropertyDescriptors();
			Object[] noArgs = new Object[0];

			for (int i = 0; i < descriptors.length; i++) {
				PropertyDescriptor descriptor = descriptors[i];

				if (descriptor.getName().equals(property)) {
					Method reader = descriptor.getReadMethod();

					if (reader != null)
						return reader.invoke(o, noArgs);
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected static void registerMonitoredProperty(String s) {
        monitoredPropertyList.add(s);
    }

    transient Object wrapper;	// This is the graph node that reps this block in each graph

	transient Hashtable graphicWrappers = new Hashtable();

	transient Method getVisibleMID = null;
    transient Method setVisibleMID = null;

	/**
	 * Only a composite node also becomes the default wrapper returned for unknown keys.
	 */
	public void setGraphicWrapper(Object key, Object wrapper) {
		if (wrapper instanceof BasicCompositeNode)
			this.wrapper = wrapper;

		Vector vector = (Vector) graphicWrappers.get(key);

		if (vector == null) {
			vector = new Vector();
			graphicWrappers.put(key, vector);
		}

		vector.add(wrapper);
	}

	public Object getGraphicWrapper(Object key) {
		Vector vector = (Vector) graphicWrappers.get(key);

		// An unknown key falls back to the default wrapper, which may be null.
		return (vector == null) ? wrapper : vector.elementAt(0);
	}

	public Object getGraphicWrappers(Object key) {
		Vector vector = (Vector) graphicWrappers.get(key);

		// Returns either a Vector or a single node, so callers must check the type.
		return (vector == null) ? wrapper : vector;
	}

	public char getDirection() {
		if (interfaze != null) {
			if (interfaze.getWrite() && !interfaze.getRead())
				return 'W';
			else if (!interfaze.getWrite() && interfaze.getRead())
				return 'R';
			else if (interfaze.getWrite() && interfaze.getRead())
				return 'B';
		}
		// No known direction
		return ' ';
	}

    /**
     * After this call graphicWrappers is null, so setGraphicWrapper, getGraphicWrapper and the
     * visibility methods throw NullPointerException until it is replaced.
     */
    public void detachWrapper() {
        graphicWrappers = null;
        wrapper = null;
		getVisibleMID = null;
	    setVisibleMID = null;
		if (interfaze != null) interfaze.detachWrapper();
    }

	/**
	 * Sets the wrapper to whatever the caller wants.
	 * @param wrapper Any old object
	 */
	public void setWrapper(Object wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * Returns the wrapper object for this component
	 * @return The wrapper
	 */
	public Object getWrapper() {
		return wrapper;
	}

	/** Accessor to the number of parents registered currently */

	public int numParents() {
		return parents.size();
	}

	// Components (and their interfaces) can have parent applications
	Vector parents = new Vector(1, 1);

	public Vector getParents() { return parents; }

	/**
	 * Registers a BeanContext as a parent composition
	 * @param parent The BeanContext that we become a child of
	 */
	public void registerParent(Object parent) {
		// Keeps each parent at most once.
		if (!parents.contains(parent))
			parents.add(parent);
	}

	/**
	 * Unregisters a BeanContext as a parent composition
	 * @param parent The parent to unregister
	 */
	public void unregisterParent(Object parent) {
		if (parents.contains(parent))
			parents.remove(parent);
	}

	/**
	 * Tells this component's parents to no longer regard this component as a child.
	 *
	 */
	public void detachFromParents() {

		// Each parent must be a BeanContext. BeanContext.remove may call back into
		// unregisterParent and shrink this list while the index loop is running.
		Object[] parentArray = parents.toArray();
		for (int i = 0; i < parentArray.length; i++)
			((BeanContext)parentArray[i]).remove(this);
	}

	private void init() {
        // so that we now use this proxies MUTABLE behavior iface-wise
        setPropertyListenerProxy(this);
	}

	protected String priority = "default";

	/**
	 * Assigns this coupler a priority of comprehension.
	 */
	public void setPriority(String p) {
		priority = p;
	}

	public String getPriority() { return priority; }

	protected String importance = "default";

	/**
	 * Assigns this coupler an importance of comprehension.
	 */
	public void setImportance(String i) {
		importance = i;
	}

	public String getImportance() { return importance; }

	protected boolean synchronousActivation = false;

	public void setSynchronousActivation(boolean b) {
		boolean old = synchronousActivation;
		synchronousActivation = b;
		firePropertyChange("SynchronousActivation", new Boolean(old), new Boolean(b));
	}

	public boolean getSynchronousActivation() {
		return synchronousActivation;
	}

	public boolean inCycle()  {
		if (protocolAgent != null)
			return protocolAgent.inCycle();
		return false;
	}

	public int getNumberOfConnections()  {
		if (protocolAgent != null)
			return protocolAgent.getNumberOfConnections();
		return 0;
	}

	public void updateConnectionStatus()  {
		 ((BasicNode) wrapper).update();
	}

	public boolean running = false;

	public boolean hasPropertyListeners = true;

	public void setHasPropertyListeners(boolean b) {
		hasPropertyListeners = b;
	}

	public boolean hasPropertyListeners() {
		return hasPropertyListeners;
	}

    protected String name = new String("name");

    public void setName(String n) {
        name = n;
    }

    public String getName() {
        return name;
    }


    // Period Constants

	protected boolean parentSynchronous = true;

	public void setParentSynchronous(boolean s) {
		parentSynchronous = s;
	}

	public boolean getParentSynchronous() {
		return parentSynchronous;
	}

	protected float  parentPeriodRatio  = 1;

	public void setParentPeriodRatio(float r) {
		parentPeriodRatio = r;

		if (parentSynchronous) {
			// With parent period 2 s + 500000000 ns and ratio 0.5, nanoPeriod is 2500000000,
			// newNanos is 1250000000, giving 1 s and 250000000 ns. Math.ceil rounds a fractional
			// nanosecond result up.
			long nanoPeriod =  parentPeriodSeconds*1000000000L + parentPeriodNanos;

			// The float ratio is widened to double before multiplying, but a float holds only
			// about seven significant digits, so the ratio itself may already be inexact before
			// the product is rounded up.
			long newNanos = (long)Math.ceil((double)parentPeriodRatio*nanoPeriod);

			long secs = newNanos/1000000000L;
			long nanos = newNanos%1000000000L;

			// Seconds are set before nanos, so listeners see two separate events and briefly
			// observe the new seconds with the old nanos.
			setPeriodSeconds(secs);
			setPeriodNanos(nanos);
		}
	}

	public float getParentPeriodRatio() {
		return parentPeriodRatio;
	}

	/**
	 * The period is held as whole seconds plus a nanosecond remainder; the derived setters always
	 * keep the nanosecond part in 0..999999999.
	 */
	protected long 	 periodSeconds 	= 0;
    protected long	 periodNanos   	= 0;

	public void setPeriodSeconds(long s) {
		long old = periodSeconds;
		periodSeconds = s;
		firePropertyChange("PeriodSeconds", new Long(old), new Long(s));
	}

	public long getPeriodSeconds() {
		return periodSeconds;
	}

	public void setPeriodNanos(long  n) {
		long old = periodNanos;
		periodNanos = n;
		firePropertyChange("PeriodNanos", new Long(old), new Long(n));
	}

	public long getPeriodNanos() {
		return periodNanos;
	}

	// Deadline Constants

	protected long 	deadlineSeconds   = 0;
    protected long	deadlineNanos     = 0;

	public void setDeadlineSeconds(long s) {
		// The previous value is recorded so scheduleDeadline can detect the change and report it.
		oldDeadlineSeconds = deadlineSeconds;
		deadlineSeconds = s;
		scheduleDeadline();
	}

	public long getDeadlineSeconds() {
		return deadlineSeconds;
	}

	public void setDeadlineNanos(long  n) {
		oldDeadlineNanos = deadlineNanos;
		deadlineNanos = n;
		scheduleDeadline();
	}

	public long getDeadlineNanos() {
		return deadlineNanos;
	}

	// Cost Constants

	protected long 	costSeconds   = 0;
    protected long	costNanos     = 0;

	public void setCostSeconds(long s) {
		long old = costSeconds;
		costSeconds = s;
		firePropertyChange("CostSeconds", new Long(old), new Long(costSeconds));
	}

	public long getCostSeconds() {
		return costSeconds;
	}

	public void setCostNanos(long  n) {
		long old = costNanos;
		costNanos = n;
		firePropertyChange("CostNanos", new Long(old), new Long(costNanos));
	}

	public long getCostNanos() {
		return costNanos;
	}

	public void fireVetoableChange(String property, Object oldValue, Object newValue)
    	throws PropertyVetoException {
    	if ( monitoredPropertyList.contains(property) )
        	super.fireVetoableChange(property, oldValue, newValue);
    }

	/**
	 * Only names registered in the static monitoredPropertyList are fired; a change to any other
	 * property name is silently dropped.
	 */
	public void firePropertyChange(String property, Object oldValue, Object newValue) {
    	if ( monitoredPropertyList.contains(property) )
        	super.firePropertyChange(property, oldValue, newValue);
    }

    /**
     * Listeners for unregistered property names are never added, so such a registration has no
     * effect and reports nothing.
     */
    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
    	if ( monitoredPropertyList.contains(property) )
        	super.addPropertyChangeListener(property, listener);
    }

    public void addVetoableChangeListener(String property, VetoableChangeListener listener) {
    	if ( monitoredPropertyList.contains(property) )
        	super.addVetoableChangeListener(property, listener);
    }

	public Interface getInterface() {
		return interfaze;
	}

	/**
	 * When a state manager exists, its control-interface vector is returned with this interface
	 * appended, so it is not a fresh copy.
	 */
	public Vector getInterfaces(Object parent) {
		// If no StateMgr for our children to find, we let them use our own.
		Vector vector = (stateMgr == null) ? new Vector() : stateMgr.getControlInterfaces();
		vector.add(interfaze);
		return vector;
	}

    public void propertyChange(PropertyChangeEvent event) {
  		// The scope and ExportedScope events from children or the interface are re-fired as this
  		// component's own, passing them up the tree.
  		if (event.getPropertyName().equals("scope"))
 			 firePropertyChange("scope", event.getOldValue(), event.getNewValue());

  		else if (event.getPropertyName().equals("ExportedScope"))
 			 firePropertyChange("ExportedScope", event.getOldValue(), event.getNewValue());

        else if (event.getPropertyName().equals("ProtocolAgent"))
            ;

       else if (event.getPropertyName().equals("PeriodSeconds")) {
			// A parent's new period seconds are cached and combined with the cached parent nanos,
			// so both values must arrive before the derived period is complete.
			parentPeriodSeconds = ((Long)event.getNewValue()).longValue();

			if (parentSynchronous) {
				long nanoPeriod =  parentPeriodSeconds*1000000000L + parentPeriodNanos;

				long newNanos = (long)Math.ceil((double)parentPeriodRatio*nanoPeriod);

				long secs = newNanos/1000000000L;
				long nanos = newNanos%1000000000L;

				setPeriodSeconds(secs);
				setPeriodNanos(nanos);
			}
		}
		else if (event.getPropertyName().equals("PeriodNanos")) {
			parentPeriodNanos = ((Long)event.getNewValue()).longValue();

			if (parentSynchronous) {
				long nanoPeriod =  parentPeriodNanos + parentPeriodSeconds*1000000000L;
				long newNanos = (long)Math.ceil((double)parentPeriodRatio*nanoPeriod);

				long secs = newNanos/1000000000L;
				long nanos = newNanos%1000000000L;

				setPeriodSeconds(secs);
				setPeriodNanos(nanos);
			}
		}
		else if (event.getPropertyName().equals("CostNanos")) {
			// A child's cost is folded into this component's total as a delta: total minus the
			// child's old value plus its new value. With a total of 300, a child moving from 100
			// to 150 gives 350.
			long oldNextCostNanos = ((Long)event.getOldValue()).longValue();
			long nextCostNanos = ((Long)event.getNewValue()).longValue();

			// The event is fired before costNanos is updated, so listeners that read getCostNanos
			// during the event still see the old total.
			firePropertyChange("CostNanos", new Long(costNanos),
							   new Long(costNanos - oldNextCostNanos + nextCostNanos));

			// Nanos are summed without carrying into costSeconds, so the total may exceed
			// 999999999.
			costNanos = (costNanos - oldNextCostNanos + nextCostNanos);
		}
		else if (event.getPropertyName().equals("CostSeconds")) {
			long oldNextCostSeconds = ((Long)event.getOldValue()).longValue();
			long nextCostSeconds = ((Long)event.getNewValue()).longValue();

			firePropertyChange("CostSeconds", new Long(costSeconds),
							   new Long(costSeconds - oldNextCostSeconds + nextCostSeconds));

			costSeconds = (costSeconds - oldNextCostSeconds + nextCostSeconds);
		}
		else if (event.getPropertyName().equals("DeadlineNanos")) {

            // The parent's new deadline nanos are cached and combined with the cached parent
            // deadline seconds.
            parentDeadlineNanos = ((Long)event.getNewValue()).longValue();
            long tmpDeadline =  parentDeadlineNanos + parentDeadlineSeconds*1000000000L;

			if (parentSynchronous) {
				// When synchronized to the parent, the combined deadline is scaled by the period
				// ratio and rounded up, then split back into seconds and nanos.
				tmpDeadline = (long)Math.ceil((double)parentPeriodRatio*tmpDeadline);
			}

			// Each setter calls scheduleDeadline, which fires only for fields whose value actually
			// changed since the last fire.
			setDeadlineSeconds(tmpDeadline/1000000000L);
			setDeadlineNanos(tmpDeadline%1000000000L);
		}
		else if (event.getPropertyName().equals("DeadlineSeconds")) {
            parentDeadlineSeconds = ((Long)event.getNewValue()).longValue();
            long tmpDeadline =  parentDeadlineSeconds*1000000000L + parentDeadlineNanos;

			if (parentSynchronous) {
				tmpDeadline  = (long)Math.ceil((double)parentPeriodRatio*tmpDeadline);
			}

			setDeadlineSeconds(tmpDeadline/1000000000L);
			setDeadlineNanos(tmpDeadline%1000000000L);
		}
		else if (event.getPropertyName().equals("SynchronousActivation")) {
			// Synchronous activation is copied from the parent, and firing it again passes it on
			// to this component's own children.
			setSynchronousActivation(((Boolean)event.getNewValue()).booleanValue()) ;
		}
    }
    /**
     * Detaches the graph nodes that are wrapping each port and coupler contained in THIS composite. Useful
     * for producing a fresh, unedited application graph from a previously edited one.
     *
     */
    public void detachWrappers() {

        // Wrappers are detached depth-first: this component first, then each child, recursing into
        // nested components.
        this.detachWrapper();

        Object[] children = copyChildren();

        Object child;

        for (int i = 0; i < children.length; i++) {

            child = children[i];

            // Children that are not CouplerElements are skipped by swallowing the cast failure.
            try {((CouplerElement)child).detachWrapper();} catch (Exception e) {}

            if (child instanceof Coupler)
                ((Coupler)child).detachWrapper();

            if (child instanceof CouplerComponent)
                ((CouplerComponent)child).detachWrappers();
        }
    }

	private Thread[] threads;

	protected ProtocolAgent protocolAgent = null;
	protected StateMgr stateMgr   = null;
	protected ApplicationAgent applicationAgent = null;
	protected Interface interfaze = null;

	long parentPeriodSeconds = 0;
    long parentPeriodNanos   = 0;

	long parentDeadlineSeconds = 0;
    long parentDeadlineNanos   = 0;

	/** Thread running this component.  */
	private Thread thread = null;

	/** Method to see if we're running. */
	public synchronized boolean running() {
		if (thread == null)
			return false;
		return thread.isAlive();
	}

	/**
	 * Fires a change for each deadline field that differs from its last fired value, then records
	 * the new value as fired, so repeating the same value fires nothing.
	 */
	public void scheduleDeadline() {
		if (oldDeadlineNanos != deadlineNanos) {
			firePropertyChange("DeadlineNanos", new Long(oldDeadlineNanos), new Long(deadlineNanos));
			oldDeadlineNanos = deadlineNanos;
		}
		
		if (oldDeadlineSeconds != deadlineSeconds) {
			firePropertyChange("DeadlineSeconds", new Long(oldDeadlineSeconds), new Long(deadlineSeconds));
			oldDeadlineSeconds = deadlineSeconds;
		}
	}

	protected long oldDeadlineNanos = 0;
	protected long oldDeadlineSeconds = 0;

	/** Method to spawn a thread and run this object.  */
	synchronized public Thread start() {
		// Each call starts a new thread, replacing the reference to any earlier one.
		thread = new Thread(this);
		thread.start();
		return thread;
	}

	/** Method to spawn all tasks.  */
	public void run() {

		System.out.println("Starting port.interface("+interfaze+")");
		running = true;

		// A state manager's control protocol agents are started alongside the manager, appended
		// right after it.
		Object children[] = copyChildren();

		System.out.print("Children [");

		for (int i = 0; i < children.length; i++)
			System.out.print(children[i]);

		System.out.println("]");

		Vector startVector = new Vector();

		for (int i = 0; i < children.length; i++) {
			startVector.add(children[i]);

			if (children[i] instanceof StateMgr) {
				Vector managedProtocolAgents = ((StateMgr)children[i]).getControlProtocolAgents();

				System.out.print("\t\t ControlPA's [");

				for (int j = 0; j < managedProtocolAgents.size(); j++)
					System.out.print(", "+managedProtocolAgents.get(j));

				System.out.println("]");

				startVector.addAll(managedProtocolAgents);
			}
		}

		Object newChildren[] = startVector.toArray();

		System.out.print("Expanded Children [");
		for (int i = 0; i < newChildren.length; i++)
			System.out.print(newChildren[i]);

		System.out.println("]");

		threads = new Thread[newChildren.length];

		// j counts started RTTasks, so non-task entries leave null slots only at the end of
		// threads.
		for (int i = 0, j = 0; i < newChildren.length; i++) {
			if (newChildren[i] instanceof RTTask) {
				synchronized(newChildren[i]) {
					// A task that is already running is not restarted; its slot stays null.
					if (!((RTTask)newChildren[i]).running())
						threads[j] = ((RTTask)newChildren[i]).start();

					while(!((RTTask)newChildren[i]).running() && (threads[j] == null || threads[j].isAlive()));

					j++;
				}
			}
		}

		// Colocated mellerix wait for the threads they started.
		if (this instanceof ColocatedCoupler) {
			// Only a ColocatedCoupler blocks until all the threads it started have finished; other
			// components return right away.
			for (int i = 0; i < threads.length; i++)
				try {
					if (threads[i] != null)
						threads[i].join();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		}
	}

	/**
	 * Method called when the service is no longer available from the provider.
	 */
	public void serviceRevoked(BeanContextServiceRevokedEvent event) {
	}

	/**
	 * Main method for removing a child from the bean.
	 *
	 * @param o The child for the BeanContext to remove. Can be any one of the
	 * legal members of a coupler or coupler component.
	 */
	public boolean remove(Object o) {
		// Removing a protocol agent also revokes its service and tells listeners the agent is now
		// null.
		if (o instanceof ProtocolAgent) {
			if (super.remove(o)) {
				revokeService(o.getClass(), (BeanContextServiceProvider)o, true);
				protocolAgent = null;
				firePropertyChange("ProtocolAgent", o, null);
			}
		} else if (o instanceof StateMgr) {
			if (super.remove(o))
				stateMgr = null;
		} else if (o instanceof ApplicationAgent) {
			// Removing the application agent clears the interface reference as well, although
			// interfaze itself remains a child.
			if (super.remove(o))
				interfaze = null;
		} else {
			super.remove(o);
			if (o instanceof CouplerComponent)
				((CouplerComponent)o).unregisterParent(this);
		}
		// Always reports true, even when the object was not a child.
		return true;
	}

	/**
	 * Main method for adding a child to the bean. This method can add interfaces,
	 * control interfaces, state managers, and parent components. Only one interface
	 * and state manager per port are allowed. If given an S/M, this component will
	 * propagate any existing interfaces to the s/m as the new manager each.
	 * An added interface is kept, and its application agent is added as the child.
	 *
	 * @param o The component, interface, or s/m that this BeanContext will become
	 * the parent for.
	 */
	public boolean add(Object o)
				throws UnsupportedOperationException, ClassCastException,
					   IllegalArgumentException {

		// Null is refused outright instead of being passed on to the superclass.
		if (o == null) return false;

		boolean ret = false;

		// The interface itself is not added as a child; its application agent is added in its
		// place. A second interface of the same class falls through without replacing the first,
		// while a different class is refused.
		if (o instanceof Interface) {
			if (interfaze == null) {
				interfaze = (Interface)o;

				// The interface must supply an ApplicationAgent or the cast fails; a null agent
				// leaves o null for the steps below.
				o = ((Interface)o).getApplicationAgent();
				applicationAgent = (ApplicationAgent)o;

				if ( stateMgr != null ) {
					Object child;
					StateMgr localStateMgr;
					for (Iterator iter = iterator(); iter.hasNext(); ) {
						child = iter.next();
						if (child instanceof StateMgr) {
							localStateMgr = (StateMgr)child;

							localStateMgr.addInterface(interfaze);

							fireServiceAdded(localStateMgr.getClass());
						}
					}
				}
				if ( protocolAgent != null ) {
					protocolAgent.setInterface(interfaze);

					interfaze.setProtocolAgent(protocolAgent);

					fireServiceAdded(protocolAgent.getClass());
				}

				// Just fired so our assigner gives us an ID in grapher mode
				firePropertyChange("ExportedScope", interfaze, interfaze);
				interfaze.addPropertyChangeListener("scope", getPropertyListenerProxy());
				if( applicationAgent != null) {
					((ApplicationAgentBase)applicationAgent).addPort(this);
				}
			} 
			else {
				if (!interfaze.getClass().equals(o.getClass()))
					return false;
			}
		}

		// Every state manager is attached to the interface and parent, but only the first becomes
		// stateMgr; later ones are still added as children.
		if (o instanceof StateMgr) {

			StateMgr oldStateMgr = stateMgr;

			if ( interfaze != null ) {
				((StateMgr)o).addInterface(interfaze);
			}

			((StateMgr)o).registerParent(this);

			if (stateMgr == null) {

				stateMgr = (StateMgr)o;

				// The manager and agent listen to each other, and an extra SMSyncInterface carries
				// state-sync changes.
				if ( applicationAgent != null ) {
					// Make this stateMgr listen to this application agent
					stateMgr.addStateChangedListener(applicationAgent, interfaze);
					applicationAgent.addStateChangedListener(stateMgr,interfaze);
				        // And add a special interface to listen to state changes
					applicationAgent.addStateChangedListener(stateMgr,new SMSyncInterface());

					if ( stateMgr instanceof MergingStateManager && interfaze != null && this instanceof InternalPort) {
						((MergingStateManager)stateMgr).registerInternalInterface((MergingInterface)interfaze);
					}
				}

			}
		}

		// A new protocol agent replaces the old one without removing the old one from the
		// children.
		if (o instanceof ProtocolAgent) {

			if (interfaze != null) {

				((ProtocolAgent)o).setInterface(interfaze);
				interfaze.setProtocolAgent((ProtocolAgent)o);
			}

			ProtocolAgent oldProtocolAgent = protocolAgent;

			protocolAgent = (ProtocolAgent)o;

			protocolAgent.registerParent(this);

			// Tell listeners that the protocol agent has changed.
			firePropertyChange("ProtocolAgent", oldProtocolAgent, protocolAgent);
		}

		if (o instanceof CouplerComponent)
			((CouplerComponent)o).registerParent(this);

		// Listener wiring happens only when the superclass actually adds the child, so re-adding a
		// child does not register duplicate listeners.
		if (o != null && super.add(o)) {

			if (o instanceof ApplicationAgent)
				((BeanContextChild)o).addPropertyChangeListener("ProtocolAgent",
																getPropertyListenerProxy());
			else if (o instanceof ProtocolAgent) {
				this.addPropertyChangeListener("PeriodNanos", (PropertyChangeListener)o);
				this.addPropertyChangeListener("PeriodSeconds", (PropertyChangeListener)o);
				this.addPropertyChangeListener("DeadlineNanos", (PropertyChangeListener)o);
				this.addPropertyChangeListener("DeadlineSeconds", (PropertyChangeListener)o);
				this.addPropertyChangeListener("CostSeconds", (PropertyChangeListener)o);
				this.addPropertyChangeListener("CostNanos", (PropertyChangeListener)o);
				((BeanContextChild)o).addPropertyChangeListener("ProtocolAgent",
																getPropertyListenerProxy());
			} else if (o instanceof CouplerComponent) {
				CouplerComponent c = (CouplerComponent)o;

				this.addPropertyChangeListener("PeriodNanos", c.getPropertyListenerProxy());
				this.addPropertyChangeListener("PeriodSeconds", c.getPropertyListenerProxy());
				this.addPropertyChangeListener("DeadlineNanos", c.getPropertyListenerProxy());
				this.addPropertyChangeListener("DeadlineSeconds", c.getPropertyListenerProxy());
				((BeanContextChild)o).addPropertyChangeListener("CostSeconds", getPropertyListenerProxy());
				((BeanContextChild)o).addPropertyChangeListener("CostNanos", getPropertyListenerProxy());
				((BeanContextChild)o).addPropertyChangeListener("ProtocolAgent", getPropertyListenerProxy());
				((BeanContextChild)o).addPropertyChangeListener("Children", getPropertyListenerProxy());
				((BeanContextChild)o).addPropertyChangeListener("scope", getPropertyListenerProxy());

				this.addPropertyChangeListener("SynchronousActivation", c.getPropertyListenerProxy());

                // Fire updates on our period and deadline, so the child will know how fast to go.
                firePropertyChange("PeriodSeconds", new Long(0), new Long(this.getPeriodSeconds()));
                firePropertyChange("PeriodNanos", new Long(0), new Long(this.getPeriodNanos()));

                firePropertyChange("DeadlineSeconds", new Long(0), new Long(this.getDeadlineSeconds()));
                firePropertyChange("DeadlineNanos", new Long(0), new Long(this.getDeadlineNanos()));

			}

			if (o instanceof StateMgr) {
				((BeanContextChild)o).addPropertyChangeListener("CostSeconds",                                                               getPropertyListenerProxy());
				((BeanContextChild)o).addPropertyChangeListener("CostNanos",                                                               getPropertyListenerProxy());
			}

			// A child component returns true here, but the method returns false for children that
			// are neither service providers nor successfully added as services.
			if (o instanceof CouplerComponent)
				return true;
			else if (o instanceof BeanContextServiceProvider) {

				// A service is revoked at once only when an interface exists; otherwise it is
				// added without firing.
				if (interfaze != null)
					ret = addService(o.getClass(), (BeanContextServiceProvider)o, true);
				else
					ret = addService(o.getClass(), (BeanContextServiceProvider)o, false);
			}

			if (o instanceof BeanContextChild) {

				// Any BeanContextChild child must also implement BeanContextServicesListener, or
				// this cast fails.
				addBeanContextServicesListener((BeanContextServicesListener)o);
				if (interfaze != null)
					fireServiceAdded(new BeanContextServiceAvailableEvent(this, o.getClass()));
			}
		}
		return ret;
	}

	/**
	 * Accessor method for the StateManager
	 * @return a vector holding the state manager, if there is one
	 */
	public Vector getStateManagers(Object ref) {

		Vector vector = new Vector();

		if (stateMgr != null)
			vector.add(stateMgr);

		return vector;
	}

	public ApplicationAgent getApplicationAgent() {
		return applicationAgent;
	}

	/**
	 * Accessor method for the ProtocolAgent
	 * @return PROTOCOL_AGENT protocolAgent
	 */
	public ProtocolAgent getProtocolAgent() {
		return protocolAgent;
	}

	public Vector getProtocolAgents(Object ref) {

   		if ( stateMgr == null )
			System.out.println("\t\t###CouplerComponent.getProtocolAgents(): ARGGG! stateMgr == null");

		// As with getInterfaces, the manager's own vector is extended, not copied.
		Vector vector = (stateMgr == null) ? new Vector() : stateMgr.getControlProtocolAgents();

		if (protocolAgent != null)
			vector.add(protocolAgent);

		return vector;
	}

	public void processComponent(CouplerHelper ch) {
		// Children are processed before this component, so the helper sees the tree depth-first
		// and bottom-up.
		Iterator e = iterator();

		while (e.hasNext()) {
			Object elem = e.next();

			((CouplerElement)elem).processComponent(ch);
		}

		ch.processComponent(this);
	}

	/**
	 * Loads a class by name, reporting a missing class as NoClassDefFoundError.
	 */
	static Class classForName (String type) {
		Class clas = null;
		try {
			// A ClassNotFoundException is rethrown as an Error, so a failure during static
			// initialization surfaces as ExceptionInInitializerError.
			clas = Class.forName (type);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage ());
		}
		return clas;
	}
}
