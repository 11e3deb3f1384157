/*
 * Receptacle port: pairs with a same-named Facet, never another Receptacle.
 */
package mellerix;

public class Receptacle extends ProtocolPort {
    public Receptacle() {
    }

    public boolean compatibleWith(Coupler port) {
        if ((port instanceof Facet) || (port instanceof Receptacle)) {
          if (port instanceof Facet)
            return getName().equals(port.getName());
          return false;
        }

        // Couplers of any other kind are accepted.
        return true;
    }
}
