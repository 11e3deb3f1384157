/*
 * Gives a data-flow coupler its picture and outline: the static block loads one image from the
 * classpath and builds a rectangle of the image's size, which every instance then shares. The
 * class also carries a settable order number, 0 until set.
 */
package mellerix;

import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import javax.swing.ImageIcon;

public class DataFlowCoupler
    extends CouplerConnector
    implements Shapeful, Imageful {
    /**
     * Static, so it is loaded once when the class initializes and every coupler returns the same
     * image.
     */
    static transient Image image;

    public Image getImage() {
        return image;
    }

    static transient Shape normalShape;
    public Shape getNormalShape() {
        return normalShape;
    }
    /**
     * Collapsed and closed shapes are the same rectangle as the normal one, so the coupler keeps
     * one outline in every state.
     */
    public Shape getCollapsedShape() {
        return normalShape;
    }
    public Shape getClosedShape() {
        return normalShape;
    }
    
    int order=0;

    static {
        URL url = ClassLoader.getSystemResource("diva/resource/arrow.jpg");
        image = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url)).getImage();
        // Bounds come from the image size, known once the image has loaded above.
        normalShape =
            new Rectangle2D.Double(
                0.0,
                0.0,
                image.getWidth(null),
                image.getHeight(null));
    }


    public void setOrder(int i) {
        order = i;
    }
    public int getOrder() {
        return order;
    }

}
