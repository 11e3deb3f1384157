/*
 * State manager that loads a fault-tolerance dimension class by name when the class initializes,
 * and produces nothing for incoming events.
 */
package mellerix;

public class VirtualSynchrony extends StateManagerBase {

	static Class faultToleranceDimensionClass;

	public static Class dimensionClass = 
		( faultToleranceDimensionClass == null? 
				(faultToleranceDimensionClass  
						= loadClass("timeweaver.dimensions.FaultToleranceDimension"))	 
						: faultToleranceDimensionClass); 

		
		static Class loadClass(String className) {
			Class cls = null;
			try {
				cls = Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			return cls;
		}

	/**
	 * Returns null for every event, so no output interface is produced.
	 */
	public Interface processStateChangedEvent(StateChangedEvent e) {
		return null;
	}
	
}
