/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.canvas.toolbox;

import diva.canvas.Figure;

/** A figure that wraps another (a label): its place is that of its child. */
public class LightLabelWrapper extends Figure {
    protected Figure child;

    public LightLabelWrapper(Figure child) {
        super(child.getBounds());
        this.child = child;
    }

    public Figure getChild() {
        return child;
    }
}
