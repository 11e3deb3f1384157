/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.graph;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import diva.canvas.CompositeFigure;
import diva.canvas.Figure;
import diva.graph.basic.BasicCompositeNode;
import diva.graph.basic.BasicGraphModel;
import diva.graph.basic.BasicNode;

/** Places nodes of a graph model: each placed node gets a figure centred where it was placed. */
public class GraphController {
    public static final double SIZE = 40.0;

    protected BasicGraphModel model;
    protected GraphPane pane;
    protected Hashtable figures = new Hashtable();

    public GraphController(Object dimension) {
        model = new BasicGraphModel(dimension);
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
        figures.put(node, figure(x, y));
    }

    /** A node inside a composite (or beside another node), placed where its parent is. */
    public void addNode(BasicNode node, Object parent) {
        BasicCompositeNode composite = (parent instanceof BasicCompositeNode) ? (BasicCompositeNode) parent
                : (parent instanceof BasicNode && ((BasicNode) parent).getParent() != null) ? ((BasicNode) parent).getParent()
                : model.getRoot();
        composite.add(node);
        Figure f = (Figure) figures.get(parent);
        if (f != null) figures.put(node, figure(f.getBounds().getCenterX(), f.getBounds().getCenterY()));
    }

    /** A node's figure: a square centred at x, y over a background in the figure's own coordinates. */
    static Figure figure(double x, double y) {
        return new CompositeFigure(new Rectangle2D.Double(x - SIZE / 2, y - SIZE / 2, SIZE, SIZE),
                new Figure(new Rectangle2D.Double(0, 0, SIZE, SIZE)));
    }

    /**
     * Connects two nodes. In this tool's models an edge is a part-of connector: a component at the
     * tail becomes a part of the bean at the head.
     */
    public void addEdge(BasicGraphModel.Edge edge, Object tail, Object head) {
        edge.tail = tail;
        edge.head = head;
        model.getEdges().add(edge);
        Object part = (tail instanceof BasicNode) ? ((BasicNode) tail).getBean() : null;
        Object whole = (head instanceof BasicNode) ? ((BasicNode) head).getBean() : null;
        if (part instanceof mellerix.CouplerComponent && whole instanceof java.beans.beancontext.BeanContext)
            ((java.beans.beancontext.BeanContext) whole).add(part);
    }

    /** The node's figure, or null when it was never placed. */
    public Figure getFigure(BasicNode node) {
        return (node == null) ? null : (Figure) figures.get(node);
    }
}
