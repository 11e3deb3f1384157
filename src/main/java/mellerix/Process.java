/*
 * Models a process as a deployment-dimension coupler drawn as a rounded rectangle and tagged with
 * a language. startSystem detaches the graphic wrappers, starts each child component, then waits
 * for every returned thread to end.
 */
package mellerix;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import timeweaver.LanguageDescriptor;
import timeweaver.TimeWeaver;

/**
 * A Process <i>represents</i> a heavyweight process.
 */
public class Process extends Coupler
		implements SystemBean, Shapeful {
	static transient Shape _normalShape =
		new RoundRectangle2D.Double(0.0, 0.0, 300.0, 50.0, 10.0, 10.0);
	static transient Shape _collapsedShape =
		new RoundRectangle2D.Double(0.0, 0.0, 20.0, 20.0, 7.0, 7.0);
	/**
	 * Defaults to the first registered language descriptor, so that list must be non-empty when a
	 * Process is built.
	 */
	transient LanguageID language =
		new LanguageID(((LanguageDescriptor)TimeWeaver.languageDescriptors.elementAt(0)).name);

	/**
	 * Resolved once at class initialization; a missing class surfaces as NoClassDefFoundError.
	 */
	public static transient Class dimensionClass = Process.deploymentDimensionClass != null ? Process.deploymentDimensionClass : (Process.deploymentDimensionClass = Process.classForName("timeweaver.dimensions.DeploymentDimension"));

	static Class deploymentDimensionClass;


	public Shape getNormalShape() {
		return _normalShape;
	}

	public Shape getCollapsedShape() {
		return _collapsedShape;
	}

	public Shape getClosedShape() {
		return _normalShape;
	}
	
	public void setLanguage(LanguageID language) {
		this.language = language;
	}

	public LanguageID getLanguage() {
		return language;
	}
	
	public Process() {
	  super();
	  scopedCoupler = false;
	  buildTypedChannels = false;
	  this.traceIntersectingInterfaces = true;
	  setCollapsed(true);
	}
	
	/**
	 * Start all active elements in the system component and wait for them to finish.
	 */	 
	public void startSystem() {
		detachWrappers();
		Object[] elements = copyChildren();
		Thread[] threads = new Thread[elements.length];
		for (int i=0;i<elements.length;i++) {
			threads[i] = ((CouplerComponent)elements[i]).start();
		}
		for (int i=0;i<threads.length;i++) {
			// A child whose start() returns null has no thread to wait for and is skipped.
			if (threads[i] != null) {
				try {
					threads[i].join();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
