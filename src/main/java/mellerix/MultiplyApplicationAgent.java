package mellerix;

import java.awt.Color;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * a primitive multiplication agent
 */
public class MultiplyApplicationAgent extends BinaryOperatorApplicationAgent
		implements Shapeful, Imageful {

	/**
	 * image and shape
	 */
	static transient Image image;
	/**
	 * Set once in the static block from the size of the loaded image.
	 */
	static transient Shape normalShape;

	/**
	 * color
	 */
	private static Color color= new Color(95, 158, 160);


	static {
	// the image is loaded as a system resource from the classpath
        URL im = ClassLoader.getSystemResource("diva/resource/times.jpg");
	// A missing resource gives a null URL here.
	image = Toolkit.getDefaultToolkit().getImage(im);
	// wait for the image to finish loading so its size is known
	image = new ImageIcon(image).getImage();
	normalShape = new Rectangle2D.Double(0, 0,
		       image.getWidth(null), image.getHeight(null));

	}

	/**
	 * get  image
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * return normal shape
	 */
	public Shape getNormalShape() {
		return normalShape;
	}

	/**
	 * return collapsed shape
	 */
	public Shape getCollapsedShape() {
		// Collapsed, closed and normal views all share one shape.
		return normalShape;
	}

	/**
	 * return closed  shape
	 */
	public Shape getClosedShape() {
		return normalShape;
	}

	/**
	 * return  color
	 */

	public Color getColor() {
		return color;	
    	}

	/**
	 * return a sign associated to the operator (sum, difference,
	 * multiple, divide, ...)
	 */
	public String getSign() {
	    return "*";
	}

	/**
	 * constructor, sets the operator sign
	 */
	public MultiplyApplicationAgent() {
		sign = "*";
	}

}
