/*
 * Draws a feedback coupler in place of the plain one: it redeclares the static image and shape and
 * overrides their getters, so a different picture is used. Order handling is inherited unchanged.
 */
package mellerix;

import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import javax.swing.ImageIcon;

public class DataFlowFeedback
    extends DataFlowCoupler
    {

    /**
     * This field hides the parent's field of the same name, so getImage must be overridden here or
     * the inherited getter would return the parent's image.
     */
    static transient Image image;

    @Override
    public Image getImage() {
        return image;
    }

    static transient Shape normalShape;

    @Override
    public Shape getNormalShape() {
        return normalShape;
    }
    @Override
    public Shape getCollapsedShape() {
        return normalShape;
    }
    @Override
    public Shape getClosedShape() {
        return normalShape;
    }

    static {
        URL url = ClassLoader.getSystemResource("diva/resource/feedback.jpg");
        image = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url)).getImage();
        normalShape =
            new Rectangle2D.Double(
                0.0,
                0.0,
                image.getWidth(null),
                image.getHeight(null));
    }

}
