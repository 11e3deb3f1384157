package mellerix;

import diva.graph.GraphController;
import diva.graph.GraphPane;
import diva.graph.basic.BasicGraphModel;
import diva.graph.basic.BasicNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Title: TimeWeaver</p>
 *
 * <p>Description: Distributed Controller/Coupler for SIMBAD
 * 
 * This class allows to include IPAddress and PortNumber as
 * part of the ProtocolAgent Negotiation protocol. </p>
 *
 */
public class AddressableProtocolAgent
    extends ProtocolAgentBase
    implements Serializable, PropertyChangeListener {

  /**
   * Transient; readObject rebuilds it empty after deserialization, so listeners registered before
   * serialization are not kept.
   */
  transient PropertyChangeSupport propertyPropagator = null;
  
  public void addPropertyChangeListener(final PropertyChangeListener listener) {
    if (this.propertyPropagator != null) {
      this.propertyPropagator.addPropertyChangeListener(listener);
    }
  }

  public void addPropertyChangeListener(final String propertyName,
                                        final PropertyChangeListener listener) {
    if (this.propertyPropagator != null) {
      this.propertyPropagator.addPropertyChangeListener(propertyName, listener);
    }
  }

  public void firePropertyChange(final java.beans.PropertyChangeEvent event) {
    if (this.propertyPropagator != null) {
      this.propertyPropagator.firePropertyChange(event);
    }
  }

  public void firePropertyChange(final String propertyName,
                                 final boolean oldValue, final boolean newValue) {
    if (this.propertyPropagator != null) {
      this.propertyPropagator.firePropertyChange(propertyName,oldValue, newValue);
    }
  }

  public void firePropertyChange(final String propertyName,
                                 final int oldValue, final int newValue) {
    if (this.propertyPropagator != null) {
      this.propertyPropagator.firePropertyChange(propertyName,oldValue, newValue);
    }
  }
  
  public void firePropertyChange(final String propertyName,
                                 final Object oldValue, final Object newValue) {
    if (this.propertyPropagator != null) {
      this.propertyPropagator.firePropertyChange(propertyName,oldValue, newValue);
    }
  }  
  
  /**
   * Returns null, not an empty array, when the support object is absent; callers that take .length
   * must expect this.
   */
  public PropertyChangeListener[] getPropertyChangeListeners() {
    if (this.propertyPropagator != null) {
      return this.propertyPropagator.getPropertyChangeListeners();
    } else {
      return null;
    }
  }

  public PropertyChangeListener[] getPropertyChangeListeners(
      final String propertyName) {
    if (this.propertyPropagator != null) {
      return this.propertyPropagator.getPropertyChangeListeners(propertyName);
    } else {
      return null;
    }
  }

  public boolean hasListeners(final String propertyName) {
    if (this.propertyPropagator != null) {
      return this.propertyPropagator.hasListeners(propertyName);
    } else {
      return false;
    }
  }

  public void removePropertyChangeListener(
      final PropertyChangeListener listener) {
    if (this.propertyPropagator != null) {
      this.propertyPropagator.removePropertyChangeListener(listener);
    }
  }

  public void
      removePropertyChangeListener(
          final String propertyName,
          final PropertyChangeListener listener) {
    if (this.propertyPropagator != null) {
      this.propertyPropagator.removePropertyChangeListener(propertyName,
          listener);
    }
  }

  Class ownerOfHolder;

  transient Hashtable propertyHolders = new Hashtable();

  PropertyHolder ownPropertyHolder = null;

  int portNumber = -1; // serverSocket port that needs to be allocated by the
  // TimeWeaver container
  String ipAddress = "n/a"; // server IP address where this agent sits

  public static class DeploymentPropertyHolder extends PropertyHolder
      implements Serializable {

    public transient Class dimensionClass; // Dimension class instance

    String ipAddress;

    private final AddressableProtocolAgent owner;

    public DeploymentPropertyHolder(final AddressableProtocolAgent owner) {
      this.owner = owner;
      this.dimensionClass = (deploymentDimensionClass == null)
          ? (deploymentDimensionClass = loadClass(
              "timeweaver.dimensions.DeploymentDimension"))
          : deploymentDimensionClass;
      this.ipAddress = "127.0.0.1"; // default value for ip address
    }

    public void setIPAddress(final String IPAddress) {
      this.ipAddress = IPAddress;
      // getPropertyChangeListeners may return null when the support object is absent, which would
      // make this line throw.
      System.out.println(this + ": FIRING property change IPAddrress listeners(" +
                         this.getPropertyChangeListeners().length + ")");
      // The old and new values here are fixed strings, not the previous and current addresses;
      // listeners must read getIPAddress for the real value.
      this.firePropertyChange(
          new PropertyChangeEvent(this, // This controller resides in...
                                  "IPAddress", // named...
                                  "", // has the following value before the event...
                                  "new"));
      // FIXME: what should be newValue?
    }

    public String getIPAddress() {
      return this.ipAddress;
    }
  }

  static Class couplerNodeClass; // Class instance

  static Class deploymentDimensionClass;

  /**
   * Shared by all agents in the JVM and not synchronized, so concurrent negotiation can hand two
   * agents the same port. Being static, it is not saved with serialized agents and starts again
   * from 2000.
   */
  transient static int currentPortNumber = 2000;

  // Hands out the next port number from a shared counter on behalf of an
  // AddressableProtocol agent
  public static void negotiatePortNumber(final ProtocolAgent agent) {
    ( (AddressableProtocolAgent) agent).setPortNumber(currentPortNumber++);
  }

  /**
   * Only events from a PropertyHolder are re-fired, with this agent as the new source, so
   * listeners on the agent see holder changes as their own.
   */
  public void propertyChange(final java.beans.PropertyChangeEvent event) {
    if (event.getSource() instanceof PropertyHolder) {
      this.firePropertyChange(new PropertyChangeEvent(this,
          event.getPropertyName(),
          event.getOldValue(), event.getNewValue()));
    }

  }

  /**
   * The class references are cached in statics on first use; a missing class surfaces as
   * NoClassDefFoundError from loadClass rather than a checked exception.
   */
  public AddressableProtocolAgent() {
    this.ownerOfHolder = (couplerNodeClass == null)
        ? (couplerNodeClass = loadClass("mellerix.CouplerNode"))
        : couplerNodeClass;
    this.propertyPropagator = new PropertyChangeSupport(this);
  }

  private void readObject(final ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    this.propertyHolders = new Hashtable();
    this.propertyPropagator = new PropertyChangeSupport(this);
  }

  /**
   * getOwnerOfHolder
   *
   * @return The ownerOfHolder value
   */
  public Class getOwnerOfHolder() {
    return this.ownerOfHolder;
  }

  /**
   * getPortNumber
   *
   * @return The portNumber value
   */
  public int getPortNumber() {
    return this.portNumber;
  }

  public void setPortNumber(final int portNumber) {
    this.portNumber = portNumber;
  }

  /**
   * The attached holder's address takes precedence over the local field, so setIPAddress has no
   * visible effect once a holder is set.
   */
  public String getIPAddress() {
    if (ownPropertyHolder != null) return((DeploymentPropertyHolder)ownPropertyHolder).getIPAddress();
    else return ipAddress;
  }

  public void setIPAddress(final String IP) {
    this.ipAddress = IP;
  }

  public PropertyHolder getPropertyHolder() {
    return this.ownPropertyHolder;
  }

  /**
   * setPropertyHolder
   *
   * @param ownPropertyHolder PropertyHolder
   */
  public void setPropertyHolder(final PropertyHolder ownPropertyHolder) {
    // A null holder is ignored rather than detaching the current one.
    if (ownPropertyHolder!=null) {
     if (this.ownPropertyHolder != null) {
       this.ownPropertyHolder.removePropertyChangeListener(this);
     }
     // Read before the swap so the event carries the address as it was under the previous holder,
     // or the local field if none.
     String oldIP = getIPAddress();

     this.ownPropertyHolder = ownPropertyHolder;

     // Copies the holder's address into the local field so it stays available as a fallback; the
     // cast requires a DeploymentPropertyHolder.
     setIPAddress( ( (DeploymentPropertyHolder) ownPropertyHolder).getIPAddress());

     ownPropertyHolder.setEventSource(this);

     // Registered only for "IPAddress", so other holder properties are not forwarded by
     // propertyChange.
     ownPropertyHolder.addPropertyChangeListener("IPAddress",
         this);

     // getPropertyChangeListeners would return null without the support object; readObject
     // rebuilds it after deserialization.
     System.out.println(this + ": FIRING property change IPAddress listeners(" +
                        this.getPropertyChangeListeners().length + ")");
     this.firePropertyChange(new PropertyChangeEvent(this, // This controller
         // resides in...
         "IPAddress", // named...
         oldIP, // has the following value before the event...
         getIPAddress())); // and after
    }
  }

  /**
   * Only items of the ownerOfHolder class (CouplerNode) in the connector's scope get a holder;
   * every other item is skipped.
   */
  public void createPropertyHolder(final CouplerDeploymentConnector connector) {
    // iterate on the scopeSet of the Connector
    Iterator connectorIterator = connector.iterator();
    while (connectorIterator.hasNext()) {
      Object connectorItem = connectorIterator.next();
      if (this.ownerOfHolder.isInstance(connectorItem)) {
        addHolderToNode( (CouplerNode) connectorItem);
      }
    }
  }

  /**
   * Requires this.wrapper to be a BasicNode whose component is a GraphPane; any other wrapper
   * fails with a ClassCastException.
   */
  public void addHolderToNode(final CouplerNode node) {
    // TODO: refactor for automatic-Holder creation upon node creation if
    // the node has a ProtocolAgent
    // handle node creation
    GraphPane graphPane = (GraphPane) ( (BasicNode) this.wrapper).getComponent();
    GraphController controller = (GraphController) graphPane.getGraphController();
    BasicGraphModel model = (BasicGraphModel) controller.getGraphModel();
    DeploymentPropertyHolder newPropertyHolder = new DeploymentPropertyHolder(
        this);
    // Keyed by node, so calling this twice for one node replaces the map entry while the node and
    // graph keep both holders.
    this.propertyHolders.put(node, newPropertyHolder);
    // here we add the Holder to the Node
    node.addPropertyHolder(newPropertyHolder);

    BasicNode newPropertyNode = (BasicNode) model.createNode(newPropertyHolder, graphPane);

    // The node has to be in the graph before setWrapper and addEdge, because the edge joins this
    // node to the coupler node's wrapper.
    controller.addNode(newPropertyNode, node.getWrapper()); // creates
    // relationship in the graph
    // to paint on the canvas
    newPropertyHolder.setWrapper(newPropertyNode);

    controller.addEdge(model.createEdge(null),
        newPropertyNode, node.getWrapper()); // creates association on the
    // graph to paint on the screen
  }

  public PropertyHolder findPropertyHolder(final ProtocolAgent agent) {
    // Scan scopeSet of the interface
    final Vector scopeSet = agent.getInterface().scopeSet;
    // The search stops at the first node of the owner class: a missing holder there returns null
    // even when later nodes have one.
    for (int i = 0; i < scopeSet.size(); i++) {
      Object item = scopeSet.get(i);
      if (this.ownerOfHolder.isInstance(item)) {
        CouplerNode node = (CouplerNode) item;
        System.out.println(
            "AddressableProtocolAgent.findPropertyHolder() node(" +
            node.getName() + ")");
        // Only the first matching node is considered
    // Return a possible propertyHolder associated to this protocol agent
    if (this.propertyHolders.get(node) != null) {
          return (PropertyHolder) this.propertyHolders.get(node);
    } else {
          return null;
        }
      }
    }
    return null;
  }

  // access a Class with safety
  static Class loadClass(final String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
