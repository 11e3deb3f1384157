/*
 * Declares a Role bound to the formation dimension, whose class is resolved at class
 * initialization. Its constructor turns off typed channel building and intersecting-interface
 * tracing.
 */
package mellerix;

public class FormationRole extends Role {
	static Class formationDimensionClass;
	
	public static Class dimensionClass = (formationDimensionClass == null) ? 
		formationDimensionClass = classForName("timeweaver.dimensions.FormationDimension") : 
		formationDimensionClass; // define the formation dimension class
	
	public FormationRole() {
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
