/*
 * Declares a Role bound to the fault-tolerance dimension, whose class is resolved when FTRole is
 * initialized. Instances build no typed channels and do not trace intersecting interfaces.
 */
package mellerix;

public class FTRole extends Role {
	static Class faultToleranceDimensionClass;
	
	/** Dimension class associated with the role. **/
	public static Class dimensionClass = (faultToleranceDimensionClass == null) ? 
		faultToleranceDimensionClass = classForName("timeweaver.dimensions.FaultToleranceDimension") : 
		faultToleranceDimensionClass; // define the fault tolerance dimension class
	
	public FTRole() {
		super();
		buildTypedChannels=false;
		traceIntersectingInterfaces = false;
	}

	/**
	 * A missing class surfaces as NoClassDefFoundError during static initialization.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		} 
	}
}
