/*
 * Contract for tree nodes, such as boolean value and operator nodes, that evaluate to a boolean.
 */
package mellerix;

public interface BooleanEvaluable
{
  public boolean evaluate();
}
