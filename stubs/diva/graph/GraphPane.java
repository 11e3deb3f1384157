/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.graph;

/** The pane that shows one dimension's graph. */
public class GraphPane {
    protected GraphController controller;
    protected Object dimension;

    public GraphPane(GraphController controller, Object dimension) {
        this.controller = controller;
        this.dimension = dimension;
    }

    public GraphController getGraphController() {
        return controller;
    }

    public Object getDimension() {
        return dimension;
    }
}
