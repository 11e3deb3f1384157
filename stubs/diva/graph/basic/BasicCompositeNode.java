/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.graph.basic;

import java.util.Vector;

import diva.graph.GraphPane;
import diva.graph.modular.Node;

/** A node that holds other nodes. */
public class BasicCompositeNode extends BasicNode {
    protected Vector nodes = new Vector();

    public BasicCompositeNode(Object dimension, Object bean, GraphPane component) {
        super(dimension, bean, component);
    }

    /** A node has one parent: adding it here takes it out of its former parent. */
    public void add(BasicNode node) {
        if (node.getParent() != null && node.getParent() != this) node.getParent().nodes.remove(node);
        if (!nodes.contains(node)) nodes.add(node);
        node.setParent(this);
    }

    public Node getNode(int i) {
        return (Node) nodes.elementAt(i);
    }

    public int getNodeCount() {
        return nodes.size();
    }
}
