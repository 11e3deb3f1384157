/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.graph.basic;

import java.util.Hashtable;

import diva.graph.GraphPane;
import diva.graph.modular.Node;

/**
 * A graph node that wraps a model bean, in one composition dimension, with its visibility (and
 * that of its edges) per dimension.
 */
public class BasicNode implements Node {
    protected Object bean;
    protected Object compositionDimension;
    protected BasicCompositeNode parent;
    protected GraphPane component;
    protected Hashtable visible = new Hashtable();
    protected Hashtable edgesVisible = new Hashtable();
    protected int updates = 0;

    public BasicNode(Object dimension, Object bean, GraphPane component) {
        this.compositionDimension = dimension;
        this.bean = bean;
        this.component = component;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public Object getCompositionDimension() {
        return compositionDimension;
    }

    public GraphPane getComponent() {
        return component;
    }

    public BasicCompositeNode getParent() {
        return parent;
    }

    public void setParent(BasicCompositeNode parent) {
        this.parent = parent;
    }

    public void setVisible(Object dimension, boolean flag) {
        visible.put(dimension, Boolean.valueOf(flag));
    }

    public boolean getVisible(Object dimension) {
        Boolean b = (Boolean) visible.get(dimension);
        return b == null || b.booleanValue();
    }

    /** Bit 0: visible in its own dimension; bit 1: its edges are. */
    public int getVisibleMask() {
        Boolean e = (Boolean) edgesVisible.get(compositionDimension);
        return (getVisible(compositionDimension) ? 1 : 0) | ((e == null || e.booleanValue()) ? 2 : 0);
    }

    public void setEdgeVisible(Object dimension, boolean flag) {
        edgesVisible.put(dimension, Boolean.valueOf(flag));
    }

    public void setEdgeVisible(Object dimension, boolean flag, int index) {
        setEdgeVisible(dimension, flag);
    }

    /** Redraws the node: counted, as there is no canvas. */
    public void update() {
        updates++;
    }

    public void rerenderAll() {
        update();
    }
}
