package mellerix;

public class FormationCoupler extends Coupler {
	static Class formationDimensionClass;
	
	/**
	 * Resolved when the class initializes; a missing dimension class fails that initialization
	 * with NoClassDefFoundError.
	 */
	public static Class dimensionClass = (formationDimensionClass == null) ? 
		formationDimensionClass = classForName("timeweaver.dimensions.FormationDimension") : 
		formationDimensionClass; // define the formation dimension class
	
	/**
	 * Formation mellerix build no typed channels and do not trace intersecting interfaces.
	 */
	public FormationCoupler() {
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
