/*
 * Keeps an optional protocol agent for this connector and pushes it onto every interface listed in
 * intersectingInterfaces, so the agent follows whatever the connector is linked to. Agents arrive
 * and leave through add and remove, which hand each intersecting interface to changeProtocolAgents
 * with either the agent or a fresh ProtocolAgentBase. propertyChange keeps the intersecting list
 * and the agents in step as "interfaces", "scope", "ExportedScope" and "Children" events arrive,
 * and passes other events to the superclass. The constructor makes this object its own property
 * listener proxy, so these events reach propertyChange.
 */
package mellerix;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for Coupler types that belong to the deployment dimension.
 */
public class CouplerDeploymentConnector extends Coupler {

    private Vector connectingInterfaces = null;
    private ProtocolAgent protocolAgent = null;
    private StateMgr stateMgr = null;
    /**
     * Resolved once when the class is initialised and cached in deploymentDimensionClass; if the
     * named class is missing, classForName throws NoClassDefFoundError and loading this class
     * fails.
     */
    public static transient Class dimensionClass = (CouplerDeploymentConnector.deploymentDimensionClass == null) ? (CouplerDeploymentConnector.deploymentDimensionClass = classForName("timeweaver.dimensions.DeploymentDimension")) : (CouplerDeploymentConnector.deploymentDimensionClass);

    /**
     * Matches on exact runtime class rather than identity, so a subclass of a listed interface
     * does not count; an empty list gives false.
     */
    public boolean inIntersectingInterfaces(Interface inter) {
        for (int i = 0; i < intersectingInterfaces.size(); ++i) {
            // Diagnostic output only, printed when either side of the comparison is null.
            if (inter == null || intersectingInterfaces.elementAt(i) == null)
                System.out.println(this + ": inter(" + inter + ") intersecting" +
                        ".elementAt(" + i + ") = (" +
                        intersectingInterfaces.elementAt(i) + ")");
            if (inter.getClass().equals(intersectingInterfaces.elementAt(i).getClass()))
                return true;
        }
        return false;
    }

    public boolean hasPropertyListeners = true;

    public boolean hasPropertyListeners() {
        return hasPropertyListeners;
    }


    public void setHasPropertyListeners(boolean b){
        hasPropertyListeners=b;

    }
    /**
     * Dispatches on the property name; in every branch the intersecting list is updated before any
     * agent is changed, and agents are touched only while protocolAgent is set.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("interfaces")) {
            if (evt.getNewValue() != null) {
                // Now insure the connection to the deployment protocol agent
                Object[] complex = (Object[]) evt.getNewValue();
                Object src = complex[0];
                Vector children = (Vector) complex[1];
                for (int i = 0; i < children.size(); ++i) {
                    Interface inter = (Interface) children.elementAt(i);
                    // updateIntersectingInterfaces sits on the left of the &&, so it runs even
                    // without an agent; the agent is applied only when that call returns true.
                    if (updateIntersectingInterfaces(evt.getSource(), inter) && protocolAgent != null) {
                        changeProtocolAgents(inter, protocolAgent);
                    }
                }
            } else { // evt.getNewValue() == null (disconnection)
                // On disconnection the old value has the same two-element layout as a connect
                // event.
                Object[] complex = (Object[]) evt.getOldValue();
                Object src = complex[0];
                Vector children = (Vector) complex[1];
                ProtocolAgent aProto = null;
                for (int i = 0; i < children.size(); ++i) {
                    Interface inter = (Interface) children.elementAt(i);
                    if (removeIntersectingInterface(evt.getSource(), inter) && protocolAgent != null) {
                        // A new ProtocolAgentBase is made for each removed interface and placed on
                        // both this side and the source's side.
                        ProtocolAgentBase pab = new ProtocolAgentBase();
                        changeProtocolAgents(inter, pab);
                        // A plain component swaps its own agent through replaceWith and attaches
                        // the returned agent, while a Coupler source receives the placeholder
                        // through changeProtocolAgents.
                        if (src instanceof CouplerComponent && !(src instanceof Coupler)) {
                            aProto = ((CouplerComponent) src).protocolAgent.replaceWith(pab);
                            aProto.attachToParent();
                        } else {
                            ((Coupler) src).changeProtocolAgents(inter, pab);
                        }
                    }
                }
            }
        } else if (evt.getPropertyName().equals("scope")) {
            // For "scope" events the value is a single Interface, not the array used by
            // "interfaces".
            if (evt.getNewValue() != null) {
                if (updateIntersectingInterfaces(evt.getSource(),
                        (Interface) evt.getNewValue())) {
                    if (protocolAgent != null) {
                        changeProtocolAgents((Interface) evt.getNewValue(),
                                protocolAgent);
                    }
                }
            } else { // evt.getNewValue() == null
                // Unlike the "interfaces" branch, only this side gets the placeholder agent here;
                // the source is left as it is.
                if (removeIntersectingInterface(evt.getSource(),
                        (Interface) evt.getOldValue())) {
                    if (protocolAgent != null) {
                        ProtocolAgentBase pab = new ProtocolAgentBase();
                        changeProtocolAgents((Interface) evt.getOldValue(), pab);
                    }
                }
            }
        } else if (evt.getPropertyName().equals("ExportedScope")) {
            // The superclass handles the event first, then the current agent is reapplied to every
            // intersecting interface.
            super.propertyChange(evt);
            if (protocolAgent != null) {
                for (int i = 0; i < (intersectingInterfaces.size()); ++i) {
                    changeProtocolAgents((Interface) (intersectingInterfaces.elementAt(i)), protocolAgent);
                }
            }
        } else if (evt.getPropertyName().equals("Children")) {
            // With no agent set, "Children" events are ignored entirely, including removals.
            if (protocolAgent != null) {
                if (evt.getNewValue() != null) {
                    Vector v = new Vector();
                    // A new child that is a Coupler is flattened into its children with
                    // getChildrenInto, so each leaf is checked on its own. A plain component is
                    // checked by itself.
                    CouplerComponent comp = (CouplerComponent) evt.getNewValue();
                    if (comp instanceof Coupler) {
                        ((Coupler) comp).getChildrenInto(v);
                    } else {
                        v.add(comp);
                    }
                    for (int i = 0; i < v.size(); ++i) {
                        comp = (CouplerComponent) v.elementAt(i);
                        // Only children whose interface class matches an intersecting interface
                        // receive the agent.
                        if (inIntersectingInterfaces(comp.getInterface())) {
                            ProtocolAgent a = protocolAgent;
                            if (comp instanceof Coupler) {
                                ((Coupler) comp).
                                        changeProtocolAgents(comp.getInterface(), a);
                            } else {
                                // replaceWith returns the agent to attach; attachToParent must
                                // then be called on that returned object.
                                ProtocolAgent old = comp.protocolAgent;
                                ProtocolAgent a2 = old.replaceWith(a);
                                a2.attachToParent();
                            }
                        }
                    }
                } else { // Old is removed
                    removeFromIntersectingInterfaces((CouplerComponent) evt.getOldValue());
                }
            }
        } else {
            super.propertyChange(evt);
        }
    }

    /**
     * Sets the inherited flags so no typed channels are built and intersecting interfaces are
     * traced, then starts collapsed.
     */
    public CouplerDeploymentConnector() {
        super();
        buildTypedChannels = false;
        traceIntersectingInterfaces = true;
        setPropertyListenerProxy(this);
        setCollapsed(true);
    }

    public StateMgr getStateManager() {
        return stateMgr;
    }

    public ProtocolAgent getProtocolAgent() {
        return protocolAgent;
    }

    /**
     * A ProtocolAgent child is not passed to super.add; it becomes this connector's agent. An
     * addressable agent also gets a property holder created for this connector.
     */
    public boolean add(Object child) {
        if (child instanceof ProtocolAgent) {
            if (child instanceof AddressableProtocolAgent) {
                AddressableProtocolAgent ap = (AddressableProtocolAgent) child;
                protocolAgent = ap;
                ap.createPropertyHolder(this);
            } else {
                protocolAgent = (ProtocolAgent) child;
            }
            if (protocolAgent != null) {
                // Diagnostic dump of the intersecting interfaces before the agent is applied to
                // each of them.
                System.out.println("\n\n *** INTERSECTING INTERFACES ***");
                for (int i = 0; i < intersectingInterfaces.size(); ++i) {
                    System.out.println("* " + intersectingInterfaces.get(i) + "  ***");
                }
                System.out.println("\n\n *** END OF INTERSECTING INTERFACES ***");
                for (int i = 0; i < (intersectingInterfaces.size()); ++i) {
                    changeProtocolAgents(
                            (Interface) (intersectingInterfaces.elementAt(i)),
                            protocolAgent);
                }
            }
            return true;
        } else if (super.add(child)) {

            // Inform the protocol agent
            if (protocolAgent != null) {
                for (int i = 0; i < (intersectingInterfaces.size()); ++i) {
                    changeProtocolAgents(
                            (Interface) (intersectingInterfaces.elementAt(i)),
                            protocolAgent);
                }
            }

            // A node added to a network gets a property holder from each addressable agent
            if (this instanceof Network && child instanceof CouplerNode) {
                // For a Network gaining a CouplerNode, each AddressableProtocolAgent found among
                // the children adds a holder to that node.
                Iterator childs = iterator();
                while (childs.hasNext()) {
                    Object child0 = childs.next();
                    if (child0 instanceof AddressableProtocolAgent) {
                        AddressableProtocolAgent pa = (AddressableProtocolAgent) child0;
                        CouplerNode cn = (CouplerNode) child;
                        System.out.println(this + ": adding property holder");
                        pa.addHolderToNode(cn);
                    }
                }
            }

            return true;
        }
        // Reached only when the superclass rejects the child.
        return false;
    }

    /**
     * Pairs each internal interface with each compatible external interface of the child. The
     * external side is the Coupler's getInterfaces(this) result or a plain component's single
     * interface. The child's typed channel members for that interface class are removed. If
     * exactly one member then remains, both sides get a shared ProtocolAgentBase and the interface
     * leaves the intersecting list. For example, with three members of a class, removing one
     * leaves two and nothing else changes; with two, removing one leaves one and the reset
     * happens.
     */
    public void removeFromIntersectingInterfaces(Object child) {
        // We need to remove from the list of intersecting interfaces
        Vector internal = getInternalInterfaces(child);
        Object src = null;
        Vector external = null;
        if (child instanceof Coupler) {
            external = ((Coupler) child).getInterfaces(this);
        } else {
            external = new Vector();
            external.add(((CouplerComponent) child).getInterface());
        }
        for (int i = 0; i < internal.size(); ++i) {
            for (int j = 0; j < external.size(); ++j) {
                if (((Interface) (internal.elementAt(i)))
                        .compatibleWith((Interface) (external.elementAt(j)))) {
                    Vector tcm = null;
                    if (child instanceof Coupler) {
                        tcm = ((Coupler) child).
                                getTypedChannelMembers(
                                        internal.elementAt(i).getClass());

                    } else {
                        tcm = new Vector();
                        tcm.add(((CouplerComponent) child).protocolAgent);
                    }
                    // getTypedChannelMembers on a Coupler child may give null, in which case no
                    // members are removed.
                    if (tcm != null) {
                        removeTypedChannelMembers(internal.elementAt(i).getClass(),
                                tcm);
                    }
                    getTypedChannelMembers(internal.elementAt(i).getClass());
                    // A null list, or any size other than 1, leaves the agent and the intersecting
                    // list as they were.
                    if (getTypedChannelMembers(internal.elementAt(i).getClass()) != null &&
                            getTypedChannelMembers(internal.elementAt(i).getClass()).size() == 1) {
                        ProtocolAgentBase pab = new ProtocolAgentBase();
                        changeProtocolAgents((Interface) (internal.elementAt(i)),
                                pab);
                        if (child instanceof Coupler) {
                            ((Coupler) child).
                                    changeProtocolAgents((Interface) (internal
                                            .elementAt(i)), pab);
                        } else {
                            ProtocolAgent pa = ((CouplerComponent) child)
                                    .protocolAgent.replaceWith(pab);
                            pa.attachToParent();
                        }
                        // Vector.remove(Object) drops the first element equal to this internal
                        // interface.
                        intersectingInterfaces.remove(internal.elementAt(i));
                    }
                }
            }
        }
    }

    public boolean remove(Object child) {

        // Every intersecting interface gets one shared placeholder agent before the field is
        // cleared. The agent itself is never passed to super.remove.
        if (child instanceof ProtocolAgent) {
            ProtocolAgentBase pab = new ProtocolAgentBase();
            for (int i = 0; i < (intersectingInterfaces.size()); ++i) {
                changeProtocolAgents((Interface) (intersectingInterfaces.elementAt(i)), pab);
            }
            protocolAgent = null;
            return true;
        } else {
            // A component is detached from the intersections before the superclass removes it. The
            // method returns true whatever super.remove reports.
            if (child instanceof CouplerComponent) {
                removeFromIntersectingInterfaces(child);
            }
            super.remove(child);
        }
        return true;
    }

    static Class deploymentDimensionClass;
    /**
     * Turns the checked ClassNotFoundException into an unchecked Error so it can be called from a
     * static field initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
