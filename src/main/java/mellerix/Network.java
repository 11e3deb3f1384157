package mellerix;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * Represents a graphical deployment network connector 
 */
public class Network extends CouplerDeploymentConnector  implements Shapeful {

	// the dimension associated with this visualization 
	public static transient Class dimensionClass= Network.deploymentDimensionClass == null ? (Network.deploymentDimensionClass=lookupClass("timeweaver.dimensions.DeploymentDimension")) : Network.deploymentDimensionClass;

	/**
	 * A shape for the network connector 
	 */
	static transient Shape normalShape    =
		new RoundRectangle2D.Double(0, 0, 300, 50, 10, 10);


	/**
	 * collapsed shape
	 */
	static transient Shape collapsedShape    =
		new RoundRectangle2D.Double(0, 0, 100, 15, 5, 5);


	// network parameters as faced by the designer:
	/**
	 * bandwidth
	 */
	protected long  bandwidth = 0;

	/**
	 * delay
	 */
	protected float delay = 0.0f;

	/**
	 * A network connector is never composite, so it is drawn as one shape.
	 */
	public boolean isComposite() {
		return false;
	}

	/**
	 * Returns the normal shape for this coupler.
	 */
	public Shape getNormalShape() {
		return normalShape;
	}

	
	public Shape getCollapsedShape() {
		return collapsedShape;
	}

	/**
	 * Returns the closed shape for this coupler.
	 */
	public Shape getClosedShape() {
		return normalShape;
	}

	/**
	 * set bandwidth
	 */
	public void setBandwidth(long bw) {
		bandwidth = bw;
	}

	/**
	 * get bandwidth
	 */
	public long getBandwidth() {
		return bandwidth;
	}

	/**
	 * set delay
	 */
	public void setDelay(float d) {
		delay = d;
	}

	/**
	 * get delay
	 */
	public float getDelay() {
		return delay;
	}

	/**
	 * constructor
	 */
	public Network() {
		// Starts collapsed, so it is drawn with the 100x15 collapsed shape.
		scopedCoupler = false;
		buildTypedChannels = false;
		traceIntersectingInterfaces = true;
		setCollapsed(true);
	}

    static Class deploymentDimensionClass;

    static Class lookupClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
