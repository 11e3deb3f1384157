/* Stand-in for the diva graph-editing library (not served by any registry): the called members only. */
package diva.graph.modular;

/** A node of a graph. */
public interface Node {
    public Object getBean();
}
