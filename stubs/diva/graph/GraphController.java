/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.graph;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import diva.canvas.Figure;
import diva.graph.basic.BasicCompositeNode;
import diva.graph.basic.BasicGraphModel;
import diva.graph.basic.BasicNode;

/** Places nodes of a graph model: each placed node gets a figure centred where it was placed. */
public class GraphController {
    public static final double SIZE = 40.0;

    protected BasicGraphModel model = new BasicGraphModel();
    protected GraphPane pane;
    protected Hashtable figures = new Hashtable();

    public GraphController(Object dimension) {
        pane = new GraphPane(this, dimension);
    }

    public BasicGraphModel getGraphModel() {
        return model;
    }

    public GraphPane getGraphPane() {
        return pane;
    }

    /** A top-level node centred at x, y. */
    public void addNode(BasicNode node, double x, double y) {
        model.getRoot().add(node);
        figures.put(node, new Figure(new Rectangle2D.Double(x - SIZE / 2, y - SIZE / 2, SIZE, SIZE)));
    }

    /** A node inside a composite (or beside another node), placed where its parent is. */
    public void addNode(BasicNode node, Object parent) {
        BasicCompositeNode composite = (parent instanceof BasicCompositeNode) ? (BasicCompositeNode) parent
                : (parent instanceof BasicNode && ((BasicNode) parent).getParent() != null) ? ((BasicNode) parent).getParent()
                : model.getRoot();
        composite.add(node);
        Figure f = (Figure) figures.get(parent);
        if (f != null) figures.put(node, new Figure((Rectangle2D) f.getBounds().clone()));
    }

    public void addEdge(BasicGraphModel.Edge edge, Object tail, Object head) {
        edge.tail = tail;
        edge.head = head;
        model.getEdges().add(edge);
    }

    /** The node's figure, or null when it was never placed. */
    public Figure getFigure(BasicNode node) {
        return (node == null) ? null : (Figure) figures.get(node);
    }
}
