/*
 * Callback that receives the two endpoint objects of each visited edge.
 */
package mellerix;

public interface EdgeVisitor {
  public void visitEdge(Object node1, Object node2);
}
