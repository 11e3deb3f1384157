/*
 * Lets an object supply an AWT Image through one getter.
 */
package mellerix;

import java.awt.Image;

public interface Imageful {
  public Image getImage();
}
