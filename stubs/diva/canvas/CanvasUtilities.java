/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.canvas;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class CanvasUtilities {
    public static Point2D getCenterPoint(Rectangle2D r) {
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }
}
