/*
 * Coupler that reports no protocol agents and returns a new empty Vector on each call.
 */
package mellerix;

import java.util.Vector;

public class ControlRole extends Coupler {

	public Vector getProtocolAgents( Object sourcePort ) {
		return new Vector();
	}

	public Vector getInternalProtocolAgents( Object sourcePort ) {
		return new Vector();
	}

}
