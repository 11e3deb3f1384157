/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.canvas;

import java.awt.geom.Rectangle2D;

/** A drawn shape, known by its bounds. */
public class Figure {
    protected Rectangle2D bounds;

    public Figure(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }
}
