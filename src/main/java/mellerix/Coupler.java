/*
 * Holds CouplerComponent children, which may be nested Couplers, and keeps scope, exported scope,
 * state managers, protocol agents and interface intersections in step as children are added,
 * removed or change. Export membership lives in each Interface's exportedInScope string as a
 * colon-terminated token built from a coupler's class name and ID hash; getInterfaces, isExported
 * and getProtocolAgentsEx filter by a substring test on that token. add registers this coupler's
 * listener proxy on each child for "ExportedScope", "scope" and "interfaces" events, and
 * propertyChange repeats the matching bookkeeping and refires most events upward. interfaceSet
 * records each child's interfaces, and intersectingInterfaces collects those connected across
 * different children. Interfaces, a ProtocolAgent or a StateMgr passed to add are not stored as
 * children but are applied at once.
 */
package mellerix;

import java.beans.PropertyChangeEvent;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextServiceRevokedEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/** Coupler Base Class
  * This is the basic class from which all Mellerix are 
  * derived.
*/
public class Coupler extends CouplerComponent implements Serializable, RTTask, Runnable {
  /**
   * When false, "scope" events are only refired by propertyChange and do not touch
   * intersectingInterfaces.
   */
  protected boolean traceIntersectingInterfaces = false;
  /**
   * When true, add, remove and propertyChange make a child's protocol agents and the other
   * internal agents propagated-state listeners of each other.
   */
  protected boolean buildTypedChannels = true;
  /**
   * Resolved once by name when the class loads; classForName turns a missing class into
   * NoClassDefFoundError, so loading Coupler fails in that case. compositionDimensionClass has no
   * initializer of its own, so the value assigned here is kept.
   */
  public static Class dimensionClass = Coupler.compositionDimensionClass == null ? 
                         (compositionDimensionClass = classForName("timeweaver.dimensions.CompositionDimension")) :  
                         Coupler.compositionDimensionClass;

  public final String elementType = "Coupler";

  public boolean isComposite() { return true; }

  public boolean getCollapsed() { return collapsed; }
  /**
   * Collects Ports from this coupler and all nested mellerix depth first; a Port already in into
   * is not added twice, so into can be reused across calls.
   */
  public void getPorts(Vector into) {
    Object current;

    // Only direct Port children are collected; nested Couplers are searched recursively and other
    // component types are skipped.
    for (Iterator i = this.iterator(); i.hasNext();) {
       current = i.next();
       if (current instanceof Port) {
         if (!into.contains(current)) { into.add(current); }
       } else if (current instanceof Coupler) {
         ((Coupler)current).getPorts(into);
       }
    }
  }
  public void setCollapsed(boolean collapse) {
    Object current;
    collapsed = collapse;
    // A collapsed coupler hides its own agent and state manager in its owner dimension; the same
    // flag is then pushed into every nested coupler, so a whole subtree collapses or expands
    // together.
    if (protocolAgent != null) { protocolAgent.setVisible(getOwnerDimension(), !collapse); }
    if (stateMgr != null) { stateMgr.setVisible(getOwnerDimension(), !collapse); }
    for (Iterator i = this.iterator(); i.hasNext();) {
      current = i.next();
      if (current instanceof Coupler) {
        ((Coupler)current).setCollapsed(collapse);
      }
    }
   
  }
  /** Recursive function to get all the children of this Coupler
    */
  public void getChildrenInto(Vector into) {
    // Nested mellerix are flattened and never appear in into themselves; only their leaf children
    // do. Duplicates are not filtered here, unlike getPorts.
    Object current;
    for (Iterator i = this.iterator(); i.hasNext();) {
      current = i.next();
      if (current instanceof Coupler) {
        ((Coupler)current).getChildrenInto(into);
      } else {
        into.add(current);
      }
    }
  }
  /**
   * When false, getInterfaces returns every internal interface unfiltered, getProtocolAgents skips
   * the export filter, and add and ExportedScope handling also mark each child interface as
   * exported by this coupler.
   */
  protected boolean scopedCoupler = true;
  public boolean getScopedCoupler() { return scopedCoupler; }
  public void setScopedCoupler(boolean scoped) { scopedCoupler = scoped; }

  protected StateMgr stateMgr;
  private transient Object localState;
  private transient long localStateTimeStamp;
  protected ProtocolAgent protocolAgent;

  public ProtocolAgent getProtocolAgent() { return protocolAgent; }
  public StateMgr getStateManager() { return stateMgr; }

  public String getElementType() { return "Coupler"; }

  /**
   * add registers getPropertyListenerProxy() on each child, so setting this coupler as the proxy
   * routes child events into propertyChange below.
   */
  public Coupler() {
    setPropertyListenerProxy(this);
  }

  /**
   * Interfaces given to add, kept without duplicates; this coupler listens on each for
   * "ProtocolAgent" changes.
   */
  Vector composingInterfaces = new Vector();
  /**
   * Maps each child to a Vector of its interfaces; the intersection methods skip a child's own
   * entry by equals, so a child is never compared with itself.
   */
  protected Hashtable interfaceSet = new Hashtable();

  public boolean collapsed = false;
  private Interface interfaze = null;
  /**
   * getStateManagers compares interface class names against this Vector, so it is expected to hold
   * class name strings.
   */
  protected Vector exportedInterfaces = new Vector();
  public boolean hasPropertyListeners = true;
  public void setHasPropertyListeners(boolean value) { hasPropertyListeners = value; }
  public boolean hasPropertyListeners() { return hasPropertyListeners; }

  public Interface getInterface() {
    return interfaze;
  }

  public void clearExportedInterfaces() { exportedInterfaces.clear(); }

  public boolean compatibleWith(Coupler other) { return true; }

  /**
   * A null interface is ignored; scope membership is stored on the Interface, not in this coupler.
   */
  public void removeFromScope(Interface iface) { 
    if (iface == null) return;
    iface.removeFromScope(this); 
  }
  public void addToScope(Interface iface) { 
    if (iface == null) return;
    iface.addToScope(this); 
  }

  public void addToExportedScope(Interface iface) {
    // Fires an "ExportedScope" event by default.
    addToExportedScope(iface, true);
  }

  /**
   * Scope membership is kept as a colon separated string of tokens, each being the class name
   * followed by the decimal hash of ID(). For example a coupler of class mellerix.Coupler whose ID
   * hashes to 42 appends "mellerix.Coupler42:".
   */
  public void addToExportedScope(Interface iface, boolean fireEvent) {
    if (iface == null) return;
    if (iface.exportedInScope == null) {
       iface.exportedInScope = getClass().getName()+Integer.toString(ID().hashCode())+":";
    } else {
      // The test omits the trailing colon, so a token already present is not appended a second
      // time.
      if (iface.exportedInScope.indexOf(getClass().getName()+Integer.toString(ID().hashCode())) == -1)
        iface.exportedInScope += getClass().getName()+Integer.toString(ID().hashCode())+":";
    }
    // add and propertyChange pass false while marking many interfaces and fire one event
    // afterwards; new Object() never equals the old value, so the event is always delivered.
    if (fireEvent)
      firePropertyChange("ExportedScope", iface, new Object());
  }
 
  public void removeFromExportedScope(Interface iface) {
    if (iface == null) return;
    if (iface.exportedInScope == null) return;
    // Nothing happens, and no event fires, unless this coupler's token is present.
    if (iface.exportedInScope.indexOf(getClass().getName()+Integer.toString(ID().hashCode())) == -1) return;
    String scopeRemove = getClass().getName()+Integer.toString(ID().hashCode())+":";
    // Cuts from the start of the token through its colon. Example: "A1:mellerix.Coupler42:B7:"
    // gives beg 3 and end 22, leaving "A1:" plus "B7:", i.e. "A1:B7:".
    int beg = iface.exportedInScope.indexOf(scopeRemove),
        end = iface.exportedInScope.indexOf(':', beg)+1;
    String begPart = iface.exportedInScope.substring(0, beg),
           endPart = iface.exportedInScope.substring(end);
    iface.exportedInScope = begPart+endPart;
    firePropertyChange("ExportedScope", iface, new Object());
  }

  public boolean isExported(Interface iface) {
    if (iface == null) return false;
    String exportedInScope = getClass().getName()+Integer.toString(ID().hashCode());
    // A null exportedInScope means the interface is exported nowhere.
    return (iface.exportedInScope != null && iface.exportedInScope.indexOf(exportedInScope) != -1);
  }
    
  public void removeInterfaces(Object child) {
    Interface iface;
    Vector children;


    // A nested coupler yields only what it exports into this coupler, while a leaf component
    // yields all its interfaces; each one loses this coupler's export token (firing
    // "ExportedScope" if it had one) and its scope membership.
    if (child instanceof Coupler) {
      children = ((Coupler)child).getInterfaces(this);
    } else {
      children = ((CouplerComponent)child).getInterfaces(null);
    }
    for (int i=0; i < children.size(); i++) {
      iface = (Interface)children.elementAt(i);
      removeFromExportedScope(iface);
      iface.removeFromScope(this);
    }
  }


  public void addExportedInterface(Interface iface) {
    if (iface == null) return;
    addToExportedScope(iface);
  }
  public void removeExportedInterface(Interface iface) {
    if (iface == null) return;
    removeFromExportedScope(iface);
  }

  public Vector getExportedInterfaces() {
   // Same as getInterfaces(null): internal interfaces filtered by this coupler's export token.
   return getInterfaces(null);
  }

  /**
   * Maps an interface class to the children grouped under it; add and remove of single members
   * avoid duplicates, addAllTypedChannelMember does not.
   */
  protected Hashtable typedChannelMembers = new Hashtable();
  protected void addTypedChannelMember(Class ifaceClass, CouplerComponent member) {
    Vector v = (Vector)typedChannelMembers.get(ifaceClass);
    if (v == null) {
      v = new Vector();
      typedChannelMembers.put(ifaceClass, v);
    }
    if (!v.contains(member)) {
      v.add(member);
    }
  }
  protected void addAllTypedChannelMember(Class ifaceClass, Vector members) {
    Vector v = (Vector)typedChannelMembers.get(ifaceClass);
    if (v == null) {
      v = new Vector();
      typedChannelMembers.put(ifaceClass, v);
    }
    v.addAll(members);
  }
  protected void removeTypedChannelMember(Class ifaceClass, CouplerComponent member) {
    Vector v = (Vector)typedChannelMembers.get(ifaceClass);
    // An empty list is created even on removal, so after any add or remove call
    // getTypedChannelMembers returns non-null for that class.
    if (v == null) {
      v = new Vector();
      typedChannelMembers.put(ifaceClass, v);
    }
    if (v.contains(member)) v.remove(member);
  }
  protected Vector getTypedChannelMembers(Class ifaceClass) {
    // Returns null for a class that was never added or removed.
    return (Vector)typedChannelMembers.get(ifaceClass);
  }
  protected void removeTypedChannelMembers(Class ifaceClass, Vector members) {
    Vector v = getTypedChannelMembers(ifaceClass);
    if (v != null) v.removeAll(members);
  }

  /**
   * Interfaces of different children that are connected or compatible; filled by the
   * updateIntersectingInterfaces methods and trimmed by the remove methods.
   */
  protected Vector intersectingInterfaces = new Vector();

  protected void removeIntersectingInterfaces(Object child) {
    Vector ifaces;

    if (child instanceof Coupler) {
      ifaces = ((Coupler)child).getInterfaces(this);
    } else {
      ifaces = ((CouplerComponent)child).getInterfaces(null);
    }
    for (int j=0; j < ifaces.size(); j++) {
      if (intersectingInterfaces.contains(ifaces.elementAt(j))) {
         intersectingInterfaces.remove(ifaces.elementAt(j));
         // Vector.remove drops only the first occurrence, and the child is taken out of the typed
         // channel keyed by that interface's class.
         removeTypedChannelMember(ifaces.elementAt(j).getClass(), (CouplerComponent)child);
      }
    }
  }


  /**
   * Compares the child's interfaces with those recorded for every other child via isConnectedTo,
   * adding both ends of each connected pair once; returns true only if something new was added.
   * Example: child A brings [x], child B is recorded with [y] and x connects to y, so x and y are
   * added and true is returned; repeating the call returns false.
   */
  protected boolean updateIntersectingInterfaces(Object child, Vector ifaces) {
    boolean ret = false;
    Object origChild;
    Vector intOthers;
    Enumeration e = interfaceSet.keys();
    Interface iface1, iface2;
    boolean matched;

    while (e.hasMoreElements()) {
       origChild = e.nextElement();
       if (origChild.equals(child)) continue;
       intOthers = (Vector)interfaceSet.get(origChild);
       for (int i=0; i < intOthers.size(); i++) {
         iface1 = (Interface)intOthers.elementAt(i);
         matched = false;
         if (iface1 != null)
         for (int j=0; j < ifaces.size(); j++) {
           iface2 = (Interface)ifaces.elementAt(j);
           if (iface2 == null) continue;
           if (iface1.isConnectedTo(iface2)) {
             if (!intersectingInterfaces.contains(iface2)) {
               intersectingInterfaces.add(iface2);
               ret = true;
             }
             // matched makes iface1 be considered only at its first connection within this inner
             // loop.
             if (!matched) {
               matched = true;
               if (!intersectingInterfaces.contains(iface1)) {
                 intersectingInterfaces.add(iface1);
                 ret = true;
               }
             }
           }
         }
       }
    }

    // record the interface set for child
    intOthers = (Vector)interfaceSet.get(child);
    if (intOthers == null) {
       intOthers = new Vector();
       interfaceSet.put(child, intOthers);
    }
    for (int i=0; i < ifaces.size(); i++) {
      iface1 = (Interface)ifaces.elementAt(i);
      if (intOthers.contains(iface1)) continue;
      intOthers.add(iface1);
    }
    // The new value {child, ifaces} is what a parent coupler's propertyChange reads as an
    // addition.
    firePropertyChange("interfaces", null, new Object[]{ child, ifaces });
    return ret;
  }
  /**
   * Single-interface form: both loops stop at the first newly added interface, no event is fired,
   * and null entries are not skipped.
   */
  protected boolean updateIntersectingInterfaces(Object child, Interface iface2) {
    boolean ret = false;
    Object origChild;
    Vector intOthers;
    Enumeration e = interfaceSet.keys();
    Interface iface1;

    while (e.hasMoreElements() && !ret) {
       origChild = e.nextElement();
       if (origChild.equals(child)) continue;
       intOthers = (Vector)interfaceSet.get(origChild);
       for (int i=0; i < intOthers.size() && !ret; i++) {
         iface1 = (Interface)intOthers.elementAt(i);
         if (iface1.isConnectedTo(iface2)) {
           if (!intersectingInterfaces.contains(iface2)) {
             intersectingInterfaces.add(iface2);
             ret = true;
           }
           if (!intersectingInterfaces.contains(iface1)) {
             intersectingInterfaces.add(iface1);
             ret = true;
           }
         }
       }
    }
    // record the interface set for child
    intOthers = (Vector)interfaceSet.get(child);
    if (intOthers == null) {
       intOthers = new Vector();
       interfaceSet.put(child, intOthers);
    }
    if (!intOthers.contains(iface2)) {
      intOthers.add(iface2);
    }
    return ret;
  }

  /**
   * Counts other children holding at least one interface compatible with iface; the break counts
   * each child once. Under two such children, iface and every compatible entry leave
   * intersectingInterfaces and true is returned. Example: one other compatible child gives
   * nmatches 1, so iface is dropped.
   */
  protected boolean removeIntersectingInterface(Object child, Interface iface) {
    int nmatches = 0;
    Object child2;
    Interface iface2;
    Vector intOthers;
    Enumeration e = interfaceSet.keys();

    while (e.hasMoreElements()) {
       child2 = e.nextElement();
       if (child2.equals(child)) continue;
       intOthers = (Vector)interfaceSet.get(child2);
       for (int i=0; i < intOthers.size(); i++) {
         iface2 = (Interface)intOthers.elementAt(i);
         if (iface2.compatibleWith(iface)) {
           nmatches++;
           break;
         }
       }
     }
     // The child's record is created if absent so the removal below always has a list.
     intOthers = (Vector)interfaceSet.get(child);
     if (intOthers == null) {
       intOthers = new Vector();
       interfaceSet.put(child, intOthers);
     }

     if (intOthers.contains(iface)) {
       intOthers.remove(iface);
     }

     if (nmatches < 2) {
       intersectingInterfaces.remove(iface);
       Interface iface3;
       for (int i=0; i < intersectingInterfaces.size(); i++) {
         iface3 = (Interface)intersectingInterfaces.elementAt(i);
         if (iface3.compatibleWith(iface)) {
           intersectingInterfaces.remove(iface3);
         }
       }
     }
     Vector aVec = new Vector();
     aVec.add(iface);
     // Old value {child, [iface]} with a null new value is what propertyChange reads as a removal.
     firePropertyChange("interfaces", new Object[]{ child, aVec}, null);
     return (nmatches < 2 ? true : false);
  }

  /**
   * First strips all of ifaces from the child's record, then counts compatible interfaces in other
   * children. nmatches is never reset, so the two-match threshold applies to the running total
   * across all of ifaces. Returns true only when a compatible entry, not iface itself, was taken
   * from intersectingInterfaces.
   */
  protected boolean removeIntersectingInterface(Object child, Vector ifaces) {
    Object child2;
    int nmatches = 0;
    boolean ret = false;
    Interface iface, iface2;
    Vector intOthers;
    Enumeration e;

    intOthers = (Vector)interfaceSet.get(child);
    if (intOthers == null) {
      intOthers = new Vector();
      interfaceSet.put(child, intOthers);
    }

    for (int i=0; i < ifaces.size(); i++) {
      iface = (Interface)ifaces.elementAt(i);
      if (intOthers.contains(iface)) {
        intOthers.remove(iface);
      }
    }

    for (int i2=0; i2 < ifaces.size(); i2++) {
      iface = (Interface)ifaces.elementAt(i2);
      e = interfaceSet.keys();
      while (e.hasMoreElements()) {
         child2 = e.nextElement();
         if (child2.equals(child)) continue;
         intOthers = (Vector)interfaceSet.get(child2);
         for (int i=0; i < intOthers.size(); i++) {
           iface2 = (Interface)intOthers.elementAt(i);
           if (iface2 == null) continue;
           if (iface2.compatibleWith(iface)) {
             nmatches++;
             break;
           }
         }
       }
       if (nmatches < 2) {
         intersectingInterfaces.remove(iface);
         for (int i=0; i < intersectingInterfaces.size(); i++) {
           iface2 = (Interface)intersectingInterfaces.elementAt(i);
           if (iface2.compatibleWith(iface)) {
             intersectingInterfaces.remove(iface2);
             ret = true;
           }
         }
      }
    }
    firePropertyChange("interfaces", new Object[]{ child, ifaces }, null);
    return ret;
  }

  /**
   * Tests interfaces internal to this coupler (excluding the child) against the child's exported
   * ones with compatibleWith; each match is added without a duplicate check and files the child
   * under that interface's class. Exceptions are printed and swallowed.
   */
  protected void updateIntersectingInterfaces(Object child) {
    Vector iFaces;
    Vector ecFaces;
    Object child2;

    try {
      iFaces = getInternalInterfaces(child);
      child2 = null;
      if (child instanceof Coupler) {
        ecFaces = ((Coupler)child).getInterfaces(this);
      } else {
        ecFaces = ((CouplerComponent)child).getInterfaces(null);
      }
      for (int i=0; i < iFaces.size(); i++) {
        for (int j=0; j < ecFaces.size(); j++) {
          if (((Interface)iFaces.elementAt(i)).compatibleWith((Interface)ecFaces.elementAt(j))) {
            intersectingInterfaces.add(iFaces.elementAt(i));
            addTypedChannelMember(iFaces.elementAt(i).getClass(), (CouplerComponent)child);
          }
        }
      }
    } catch (Exception e) { e.printStackTrace(); }
  }
  /**
    * Get the interfaces of this coupler that are members of
    * the current scope.
    */
  public Vector getInterfaces(Object scopeProvider) {
    Vector v = new Vector();

    Vector iFaces = getInternalInterfaces(scopeProvider);

    // an unscoped coupler exports all its internal interfaces
    if (!scopedCoupler) return iFaces;

    // Keeps only interfaces whose exportedInScope holds this coupler's token; null or a missing
    // token means it is not exported here.
    for (int i=0; i < iFaces.size(); i++) {
      // see what we are exporting to see if this is in scope
      if (((Interface)iFaces.elementAt(i)).exportedInScope == null) {
         continue;
      } else if (((Interface)iFaces.elementAt(i)).exportedInScope.indexOf(
                                    getClass().getName()+Integer.toString(ID().hashCode())) == -1) {
         continue;
      }  
      v.addElement(iFaces.elementAt(i));
    }

    return v;
  }

  /**
    * Get all the interface of this coupler that are 
    * internal to this coupler. This may differ from the 
    * interfaces exported by this coupler, getInterfaces(null/scopeProvider).
    */
  public Vector getInternalInterfaces(Object scopeProvider) {
    Vector iFaces;
    Vector allFaces = new Vector();
    Object current;

    for (Iterator i = this.iterator(); i.hasNext();) {
         current = i.next();
         if (scopeProvider != null && current.equals(scopeProvider)) {
            continue;
         }
         try {
           if (current instanceof Coupler) {
             allFaces.addAll(((Coupler)current).getInterfaces(this));
           } else {
             iFaces = ((CouplerComponent)current).getInterfaces(null);
             allFaces.addAll(iFaces);
           }
         } catch (Exception e) {
           e.printStackTrace();
         }
    }
    return allFaces;
  }
  /** get Protocol Agents using the default scoping routine.
    */
  public Vector getProtocolAgents(Object scopeProvider) {
    // Passes true for an unscoped coupler, which returns every agent; a scoped one keeps only
    // agents whose interface carries this coupler's export token.
    return getProtocolAgentsEx(scopeProvider, (scopedCoupler ? false : true));
  }
  /** Work horse of getProtocolAgents.
    */
  Vector getProtocolAgentsEx(Object scopeProvider, boolean useExportScope) {
    Vector pas;
    Vector allPas = new Vector();
    Object current;

    for (Iterator i = this.iterator(); i.hasNext();) {
      current = i.next();
      if (scopeProvider != null && current.equals(scopeProvider)) {
         continue;
      }
      try {
         pas = null;
        if (current instanceof Coupler) {
          pas = ((Coupler)current).getProtocolAgents(this);
        } else {
          pas = ((CouplerComponent)current).getProtocolAgents(this);
        }
       // useExportScope true takes the child's agents unfiltered.
       if (useExportScope) {
         allPas.addAll(pas);
       } else {
         for (int j=0; j < pas.size(); j++) {
           // see what we are exporting to see if this is in scope
           if (((ProtocolAgent)pas.elementAt(j)).getInterface().exportedInScope == null) {
              continue;
           } else if (((ProtocolAgent)pas.elementAt(j)).getInterface().exportedInScope.indexOf(
                                         getClass().getName()+Integer.toString(ID().hashCode())) == -1) {
              continue;
           }
           allPas.add(pas.elementAt(j));
         }
       }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return allPas;
  }


  /**
   * No export filter at this level, though nested couplers' lists are already filtered by their
   * own getProtocolAgents.
   */
  public Vector getInternalProtocolAgents(Object scopeProvider) {
    Vector pas;
    Vector allPas = new Vector();
    Object current;

    for (Iterator i = this.iterator(); i.hasNext();) {
      current = i.next();
      if (scopeProvider != null && current.equals(scopeProvider)) {
         continue;
      }
      try {
        if (current instanceof Coupler) {
          allPas.addAll(((Coupler)current).getProtocolAgents(this));
        } else {
          pas = ((CouplerComponent)current).getProtocolAgents(this);
          allPas.addAll(pas);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return allPas;
  }
  public Vector getStateManagers(Object scopeProvider) {
    Vector allSms = new Vector();
    StateMgr current;

    // A scoped coupler keeps a manager if any value in its interfaceSet has a class name listed in
    // exportedInterfaces; break adds each manager at most once.
    Vector allPas = getInternalStateManagers(scopeProvider);

    if (!scopedCoupler) return allPas;

    for (int i=0; i < allPas.size(); i++) {
      current = (StateMgr)allPas.elementAt(i);
      Enumeration e = current.interfaceSet.elements();
      while (e.hasMoreElements()) {
        if (exportedInterfaces.contains(e.nextElement().getClass().getName())) {
          allSms.addElement((Object)current);
          break;
        }
      }
    }
		
    return allSms;
  }
  /**
    * Unstack State Manager, used when coupler is removed.
    */
  public void unstackStateManager(StateMgr sm) {
    // Removes sm from every internal state manager, including those reached through nested
    // couplers' getStateManagers.
    Vector allPas = getInternalStateManagers(this);

    for (int i=0; i < allPas.size(); i++) {
      ((StateMgr)allPas.elementAt(i)).unstackStateMgr(sm);
    }
  }

  /**
    * Stack sm onto the internal state managers in the scope of scopeProvider.
    * For an unscoped coupler they are first added to that scope.
    * If scopeProvider is null sm is stacked onto all of them.
    */
  public void stackStateManager(StateMgr sm, Object scopeProvider) {
    Vector allPas = getInternalStateManagers(this);

    for (int i=0; i < allPas.size(); i++) {
      try {
      StateMgr currentsm = (StateMgr)allPas.elementAt(i);
      // An unscoped coupler first puts each manager's interface into the given scope, so the
      // hasScope test below passes for it.
      if (!scopedCoupler && scopeProvider != null) {
        currentsm.getInterface().addToScope(scopeProvider);
      } 
      if (scopeProvider == null || currentsm.getInterface().hasScope(scopeProvider)) {
        currentsm.stackStateMgr(sm);
      }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Gathers child state managers, nested couplers giving only those they expose to this coupler,
   * skipping scopeProvider if it is a child.
   */
  public Vector getInternalStateManagers(Object scopeProvider) {
    Vector pas;
    Vector allPas = new Vector();
    Object current;

    for (Iterator i = this.iterator(); i.hasNext();) {
      current = i.next();
      if (scopeProvider != null && current.equals(scopeProvider)) {
         continue;
      }
      try {
        if (current instanceof Coupler) {
          allPas.addAll(((Coupler)current).getStateManagers(this));
        } else {
          pas = ((CouplerComponent)current).getStateManagers(this);
          allPas.addAll(pas);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return allPas;
  }

  /**
    * Called when scopes are changed etc.
    */
  public void propertyChange(PropertyChangeEvent event) {
    boolean f = false;
     
    // "interfaces" events carry {child, Vector} as new value for an addition or as old value for a
    // removal; they update intersections but are not refired here.
    if (event.getPropertyName().equals("interfaces")) {
      if (event.getNewValue() != null) {
        Object args[] = (Object[])event.getNewValue();
        updateIntersectingInterfaces(args[0], (Vector)args[1]);
      } else {
        Object args[] = (Object[])event.getOldValue();
        removeIntersectingInterface(args[0], (Vector)args[1]);
      }
    } else if (event.getPropertyName().equals("scope")) {
      
      // "scope" events are always refired, but tracked only while traceIntersectingInterfaces is
      // set.
      if (traceIntersectingInterfaces) {
        if (event.getNewValue() != null) {
          updateIntersectingInterfaces(event.getSource(), (Interface)event.getNewValue()); 
        } else {
          removeIntersectingInterface(event.getSource(), (Interface)event.getOldValue()); 
        }
      }
      firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());

    }

    
    // Handles an export change in a child: its interfaces join this coupler's scope and, for an
    // unscoped coupler, its exported scope without firing per interface.
    if (event.getPropertyName().equals("ExportedScope")) {
      Vector pas=null, ifaceVec=null;
      ProtocolAgent pa = null;
      Interface iface;
      Object source = event.getSource();
      if (source instanceof Coupler) {
        pas = ((Coupler)source).getProtocolAgents(null);
        ifaceVec = ((Coupler)source).getInterfaces(null);
      } else if (source instanceof CouplerComponent) {
        pas = ((CouplerComponent)source).getProtocolAgents(null);
        ifaceVec = ((CouplerComponent)source).getInterfaces(null);
      }

      for (int j=0; j < ifaceVec.size(); j++) {
        iface = (Interface)ifaceVec.elementAt(j);
        addToScope(iface);
        if (!scopedCoupler) {
          addToExportedScope(iface, false);
          f = true;
        }
      }

      // This coupler's state manager is stacked onto the source; a leaf only when its interface is
      // in this coupler's scope.
      if (stateMgr != null) {
        if (source instanceof Coupler) {
          ((Coupler)source).stackStateManager(stateMgr, this);
        } else {
          CouplerComponent cc = (CouplerComponent)source;
          if (cc.getInterface().hasScope(this)) {
            cc.stateMgr.stackStateMgr(stateMgr);
          }
        }
      }
      if (buildTypedChannels) {
        // Passing the source as scopeProvider leaves out its own agents, so each agent of the
        // source is linked both ways with every agent of the other children.
        Vector ipas = getInternalProtocolAgents(event.getSource());
        ProtocolAgent currentProtocolAgent, otherPA;
        for (int i=0; i < pas.size(); i++) {
          otherPA = (ProtocolAgent)pas.elementAt(i);
           for (int k=0; k < ipas.size(); k++) {
             currentProtocolAgent = (ProtocolAgent)ipas.elementAt(k);
             addToScope(currentProtocolAgent.getInterface());
             addToScope(otherPA.getInterface());
             currentProtocolAgent.addPropagatedStateChangedListener(otherPA);
             otherPA.addPropagatedStateChangedListener(currentProtocolAgent);
          }
        }
      }
      // The source's agents are swapped for ones derived from this coupler's agent.
      if (protocolAgent != null) {
        if (source instanceof Coupler) {
          ((Coupler)source).changeProtocolAgents(protocolAgent);
        } else {
          pa = ((CouplerComponent)source).protocolAgent;
          pa.replaceWith(protocolAgent).attachToParent();
        }
      }

      firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
    } else if (event.getPropertyName().equals("Children")) {
      // "Children" events: a non-null new value is the added child, a null one means the old value
      // was removed.
      if (event.getNewValue() != null) {
         // add
         if (stateMgr != null) {
           Object child = event.getNewValue();
           if (child instanceof Coupler) {
             ((Coupler)child).stackStateManager(stateMgr, this);
           } else {
             // The event source is the coupler that added the child; when it is unscoped the
             // child's manager is stacked without the scope test.
             Coupler p = (Coupler)event.getSource();
             CouplerComponent cc = (CouplerComponent)child;
             if (!p.scopedCoupler) {
               cc.stateMgr.stackStateMgr(stateMgr);
             } else {
               if (cc.getInterface().hasScope(this)) {
                 cc.stateMgr.stackStateMgr(stateMgr);
               }
             }
           }
         }
         Object source = event.getNewValue();
         if (source instanceof CouplerComponent) {
           CouplerComponent component = (CouplerComponent)source;

           Vector ifaces = getInternalInterfaces(source);
           Vector ipas = getInternalProtocolAgents(source);
           Vector pas = component.getProtocolAgents(this);
           ProtocolAgent pa, ipa;
           boolean matched;
           // An agent of the new child is linked only if its interface class name equals that of
           // some interface among the other children.
           for (int j=0; j < pas.size(); j++) {
             pa = (ProtocolAgent)pas.elementAt(j);
             matched = false;
             for (int i=0; i < ifaces.size(); i++) {
               if (pa.getInterface().getClass().getName().equals(ifaces.elementAt(i).getClass().getName())) {
                  matched = true;
                  break;
               }
             }
             if (matched && buildTypedChannels) {
               for (int k=0; k < ipas.size(); k++) {
                 ipa = (ProtocolAgent)ipas.elementAt(k);
  
                 ipa.addPropagatedStateChangedListener(pa);
                 pa.addPropagatedStateChangedListener(ipa);
               }
             }
          }
          Vector ifaceVec = null;
          if (source instanceof Coupler) {
            ifaceVec = ((Coupler)source).getInterfaces(this);
          } else {
            ifaceVec = ((CouplerComponent)source).getInterfaces(null);
          }
          // Records the child's interfaces and refires so ancestors see the change.
          updateIntersectingInterfaces(source, ifaceVec);
          firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
        }
      } else {  // Remove components
         Object source = event.getOldValue();

         // Intersections and typed channel entries are cleared before the child's state and agents
         // are undone.
         removeIntersectingInterfaces(source);

         if (source != null) {
           if (stateMgr != null) {
             if (source instanceof Coupler) {
               ((Coupler)source).unstackStateManager(stateMgr);
             } else if (source instanceof CouplerComponent) {
               ((CouplerComponent)source).stateMgr.unstackStateMgr(stateMgr);
             }
           }
           if (source instanceof CouplerComponent && buildTypedChannels) {
             Vector ipas = getInternalProtocolAgents(source);
             Vector pas = ((CouplerComponent)source).getProtocolAgents(this);
             ProtocolAgent pa, ipa;
             for (int j=0; j < pas.size(); j++) {
               pa = (ProtocolAgent)pas.elementAt(j);
               for (int i=0; i < ipas.size(); i++) {
                 ipa = (ProtocolAgent)ipas.elementAt(i);
                 ipa.removePropagatedStateChangedListener(pa);
                 pa.removePropagatedStateChangedListener(ipa);
               }
             }
           }
           // The child's agents are replaced with fresh ProtocolAgentBase instances, cutting them
           // off from this coupler's agent.
           if (protocolAgent != null) {
              ProtocolAgentBase actionPA = new ProtocolAgentBase();
              if (source instanceof Coupler) {
                ((Coupler)source).changeProtocolAgents(actionPA);
              } else {
                CouplerComponent cc = (CouplerComponent)source;
                cc.protocolAgent.replaceWith(actionPA).attachToParent();
              }
           }
         }
         Vector ifaceVec = null;
         if (source instanceof Coupler) {
           ifaceVec = ((Coupler)source).getInterfaces(this);
         } else {
           ifaceVec = ((CouplerComponent)source).getInterfaces(null);
         }

         // Drops the child's interfaces from interfaceSet and, where fewer than two matches
         // remain, from intersectingInterfaces.
         removeIntersectingInterface(source, ifaceVec);
         firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
      }
    } else if (event.getPropertyName().equals("ProtocolAgent")) {
      // From an Interface, registered in add: agents tied to that interface take on the new agent
      // and the method returns without calling super.propertyChange.
      if (event.getSource() instanceof Interface) {
         if (event.getNewValue() != null)
            changeProtocolAgents((Interface)event.getSource(), (ProtocolAgent)event.getNewValue());
         return;
      } else if (buildTypedChannels && event.getNewValue() == null && event.getOldValue() != null) {
         Vector pas = getProtocolAgents(this);

         for (int i=0; i < pas.size(); i++) {
           ((ProtocolAgent)pas.elementAt(i)).removePropagatedStateChangedListener(
                                 (PropagatedStateChangedListener)event.getOldValue());
         }
      } else if (buildTypedChannels && event.getOldValue() == null && event.getNewValue() != null) {
         Vector pas = getProtocolAgents(this);

         for (int i=0; i < pas.size(); i++) {
           System.out.println("fire CHANGE: "+this);
           ((ProtocolAgent)pas.elementAt(i)).addPropagatedStateChangedListener(
                                 (PropagatedStateChangedListener)event.getNewValue());
         }
      }
    }
    super.propertyChange(event);
  }

  /**
    * Replace every internal protocol agent with one derived from pa,
    * attach the new agents and link them to each other.
    */
  protected void changeProtocolAgents(ProtocolAgent pa) {
     // Three passes: all replacements are made first, then each is attached, then every pair is
     // linked both ways. Example: three agents give pairs (0,1), (0,2), (1,2), so six listener
     // registrations.
     Vector ipas = getInternalProtocolAgents(this);
     ProtocolAgent currentPA, newPA;

     Vector toSet = new Vector();
     newPA = null;
     for (int i=0; i < ipas.size(); i++) {
       currentPA = (ProtocolAgent)ipas.elementAt(i);
       newPA = currentPA.replaceWith(pa);
       toSet.add( newPA );
     }

     for (int i=0; i < toSet.size(); i++) {
       currentPA = (ProtocolAgent)toSet.elementAt(i);
       currentPA.attachToParent();
     }

     for (int i=0; i < toSet.size(); i++) {
       currentPA = (ProtocolAgent)toSet.elementAt(i);
       for (int k=i+1; k < toSet.size(); k++) {
         newPA =  (ProtocolAgent)toSet.elementAt(k); 
         currentPA.addPropagatedStateChangedListener(newPA);
         newPA.addPropagatedStateChangedListener(currentPA);
       }
     }
  }


  /**
   * Only agents whose interface is iface or connected to it are replaced; they are attached but
   * not linked to each other, and the new agents are printed to standard output.
   */
  protected void changeProtocolAgents(Interface iface, ProtocolAgent pa) {
     Vector ipas = getInternalProtocolAgents(null);
     ProtocolAgent currentPA, newPA;

     Vector toSet = new Vector();
     newPA = null;
     for (int i=0; i < ipas.size(); i++) {
       currentPA = (ProtocolAgent)ipas.elementAt(i);
       if (!currentPA.getInterface().isConnectedTo(iface) && !currentPA.getInterface().equals(iface)) {
         continue;
       }
       
       newPA = currentPA.replaceWith(pa);
       toSet.add( newPA );
     }

     System.out.print("---  NEW PAs [");
     for (int i=0; i < toSet.size(); i++) {
       currentPA = (ProtocolAgent)toSet.elementAt(i);
       currentPA.attachToParent();
       System.out.print(currentPA+" ");
     }
     System.out.println("] ---");
  }
  public void detachWrapper() {
    // Also detaches this coupler's own agent and state manager when present.
    super.detachWrapper();
    if (protocolAgent != null)
      protocolAgent.detachWrapper();
    if (stateMgr != null)
      stateMgr.detachWrapper();
  }

   protected void addToTypeChannels(CouplerComponent child) {
            // Each of the child's agents joins this scope and is linked both ways with every agent
            // of the other children, whose interfaces also join the scope.
            Vector ipas = getInternalProtocolAgents(child);
            Vector pas = child.getProtocolAgents(this);
            ProtocolAgent pa, ipa;
            for (int j=0; j < pas.size(); j++) {
               pa = (ProtocolAgent)pas.elementAt(j);
               // add scope for all pa's
               addToScope(pa.getInterface());
              for (int i=0; i < ipas.size(); i++) {
                 ipa = (ProtocolAgent)ipas.elementAt(i);
                 addToScope(ipa.getInterface());
                 ipa.addPropagatedStateChangedListener(pa);
                 pa.addPropagatedStateChangedListener(ipa);
              }
           }
   }

  /**
   * Interfaces, a ProtocolAgent and a StateMgr are taken in without calling super.add and always
   * return true; anything else that is not a CouplerComponent is refused with false.
   */
  public boolean add(Object o) 
              throws UnsupportedOperationException, ClassCastException,
              IllegalArgumentException {
    Vector ifaceVec=null;
    boolean firePA = false;

    if (o instanceof Interface) {
       if (!composingInterfaces.contains(o)) {
         composingInterfaces.add(o);
         ProtocolAgent pa = ((Interface)o).protocolAgent;
         if (pa != null) {
           changeProtocolAgents((Interface)o, pa);
         }
         ((BeanContextChild)o).addPropertyChangeListener("ProtocolAgent", this);
       }
       return true;
     } else if (o instanceof ProtocolAgent) {
       // Setting the agent immediately replaces every internal agent with one derived from it.
       protocolAgent = (ProtocolAgent)o;
       if (protocolAgent != null) {
         changeProtocolAgents(protocolAgent);
       }
       return true;
     } else if (o instanceof StateMgr) {
       stateMgr = (StateMgr)o;
       if (stateMgr != null) {
         // A null scopeProvider stacks the new manager onto all internal state managers.
         stackStateManager(stateMgr, null);
       }
       return true;
    } else if (!(o instanceof CouplerComponent)) {
      return false;
    }
    boolean bRet = super.add(o);

    // Nothing below runs if the parent class refuses the child.
    if (!bRet) return false;

    if (o instanceof CouplerComponent) {
      if (o instanceof Coupler) {
        ifaceVec = ((Coupler)o).getInterfaces(this);
      } else {
        ifaceVec = ((CouplerComponent)o).getInterfaces(null);
      }
      Interface iface;
      // Each child interface enters this coupler's scope; an unscoped coupler also marks it
      // exported without firing, and firePA asks for one event at the end.
      for (int j=0; j < ifaceVec.size(); j++) {
        iface = (Interface)ifaceVec.elementAt(j);
        addToScope(iface);
        if (!scopedCoupler) {
          addToExportedScope(iface, false);
          firePA = true;
        }
      }
      if (buildTypedChannels)
        addToTypeChannels((CouplerComponent)o);
    }
    if (o instanceof Coupler) {
      ifaceVec = ((Coupler)o).getInterfaces(this);
    } else {
      ifaceVec = ((CouplerComponent)o).getInterfaces(null);
    }
    // Fires "interfaces" with the child's interfaces after recording them.
    updateIntersectingInterfaces(o, ifaceVec);

    // A leaf child without a state manager is left alone.
    if (stateMgr != null) {
      if (o instanceof Coupler) {
        ((Coupler)o).stackStateManager(stateMgr, this);
      } else {
        CouplerComponent child = (CouplerComponent)o;
        if (child.stateMgr != null) {
          child.stateMgr.stackStateMgr(stateMgr); 
        } 
      }
    }

    // The child's later export, scope and interface changes reach propertyChange through the proxy
    // registered here.
    firePropertyChange("Children", null, o);
    ((BeanContextChild)o).addPropertyChangeListener("ExportedScope", getPropertyListenerProxy());
    ((BeanContextChild)o).addPropertyChangeListener("scope", getPropertyListenerProxy());
    ((BeanContextChild)o).addPropertyChangeListener("interfaces", getPropertyListenerProxy());
    if (firePA) {
      // One event covers all interfaces marked exported in the loop above.
      firePropertyChange("ExportedScope", null, null);
    }

    return true;
  }

  /**
   * Filled by the dimensionClass initializer.
   */
  static Class compositionDimensionClass;

  /**
   * Converts the checked lookup failure into an error.
   */
  static Class classForName(String cn) {
    try {
      return Class.forName(cn);
    } catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void serviceRevoked(BeanContextServiceRevokedEvent e) {

  }

  /**
   * Returns true for every input, whether or not anything was removed.
   */
  public boolean remove(Object o) {
    Vector ifaceVec;

    if (o instanceof CouplerComponent) {
      boolean bRet = super.remove(o);
      if (bRet) {
        if (buildTypedChannels) {
          // The child is already gone, so these are the agents of the remaining children.
          Vector ipaVector = getInternalProtocolAgents(this);
          Vector pas = ((CouplerComponent)o).getProtocolAgents(this);
          for (int i=0; i < ipaVector.size(); i++) {
            for (int j=0; j < pas.size(); j++) {
              ((ProtocolAgent)ipaVector.elementAt(i)).removePropagatedStateChangedListener(
                                (PropagatedStateChangedListener)pas.elementAt(j));
              ((ProtocolAgent)pas.elementAt(j)).removePropagatedStateChangedListener(
                                (PropagatedStateChangedListener)ipaVector.elementAt(i));
            }
          }
        }
        // This coupler's state manager is taken off the child's managers; a leaf without one is
        // skipped.
        if (stateMgr != null) {
          if (o instanceof Coupler) {
            ((Coupler)o).unstackStateManager(stateMgr);
          } else {
            if (((CouplerComponent)o).stateMgr != null) 
              ((CouplerComponent)o).stateMgr.unstackStateMgr(stateMgr);
          }
        }
        if (protocolAgent != null) {
           ProtocolAgentBase actionPA = new ProtocolAgentBase();
           if (o instanceof Coupler) {
             ((Coupler)o).changeProtocolAgents(actionPA);
           } else {
             ProtocolAgent pa;
             CouplerComponent cc = (CouplerComponent)o;
             if (cc.protocolAgent != null) {
               pa = ((CouplerComponent)o).protocolAgent;
               pa.replaceWith(actionPA).attachToParent();
             }
           }
        }
        // The child's interfaces leave export and scope first, then its intersection records, then
        // the listeners are unregistered.
        removeInterfaces(o);
        if (o instanceof Coupler) {
          ifaceVec = ((Coupler)o).getInterfaces(this);
        } else {
          ifaceVec = ((CouplerComponent)o).getInterfaces(null);
        }
        removeIntersectingInterface(o, ifaceVec);
        ((BeanContextChild)o).removePropertyChangeListener("ExportedScope", getPropertyListenerProxy());
        ((BeanContextChild)o).removePropertyChangeListener("scope", getPropertyListenerProxy());
        ((BeanContextChild)o).removePropertyChangeListener("interfaces", getPropertyListenerProxy());
        // Old value is the removed child and new value null, matching the removal case in
        // propertyChange.
        firePropertyChange("Children", o, null);
      }
    } else if (o instanceof StateMgr) {
      // Only the reference is cleared; managers it was stacked onto keep it.
      stateMgr = null;
      super.remove(o);
    } else  {
      super.remove(o);
    }
    return true;
  }
  
}
