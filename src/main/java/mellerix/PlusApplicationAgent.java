/*
 * Addition binary operator agent that supplies the plus sign, a fixed color and an icon image
 * loaded once from a class-path resource, using one rectangle the size of that image as its
 * normal, collapsed and closed shape.
 */
package mellerix;

import java.awt.Color;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import javax.swing.ImageIcon;

public class PlusApplicationAgent extends BinaryOperatorApplicationAgent implements Shapeful, Imageful
{
    transient static Image image;
    transient static Shape normalShape;
    /**
     * Runs once when the class loads; the shape's size comes from the image's width and height at
     * that moment.
     */
    static
    {
	// Initialize the icon image.
	URL url = ClassLoader.getSystemResource("diva/resource/plus.jpg");
	image = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url)).getImage();

	// Initialize the shapes
	normalShape = new Rectangle2D.Double(0, 0,
					     (double)image.getWidth(null),
					     (double)image.getHeight(null));


    }

    public Image getImage() {
	return image;
    }
    public Shape getNormalShape() {
	return normalShape;
    }
    public Shape getCollapsedShape() {
	return normalShape;
    }
    public Shape getClosedShape() {
	return normalShape;
    }


    private static Color color = new Color(95, 158, 160);
    public Color getColor() {
	return color;
    }
    public String getSign() {
	return "+";
    }

    public PlusApplicationAgent() {
	// Sets the inherited sign field to match getSign.
	sign="+";
    }

}
