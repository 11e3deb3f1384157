/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.graph.basic;

import java.util.Vector;

import diva.graph.GraphPane;

/** Creates the nodes and edges of a graph; the root holds the top-level nodes. */
public class BasicGraphModel {
    protected BasicCompositeNode root;
    protected Vector edges = new Vector();

    /** The root is a composite of the graph's dimension. */
    public BasicGraphModel(Object dimension) {
        root = new BasicCompositeNode(dimension, null, null);
    }

    public BasicCompositeNode getRoot() {
        return root;
    }

    public BasicNode createNode(Object bean, GraphPane pane) {
        return wrap(new BasicNode(pane == null ? null : pane.getDimension(), bean, pane));
    }

    public BasicNode createNode(Object dimension, Object bean, GraphPane pane) {
        return wrap(new BasicNode(dimension, bean, pane));
    }

    /** A composite whose bean is a new instance of the named class. */
    public BasicCompositeNode createComposite(Object dimension, String className, GraphPane pane) {
        try {
            return (BasicCompositeNode) wrap(new BasicCompositeNode(dimension, Class.forName(className).getConstructor().newInstance(), pane));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }

    /** A bean that has no node yet is drawn by the new one. */
    static BasicNode wrap(BasicNode node) {
        Object bean = node.getBean();
        try {
            if (bean != null && bean.getClass().getMethod("getWrapper").invoke(bean) == null)
                bean.getClass().getMethod("setWrapper", Object.class).invoke(bean, node);
        } catch (Exception e) {
            // a bean without a wrapper property
        }
        return node;
    }

    public Edge createEdge(Object semanticObject) {
        return new Edge(semanticObject);
    }

    public Vector getEdges() {
        return edges;
    }

    /** An edge between two nodes. */
    public static class Edge {
        public Object semanticObject;
        public Object head;
        public Object tail;

        public Edge(Object semanticObject) {
            this.semanticObject = semanticObject;
        }
    }
}
