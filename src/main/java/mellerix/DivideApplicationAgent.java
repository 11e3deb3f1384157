/*
 * Division operator agent drawn as an image: one shared picture is loaded at class load, its size
 * becomes the shape, and the agent reports "/" as its sign in a fixed color.
 */
package mellerix;

import java.awt.Color;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import javax.swing.ImageIcon;

public class DivideApplicationAgent extends
                                    BinaryOperatorApplicationAgent implements
                                    Shapeful, Imageful {
  static transient Image image;
  static transient Shape normalShape;

  /** Static initializer */
  static
  {
    // The image is loaded once per class and waited for; if the resource cannot be read,
    // the shape has zero size.
    URL url = ClassLoader.getSystemResource("diva/resource/divide.jpg");
    image = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url)).getImage();
    // Image width and height are -1 while unknown, so Math.max clamps a failed load to zero.
    normalShape = new Rectangle2D.Double(0, 0, Math.max(0, image.getWidth(null)),
                                         Math.max(0, image.getHeight(null)));
  }

  public Image getImage() { return image; }

  /**
   * All three shape states return the same rectangle, so collapsing or closing never changes the
   * drawn size.
   */
  public Shape getNormalShape() { return normalShape; }
  public Shape getCollapsedShape() { return normalShape; }
  public Shape getClosedShape() { return normalShape; }

  private static Color color = new Color(95, 158, 160);
  public Color getColor() { return color; }

  public String getSign() { return "/"; }

  /**
   * The inherited sign field is set to the same "/" that getSign returns, so both stay in
   * agreement.
   */
  public DivideApplicationAgent() { super(); sign = "/"; }
}
