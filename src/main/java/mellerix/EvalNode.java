package mellerix;

/**
 * The node in the expression evaluation tree.
 *
 *
 */
public class EvalNode {
  /**
   * Children default to null, so a new node counts as a leaf.
   */
  EvalNode left=null;
  public void setLeft(EvalNode node) {
    left = node;
  }

  public EvalNode getLeft() {
    return left;
  }

  EvalNode right=null;
  public void setRight(EvalNode node) {
    right = node;
  }

  public EvalNode getRight() {
    return right;
  }
}
