package mellerix;

import java.util.Iterator;

import timeweaver.dimensions.CompositionDimension;

/**
 * A port of an encapsulator: a coupler that holds one of the encapsulated component's ports and
 * knows the encapsulator it belongs to.
 */
public class ProtocolPort extends Coupler implements CloseablePort {

	protected Encapsulator encapsulator = null;

	public void registerEncapsulator(Encapsulator encapsulator) {
		this.encapsulator = encapsulator;
	}

	public Encapsulator getEncapsulator() {
		return encapsulator;
	}

	/**
	 * True when the port it holds reads its interface.
	 */
	public boolean isInput() {
		// Only the first Port among the held elements decides; elements of other types are
		// skipped, and with no Port at all the result is false.
		for (Iterator it = iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof Port) return ((Port) o).getRead();
		}
		return false;
	}

	public void setCloseAndVisible(CompositionDimension cd, boolean cl) {
		setClose(cd, cl);
		// Closing and visibility are kept opposite in the same dimension, so a closed port is
		// hidden and an open one shown.
		setVisible(cd, !cl);
	}
}
