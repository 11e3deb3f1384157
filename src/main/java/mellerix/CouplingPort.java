package mellerix;

import diva.graph.basic.BasicNode;

import timeweaver.dimensions.CompositionDimension;

/**
 * A <code>CouplingPort</code> is a protocol port whose edge is hidden
 * while it is closed.
 */

public class CouplingPort extends ProtocolPort {

	/**
	 * Records the closed state per dimension and hides the edge while closed.
	 */
	public void setCloseAndVisible(CompositionDimension cd, boolean cl) {
		closedVector.put(cd, new Boolean(cl));
		((BasicNode)getGraphicWrapper(cd)).setEdgeVisible(cd, !cl, 0);
	}

	/**
	 * Ignored, so only setCloseAndVisible changes the closed state.
	 */
	public void setClose(CompositionDimension cd, boolean cl) {
		return;
	}


}
