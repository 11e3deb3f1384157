package timeweaver.dimensions;

import diva.graph.GraphController;
import diva.graph.modular.Node;

/**
 * A view of the model: one graph whose nodes hold the model's beans. The tables of dimensions
 * are keyed by the dimension's class.
 */
public class CompositionDimension {
    /**
     * Each dimension has its own controller built around itself. Subclasses are made by reflection
     * and need a public no-argument constructor.
     */
    protected GraphController controller = new GraphController(this);

    public GraphController getGraphController() {
        return controller;
    }

    /** Whether the node belongs to this dimension's graph. */
    public boolean owns(Node node) {
        // False for nodes of other classes and for nodes of another dimension.
        return (node instanceof diva.graph.basic.BasicNode)
                && ((diva.graph.basic.BasicNode) node).getCompositionDimension() == this;
    }

    public String toString() {
        String name = getClass().getName();
        // For example, timeweaver.dimensions.TimingDimension gives TimingDimension.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
