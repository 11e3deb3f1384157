/*
 * Accepts any coupler that is neither a Receptacle nor a Facet, or a Receptacle with the same
 * name, and rejects every Facet.
 */
package mellerix;

public class Facet extends ProtocolPort {

	public Facet() {
	}
	
	public boolean compatibleWith(Coupler coupler) {
		if ( ! (coupler instanceof Receptacle) && ! (coupler instanceof Facet)) {
			return true;
		}
		if (coupler instanceof Receptacle && getName().equals(coupler.getName())) {
			return true;
		}
		return false;
	}
}
