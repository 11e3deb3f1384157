/*
 * Holds the contract that an application agent and a protocol agent share, plus the scope that
 * decides which interfaces can couple. Scope is kept twice: scopeSet holds the coupler elements
 * themselves, and the scope string holds one class-name-plus-ID-hash token per element, ending in
 * ':'. addToScope and removeFromScope update both records and fire a "scope" property change.
 * haveSharedScope and compatibleWith compare scope strings, and isConnectedTo checks the protocol
 * agents' propagation listeners. Property listeners are kept per property name and graphic
 * wrappers per composition dimension.
 */
package mellerix;

import diva.graph.basic.BasicNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextMembershipListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Vector;

import timeweaver.dimensions.CompositionDimension;

//  Interface is used for contract-based coupling.
//  Field name = the name of the interface;
//  Field period = refresh period for a given interface
//  Field deadline = explicit deadline if desired
//  Field ApplicationAgent = the optional ApplicationAgent the interface appears in.
//  Field ProtocolAgent = the optional ProtocolAgent the interface appears in.

public class Interface implements java.io.Serializable,  CouplerElement, BeanContext {
	
	
	public transient ID id = new ID();
	public ID ID() {
	    return id;
	  }
	
	public  transient static Class dimensionClass;
	static {
	 // Loads the CompositionDimension class once, reusing compositionDimensionClass if it is
	 // already cached; a missing class surfaces as NoClassDefFoundError from classForName.
	 dimensionClass = (Interface.compositionDimensionClass==null)?(Interface.compositionDimensionClass=classForName("timeweaver.dimensions.CompositionDimension")):Interface.compositionDimensionClass ;
	}
	public CompositionDimension getOwnerDimension() {
	    return _dimension;
	  }

	  public void setOwnerDimension(CompositionDimension d) {
	    _dimension = d;
	  }

	  protected transient CompositionDimension _dimension;
	  
	  public boolean isComposite() {
		    return false;
		  }

		  public static final String elementType = "Interface";

		  public String getElementType() {
		    return elementType;
		  }
		  
	  public void processComponent(CouplerHelper component) {}
	  
	  public String SMheader = "";

	  /** The name of the protocol agent that sent this state, and the only one that should get it when singleTarget is set. */
	  public String sourceProtocolAgent;
	  /**
	   * InvocationStateManager sets this, together with singleTarget, on a callee's reply to name
	   * the one agent that should receive it.
	   */
	  public String targetProtocolAgent;
	  public boolean singleTarget = false;
	  
	  /**
	   * Keyed by composition dimension and created lazily by setVisible or setGraphicWrapper; the
	   * values must be BasicNode for the visibility calls.
	   */
	  transient Hashtable _graphicWrappers = null;
	  
	  /**
	   * Looks up the wrapper for dim and falls back to whichever wrapper the Hashtable enumerates
	   * first; with no wrappers at all, nothing happens.
	   */
	  public void setVisible(CompositionDimension dim, boolean vis) {
	    if (_graphicWrappers == null)
	      _graphicWrappers = new Hashtable();
	    Object nodeGraphic = _graphicWrappers.get(dim);
	     // if there is no graphic for this dimension, use the first one registered
		if (nodeGraphic==null) {
	      Enumeration graphics = _graphicWrappers.elements();
		  if (graphics != null && graphics.hasMoreElements()) {
	     nodeGraphic = _graphicWrappers.elements().nextElement();}
	     }
	    if (nodeGraphic != null) {
	      ((BasicNode)nodeGraphic).setVisible(dim, vis);
	    }
	  } // setVisible

	  
	  /**
	   * Uses the same lookup as setVisible, and reports true when there are no wrappers.
	   */
	  public boolean getVisible(CompositionDimension dim) {
		    if (_graphicWrappers != null) {
		      Object nodeGraphic = _graphicWrappers.get(dim);
		      // if there is no graphic for this dimension, use the first one registered
				if (nodeGraphic==null) {
		      Enumeration graphics = _graphicWrappers.elements();
			  if (graphics != null && graphics.hasMoreElements()) {
		     nodeGraphic = _graphicWrappers.elements().nextElement();}
		     }
		    if (nodeGraphic != null) {
		      return (((BasicNode)nodeGraphic).getVisible(dim));
		    }
		    }
		    return true;
		  } // getVisible
	  
	  
	public void setProtocolAgent(ProtocolAgent protocolAgent) {
		this.protocolAgent = protocolAgent;
	}

	
	  public void setGraphicWrapper(Object dim, Object gw) {
		    if (_graphicWrappers == null)
		      _graphicWrappers = new Hashtable();
		    _graphicWrappers.put(dim, gw);
		  }
		  public Object getGraphicWrapper(Object dim) {
		    if (_graphicWrappers == null)
		      return null;
		    return _graphicWrappers.get(dim);
		  }
	  
	  static Class compositionDimensionClass;
	  
	  
	  /**
	   * Drops the wrapper, both agents and both scope records; no scope property change is fired.
	   */
	  public void detachWrapper()
	  {
		  wrapper=null;
		  setApplicationAgent(null);
		  setProtocolAgent(null);
		  scopeSet=null;
		  scope=null;
	  }
	   
	  transient Object wrapper;
	  public void setWrapper(Object wrapper)
	  {
		  this.wrapper=wrapper;
	  }
	  public Object getWrapper()
	  {
		  return wrapper;
	  }
	  
	  /**
	   * Holds one token per scoped element: the class name, then its ID hash, then ':'. For
	   * example, a mellerix.Coupler whose ID hashes to 42 adds "mellerix.Coupler42:". This string
	   * is serialized while scopeSet is transient, so after deserialization the string keeps its
	   * tokens while the set starts empty.
	   */
	  public String scope;
	  public String exportedInScope;
	  public transient Vector scopeSet=null;
  /**
   * Fires the scope change (old value this, new value null) before removing, then cuts the
   * element's token out of the string.
   */
  public void removeFromScope(Object comp){
	  
	  if(comp==null)
	  return;
	  else if(scopeSet==null)
	  return;
	  if(scopeSet.contains(comp))
	  {
	          firePropertyChange("scope", this, null);
		scopeSet.remove(comp);
		
		String str_id=comp.getClass().getName()+Integer.toString(((CouplerElement)comp).ID().hashCode())+":";
		// Relies on addToScope having added the token; the cut runs from the token's start through
		// its ':', so removing B2 from "A1:B2:" leaves "A1:".
		int idx=scope.indexOf(str_id);
		int idx_col=scope.indexOf(':',idx)+1;
		scope=scope.substring(0,idx)+scope.substring(idx_col);
		
		
		
	  }
	  
	  
  }
  /**
   * Duplicates are ignored, and a non-null element must implement CouplerElement or the token cast
   * fails.
   */
  public void addToScope(Object comp) {
	if(comp==null)
	  return;
    else if(scopeSet==null)
    scopeSet=new Vector();
    if(!scopeSet.contains(comp)) {
	        scopeSet.add(comp);
		
		
		
		if(scope==null)
	scope=comp.getClass().getName()+Integer.toString(((CouplerElement)comp).ID().hashCode())+":";
	  else
		scope=scope+comp.getClass().getName()+Integer.toString(((CouplerElement)comp).ID().hashCode())+":";
		
		
	         // Fired only when an element is newly added, with old value null and new value this.
	         firePropertyChange("scope", null, this);

}
  }
  
  /**
   * Compares whole scope strings, so the same elements added in a different order count as
   * different scopes.
   */
  public boolean haveSameScope(Interface i)
  {
  	return Objects.equals(scope, i.scope);
  }
  /**
   * Splits i's scope at each ':' and returns true as soon as one token occurs in this scope. For
   * example, with this "X42:" and i "X7:X42:", "X7" is not found but "X42" is, giving true. Either
   * scope being null gives false.
   */
  public boolean haveSharedScope(Interface i)
  {
  	String str=i.scope;
	
  	if(str==null || scope==null)
	return false;
	int index1=0,index2=0;
	index2=str.indexOf(':');
	while(index2!=-1)
	{
	 	if(scope.indexOf(str.substring(index1,index2))!=-1)
		return true;
		index1=index2+1;
		index2=str.indexOf(':',index1);
	}
	
	return false;
	
  }
  
  /**
   * Needs the exact same runtime class and at least one shared scope token.
   */
  public boolean compatibleWith(Interface i) {
	  if (i==null) return false;
	  return (getClass().equals(i.getClass()) && this.haveSharedScope(i));
  }
  
  /**
   * Returns true only when i's protocol agent lists this interface's protocol agent among its
   * propagation listeners.
   */
  public boolean isConnectedTo(Interface i) {
	  ProtocolAgent pa = i.getProtocolAgent();
	  if (pa!=null) return pa.propagationListeners.contains(this.protocolAgent);
	  return false;
  }

  /**
   * Creates scopeSet if it is missing, so a query alone turns a null set into an empty one.
   */
  public boolean hasScope(Object comp){
	if(scopeSet==null) scopeSet=new Vector();
	return scopeSet.contains(comp);
	
  }
  
  
  /**
	* This field holds the name of the interface
	*/
  protected String name = "";

  public void setName(String name) { this.name = name; }
  public String getName() { return name; }
  
  protected boolean synchronousActivation = false;

  public void setSynchronousActivation(boolean b) {
    synchronousActivation = b;
  }
  public boolean getSynchronousActivation() {
    return synchronousActivation;
  }
  protected long messageSize = 0;

  public void setMessageSize(long go) { messageSize = go; }
  public long getMessageSize() { return messageSize;}

  protected boolean read = true;

  public void setRead(boolean go) { read = go; }
  public boolean getRead() { return read; }


  protected boolean write = false;

  public void setWrite(boolean go) { write = go; }
  public boolean getWrite() { return write; }

  private long periodNanos = 0;

  public void setPeriodNanos(long value) {
  }

  public long getPeriodNanos() {
    return periodNanos;
  }

  private long periodSeconds = 0;

  public void setPeriodSeconds(long value) {
  }

  public long getPeriodSeconds() {
    return periodSeconds;
  }

  private long deadlineNanos = 0;

  public void setDeadlineNanos(long value) {
  }

  public long getDeadlineNanos() {
    return deadlineNanos;
  }

  private long deadlineSeconds = 0;

  public void setDeadlineSeconds(long value) {
  }

  public long getDeadlineSeconds() {
    return deadlineSeconds;
  }

  /**
   * These force methods are the only shown writers of the period and deadline fields; the public
   * setters leave those fields unchanged.
   */
  protected void forcePeriodNanos(long value) {
    periodNanos = value;
  }

  protected void forcePeriodSeconds(long value) {
    periodSeconds = value;
  }

  protected void forceDeadlineNanos(long value) {
    deadlineNanos = value;
  }

  protected void forceDeadlineSeconds(long value) {
    deadlineSeconds = value;
  }

  public Interface() {
  }

  /**
   * Sets the direction flags and message size; period and deadline stay 0.
   */
  public Interface(boolean in, boolean out, long go) {
    setRead(in);
    setWrite(out);
    setMessageSize(go);
    
   
  }

  /**
	* This field points to an ApplicationAgent
	*/
  protected ApplicationAgent applicationAgent = null;
  
  
  public void setApplicationAgent(ApplicationAgent ApplicationAgent) {
    this.applicationAgent = ApplicationAgent;
  }
  
  
  public ApplicationAgent getApplicationAgent() {
    return applicationAgent;
  }
  
  /**
	* This field points to a ProtocolAgent
	*/
  protected ProtocolAgent protocolAgent = null;
  
  public ProtocolAgent getProtocolAgent() {
    return protocolAgent;
  }
  
  /**
   * An ApplicationAgent is stored and told to register this interface. A ProtocolAgent replaces
   * the current one and fires "ProtocolAgent" with the old and new values. Anything else is
   * refused.
   */
  public boolean add(Object o) {
    if (o instanceof ApplicationAgent) {
      applicationAgent = (ApplicationAgent)o;
      applicationAgent.registerInterface(this);
      return true;
    }
    else if (o instanceof ProtocolAgent) {
      ProtocolAgent old = protocolAgent;
      protocolAgent = (ProtocolAgent)o;
      firePropertyChange("ProtocolAgent", old, protocolAgent);
      return true;
    }
    else {
      return false;
    }
  }
   
  /**
   * Each entry pairs a property name with a listener; the list is created on the first add.
   */
  transient LinkedList listenersList=null;
  public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
    PropertyListenerEntry e = new PropertyListenerEntry(property, listener);
	if(listenersList==null)
      listenersList = new LinkedList();
    listenersList.add(e);
    
  }
  
  
  /**
   * Removes every entry matching both the name and the listener, not just the first one.
   */
  public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
    if(listenersList==null) return;
    ListIterator li = listenersList.listIterator();
    while (li.hasNext()) {
      PropertyListenerEntry e = (PropertyListenerEntry)li.next();
      if (	(e.propertyName.equals(property)) &&
      (e.listener.equals(listener)) ) {
        li.remove();
      }
    }
  }
  
  // fire a property change for THIS
  public void firePropertyChange(String property, Object oldValue, Object newValue) {
    // make a new property change event
    PropertyChangeEvent pce = new PropertyChangeEvent(this, property, oldValue, newValue);
	// The event is built before this check, so when there are no listeners it is simply discarded.
	if(listenersList==null) return;
    // iterate through the list, firing a property change when approriate
    ListIterator li = listenersList.listIterator();
    while (li.hasNext()) {
      PropertyListenerEntry e = (PropertyListenerEntry)li.next();
      // Only listeners registered under exactly this property name are called, in the order they
      // were registered.
      if (e.propertyName.equals(property)) {
        e.listener.propertyChange(pce);
      }
    }
  }
  public void dontUseGui() {
    return;
  }
  
  public boolean avoidingGui() {
    return false;
  }
  
  public boolean needsGui() {
    return false;
  }
  
  public boolean isDesignTime() {
    return false;
  }
  public void setDesignTime(boolean go) {
    return; //no-op
  }
  public void okToUseGui() {
    return;
  }
  
  public void addBeanContextMembershipListener(BeanContextMembershipListener bcml) {
    return;
  }
  public URL getResource(String s, BeanContextChild bcc) {
    return null;
  }
  public InputStream getResourceAsStream(String s, BeanContextChild bcc) {
    return null;
  }
  public Object instantiateChild(String s) {
    return null;
  }
  public void removeBeanContextMembershipListener(BeanContextMembershipListener bcml) {
    return;
  }
  public void addVetoableChangeListener(String s, VetoableChangeListener vcl) {
    return;
  }
  public BeanContext getBeanContext() {
    return null;
  }
  public void removeVetoableChangeListener(String s, VetoableChangeListener vcl) {
    return;
  }
  public void setBeanContext(BeanContext bc) {
    return;
  }
  public boolean addAll(Collection c) {
    return false;
  }
  public void clear() {
    return;
  }
  /**
   * The interface acts as a container of at most its two agents: contains, isEmpty, remove and
   * size look only at protocolAgent and applicationAgent.
   */
  public boolean contains(Object o) {
    if (o==null) return false;
    if (o.equals(protocolAgent))
      return true;
    if (o.equals(applicationAgent)) {
      return true;
    }
    else return false;
  }
  
  public boolean containsAll(Collection c) {
    return false;
  }
  public boolean isEmpty() {
    return (protocolAgent==null&&applicationAgent==null);
  }
  public Iterator iterator() {
    return null;
  }
  public boolean remove(Object o) {
    if (o.equals(protocolAgent)) {
      protocolAgent = null;
      return true;
    }
    else if (o.equals(applicationAgent)) {
      applicationAgent = null;
      return true;
    }
    return false;
  }
  public boolean removeAll(Collection c) {
    return false;
  }
  public boolean retainAll(Collection c) {
    return false;
  }
  public int size() {
    int size = 0;
    if (applicationAgent !=null) size++;
    if (protocolAgent !=null) size++;
    return size;
  }
  public Object[] toArray() {
    return null;
  }
  public Object[] toArray(Object[] o) {
    return o;
  }
  
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so the method can be used
   * in the static initializer.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  public static final Object globalHierarchyLock = null;
  
  public static final String PROPERTYNAME = "VOID";
 
  
}
