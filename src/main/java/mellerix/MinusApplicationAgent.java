package mellerix;

import java.awt.Color;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import javax.swing.ImageIcon;

/**
* A {@link BinaryOperatorApplicationAgent} which can be instantiated in a Timeweaver program to
* represent the arithmetic minus operator (-).
*
*/
public class MinusApplicationAgent extends BinaryOperatorApplicationAgent implements Shapeful, Imageful {
   /**
    * Loaded once per class and waited for, so the shape has the image's size.
    */
   static transient Image image;
   static transient Shape normalShape;
   static {
      URL url = ClassLoader.getSystemResource("diva/resource/minus.jpg");
      image = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url)).getImage();
      normalShape = new Rectangle2D.Double(0,0,image.getWidth(null), image.getHeight(null));
   }
   public Image getImage() {
      return image;
   }
   public Shape getNormalShape() {
      return normalShape;
   }
   /**
    * Every shape variant is the same image-sized rectangle.
    */
   public Shape getCollapsedShape() {
      return normalShape;
   }
   public Shape getClosedShape() {
      return normalShape;
   }
   private static Color color = new Color(95,158,160);
   public Color getColor() {
      return color;
   }
   public String getSign() {
      return "-";
   }
   public MinusApplicationAgent() {
      super();
      sign = "-";
   }
}
