/*
 * A Coupler container drawn as a rounded rectangle sized by width and height, with a fixed square
 * shape when closed. Closing it in a composition dimension closes its ports, hides nested
 * encapsulators and closes the other components, then hides the edges of its graph node. Adding a
 * ProtocolPort registers this encapsulator with that port.
 */
package mellerix;

import diva.graph.basic.BasicNode;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Iterator;

import timeweaver.dimensions.CompositionDimension;

/**
 * Encapsulates CouplerComponents and Encapsulators as well as
 * ProtocolPorts

 */
public class Encapsulator extends Coupler implements Shapeful 
{
  transient Shape normalShape = new RoundRectangle2D.Double(0, 0, 300, 50, 10, 10);
  transient Shape closedShape = new Rectangle2D.Double(0, 0, 200, 200);

  public Shape getClosedShape() {
    return closedShape;
  }

  public Shape getNormalShape() {
    return normalShape;
  }
  
  public Shape getCollapsedShape() {
    return normalShape;
  }

  /**
   * Clears two Coupler flags, so an encapsulator builds no typed channels and does not act as a
   * scoped coupler.
   */
  public Encapsulator() {
    buildTypedChannels = false;
    scopedCoupler = false;
  }

  double height = 50;
  /**
   * Both setters rebuild the normal shape from the current width and height; the closed shape
   * stays 200 by 200.
   */
  public void setHeight(double d) {
    height = d;
    normalShape = new RoundRectangle2D.Double(0, 0, width, height, 10, 10);
  }
  public double getHeight() { return height; }

  double width = 300;
  public void setWidth(double d) {
    width = d;
    normalShape = new RoundRectangle2D.Double(0, 0, width, height, 10, 10);
  }
  public double getWidth() { return width; }

  /**
   * Children that are neither ports nor encapsulators must be CouplerComponents, or the cast
   * throws. The graphic wrapper for the dimension must be a BasicNode.
   */
  public void setClosed(CompositionDimension dimension, boolean closed, boolean updateLayout) {
    closedVector.put(dimension, new Boolean(closed));

    Iterator it = iterator();
    while (it.hasNext()) {      
      Object obj = it.next();
      if (obj instanceof ProtocolPort) {
	((CloseablePort) obj).setCloseAndVisible(dimension, closed);
      } else if (obj instanceof Encapsulator) {
	((Encapsulator) obj).setVisible(dimension, !closed);
      } else {
	CouplerComponent comp = (CouplerComponent) obj;
	comp.setClose(dimension, closed);
      }
    }

    // now propagate the change from nodes to edges
    BasicNode node = (BasicNode) getGraphicWrapper(dimension);
    node.setEdgeVisible(dimension, !closed);
    
    if (updateLayout)
      node.rerenderAll();
  }

  /**
   * Left empty, so children are never added to typed channels.
   */
  protected void addToTypedChannels(CouplerComponent cc) { }

  public boolean add(Object obj) throws UnsupportedOperationException,
                                        ClassCastException,
                                        IllegalArgumentException {
    // A port is registered only when the superclass accepted it.
    if (super.add(obj)) {
      if (obj instanceof ProtocolPort) {
        ((ProtocolPort) obj).registerEncapsulator(this);
      }
      return true;
    }
    return false;
  }
}
