/*
 * Coupler for a timing service that draws itself with a bundled timer image and uses one
 * rectangle, sized to that image, for every shape it reports.
 */
package mellerix;

import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import javax.swing.ImageIcon;

/**
 * Coupler that implements a time service.
 */

public class TimingCoupler extends Coupler implements Imageful, Shapeful {
	static Class timingDimensionClass;

	/**
	 * The cache field is still null when this runs, so the class lookup always happens at class
	 * initialization; a missing class raises NoClassDefFoundError.
	 */
	public static Class dimensionClass = 
		( timingDimensionClass == null? 
			(timingDimensionClass  
					= loadClass("timeweaver.dimensions.TimingDimension"))	 
			: timingDimensionClass); 
	
		
	static Class loadClass(String className) {
		Class cls = null;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrowing as an Error lets the failure escape the static initializer, which cannot
			// throw checked exceptions.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return cls;
	}		 
			
	static transient Image image;
	
	static transient Shape normalShape;

	static {
		
		URL imageURL = ClassLoader.getSystemResource
		("diva/resource/timer.jpg");
		
		// ImageIcon waits for the image to load, so the shape below gets the image's actual width
		// and height.
		image = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL)).getImage();
		
		normalShape = new Rectangle2D.Double(0, 0,
											 image.getWidth(null),
											 image.getHeight(null)
		);
	}
	
	public boolean isComposite() { return false; }
	public Image getImage() {return image;}
	
	public Shape getNormalShape() {return normalShape;}
	public Shape getCollapsedShape() {return normalShape;}
	public Shape getClosedShape() {return normalShape;}
		
	/**
	 * Turns off the buildTypedChannels and traceIntersectingInterfaces flags for this coupler.
	 */
	public TimingCoupler() {
		buildTypedChannels = false;
		traceIntersectingInterfaces = false;
	}
}
