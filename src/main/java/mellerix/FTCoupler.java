package mellerix;

/**
 * A Coupler template tied to the fault-tolerance dimension.
 */
public class FTCoupler extends Coupler {
	static Class faultToleranceDimensionClass;
	
	/** Dimension class associated with the coupler. **/
	public static Class dimensionClass = (faultToleranceDimensionClass == null) ? 
		faultToleranceDimensionClass = classForName("timeweaver.dimensions.FaultToleranceDimension") : 
		faultToleranceDimensionClass; // define the fault tolerance dimension class
	
	/**
	 * Mellerix of this dimension build no typed channels and do not trace intersecting interfaces.
	 */
	public FTCoupler() {
		super();
		buildTypedChannels=false;
		traceIntersectingInterfaces = false;
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		} 
	}
}
