/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.canvas;

import java.awt.geom.Rectangle2D;

/** A figure drawn over a background figure. */
public class CompositeFigure extends Figure {
    protected Figure background;

    public CompositeFigure(Rectangle2D bounds, Figure background) {
        super(bounds);
        this.background = background;
    }

    public Figure getBackgroundFigure() {
        return background;
    }
}
