package mellerix;

/**
 * The interface all evaluator leaf nodes need to implement.
 *
 *
 */
public interface Evaluable {
  /**
   * Gives the numeric value of a leaf in the evaluation tree.
   */
  public double evaluate();
}
