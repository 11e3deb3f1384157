/*
 * A leaf node that always evaluates to the boolean fixed at construction.
 */
package mellerix;

public class BooleanValueNode extends EvalNode implements BooleanEvaluable
{
  boolean value;

  public BooleanValueNode (boolean value)
  {
    super();
    this.value = value;
  }

  public boolean evaluate ()
  {
    return value;
  }
}
