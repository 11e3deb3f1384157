/*
 * A coupler drawn as a 20 by 20 circle that tracks the data-flow ports it contains, either
 * directly or through nested couplers. It pushes its initial value into each tracked port whose
 * interface data type equals its own dataType. Ports are added and removed through add, remove and
 * "Children" property-change events, and all three update the list the same way before delegating
 * to Coupler. setInitialValue pushes the value again to every tracked port, while setDataType does
 * not.
 */
package mellerix;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

public class DataConstantCoupler extends Coupler implements Shapeful {
  /**
   * One static shape is shared by all instances and returned for the normal, collapsed and closed
   * states alike.
   */
  static transient Shape normalShape = new Ellipse2D.Double(0,0,20,20);

  public boolean isComposite() {return false;}
  public Shape getNormalShape() {return normalShape;}
  public Shape getCollapsedShape() {return normalShape;}
  public Shape getClosedShape() {return normalShape;}

  /**
   * Only ports whose interface is a DataFlowInterface are stored here, each at most once.
   */
  Vector ports = new Vector();
  String initValue = "";
  String dataType = "";

  public String getDataType() {
    return dataType;
  }

  public void setDataType(String inDataType) {
    dataType = inDataType;
  }

  public String getInitialValue() {
    return initValue;
  }

  /**
   * Changing the value pushes it again to every tracked port whose data type matches; ports of
   * other types keep their previous initial value.
   */
  public void setInitialValue(String inValue) {
    initValue = inValue;
    for (int i = 0; i < ports.size(); i++) {
     // The cast holds because only ports with a DataFlowInterface are ever added to ports.
     DataFlowInterface dfi = (DataFlowInterface) ((Port) ports.elementAt(i)).getInterface();
     if (dfi.getDataType().equals(dataType)) {
      dfi.setInitialValue(initValue);
     }
    }
  }

  public boolean add(Object obj) throws UnsupportedOperationException,
           ClassCastException, IllegalArgumentException {

     if (obj instanceof Port) {
       Port p = (Port) obj;
       // A port is tracked only if it is new and data-flow; a matching data type receives the
       // current initial value at once.
       if (!ports.contains(obj) && p.getInterface() instanceof DataFlowInterface) {
         ports.add(obj);
         DataFlowInterface dfi = (DataFlowInterface) p.getInterface();
         if (dfi.getDataType().equals(dataType)) {
          dfi.setInitialValue(initValue);
         }
       }
     }
     else if (obj instanceof Coupler) {
      // For a nested coupler, its ports are collected into a fresh vector and each one is filtered
      // as in the port case.
      Coupler c = (Coupler) obj;
      Vector portsVector = new Vector();
      c.getPorts(portsVector);
      int size = portsVector.size();
      for (int i = 0; i < size; i++) {
       Port p = (Port) portsVector.elementAt(i);
       if (!ports.contains(p) && p.getInterface() instanceof DataFlowInterface) {
        ports.add(p);
        DataFlowInterface dfi = (DataFlowInterface) p.getInterface();
        if (dfi.getDataType().equals(dataType)) {
         dfi.setInitialValue(initValue);
        }
       }
      }
     }

     // The object is always passed on to Coupler.add, and its result is returned, whether or not
     // any port was tracked.
     return super.add(obj);

  }

  /**
   * Stops tracking the port, or every port of a removed coupler, then delegates to Coupler.remove;
   * ports that were already set keep their initial value.
   */
  public boolean remove(Object obj) {
     if (obj instanceof Port) {
       if (ports.contains(obj)) {
         ports.remove(obj);
       }
     }
     else if (obj instanceof Coupler) {
      Coupler c = (Coupler) obj;
      Vector portsVector = new Vector();
      c.getPorts(portsVector);
      int size = portsVector.size();
      for (int i = 0; i < size; i++) {
       Object o = portsVector.elementAt(i);
       if (ports.contains(o)) {
        ports.remove(o);
       }
      }
     }

     return super.remove(obj);
  }

    /**
     * For a "Children" event, a non-null new value is treated as an addition and handled like add;
     * otherwise the old value is treated as a removal. Every event, whatever its name, is then
     * forwarded to Coupler.
     */
    public void propertyChange(PropertyChangeEvent e) {
     if (e.getPropertyName().equals("Children")) {
       Object newValue = e.getNewValue();
       Object oldValue = e.getOldValue();
       if (newValue != null) {
        if (newValue instanceof Port) {
         Port p = (Port) newValue;
         if (!ports.contains(newValue) && p.getInterface() instanceof DataFlowInterface) {
          ports.add(newValue);
          DataFlowInterface dfi = (DataFlowInterface) p.getInterface();
          if (dfi.getDataType().equals(dataType)) {
           dfi.setInitialValue(initValue);
          }
         }
        }
        else if (newValue instanceof Coupler) {
         Coupler c = (Coupler) newValue;
         Vector portsVector = new Vector();
         c.getPorts(portsVector);
         int size = portsVector.size();
         for (int i = 0; i < size; i++) {
          Port p = (Port) portsVector.elementAt(i);
          if (!ports.contains(p) && p.getInterface() instanceof DataFlowInterface) {
           ports.add(p);
           DataFlowInterface dfi = (DataFlowInterface) p.getInterface();
           if (dfi.getDataType().equals(dataType)) {
            dfi.setInitialValue(initValue);
           }
          }
         }
        }
       }
       else {
        if (oldValue instanceof Port) {
         if (ports.contains(oldValue)) {
          ports.remove(oldValue);
         }
        }
        else if (oldValue instanceof Coupler) {
         Coupler c = (Coupler) oldValue;
         Vector portsVector = new Vector();
         c.getPorts(portsVector);
         int size = portsVector.size();
         for (int i = 0; i < size; i++) {
          Object o = portsVector.elementAt(i);
          if (ports.contains(o)) {
           ports.remove(o);
          }
         }
        }
       }
     }
     super.propertyChange(e);
    }

  int order = 0;
  public void setOrder(int order) {
   this.order = order;
 }
 public int getOrder() {
   return this.order;
 }

}
