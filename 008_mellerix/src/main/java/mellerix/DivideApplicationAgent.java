package mellerix;

import java.awt.Color;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;

public class DivideApplicationAgent extends
                                    BinaryOperatorApplicationAgent implements
                                    Shapeful, Imageful {
  static transient Image image;
  static transient Shape normalShape;

  /** Static initializer */
  static
  {
    // The image is loaded once per class; if the resource is missing or not yet loaded, getWidth
    // and getHeight return -1, giving a shape with negative size.
    URL url = ClassLoader.getSystemResource("diva/resource/divide.jpg");
    image = Toolkit.getDefaultToolkit().getImage(url);
    normalShape = new Rectangle2D.Double(0, 0, image.getWidth(null),
                                         image.getHeight(null));
  }

  public Image getImage() { return image; }

  public Shape getNormalShape() { return normalShape; }
  public Shape getCollapsedShape() { return normalShape; }
  public Shape getClosedShape() { return normalShape; }

  private static Color color = new Color(95, 158, 160);
  public Color getColor() { return color; }

  public String getSign() { return "/"; }

  /**
   * The sign field is set to match getSign.
   */
  public DivideApplicationAgent() { super(); sign = "/"; }
}
