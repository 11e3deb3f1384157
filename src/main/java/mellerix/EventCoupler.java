package mellerix;

import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import javax.swing.ImageIcon;

/**
 * The Event coupler generates discrete events.
 *
 */
public class EventCoupler  extends CouplerConnector
  implements Imageful,Shapeful
{
  static transient Image image;  
  static transient Shape normalShape;

  static {
    // Image and shape are shared by all instances. The shape's size comes from the image, which
    // is waited for.
    URL url = ClassLoader.getSystemResource("diva/resource/event.png");
    image = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url)).getImage();
    normalShape = new Rectangle2D.Double(0, 0, image.getWidth(null),
					 image.getHeight(null)); 
  }

  public EventCoupler() {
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
}
