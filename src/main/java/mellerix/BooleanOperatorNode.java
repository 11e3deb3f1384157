/*
 * A tree node that applies a comparison or logical operator, coded 4 to 11 after the arithmetic
 * codes 0 to 3, to its children.
 */
package mellerix;

public class BooleanOperatorNode extends EvalNode implements BooleanEvaluable,Operator
{
  static final int GREATER_EQUAL = 4;
  static final int GREATER = 5;
  static final int LESS_EQUAL = 6;
  static final int LESS = 7;
  static final int EQUAL = 8;
  static final int AND = 9;
  static final int OR = 10;
  static final int NOT = 11;

  /**
   * Comparisons put the right child first, so GREATER with right 5 and left 3 gives true. NOT
   * reads only the right child, AND and OR evaluate the right child first and short-circuit, EQUAL
   * compares numerically when the right child is Evaluable, and unknown codes give false.
   */
  public boolean evaluate ()
  {
    switch (operator)
    {
      case GREATER_EQUAL:  return ((Evaluable)getRight()).evaluate() >= ((Evaluable)getLeft()).evaluate();
      case GREATER:  return ((Evaluable)getRight()).evaluate() >  ((Evaluable)getLeft()).evaluate();

      case LESS_EQUAL:  return ((Evaluable)getRight()).evaluate() <= ((Evaluable)getLeft()).evaluate();
      case LESS:  return  ((Evaluable)getRight()).evaluate() <  ((Evaluable)getLeft()).evaluate();
      case EQUAL:
        if (getRight() instanceof Evaluable)
          return ((Evaluable)getRight()).evaluate() == ((Evaluable)getLeft()).evaluate();
        else
          return ((BooleanEvaluable)getRight()).evaluate() == ((BooleanEvaluable)getLeft()).evaluate();
      case AND: return ((BooleanEvaluable)getRight()).evaluate() && ((BooleanEvaluable)getLeft()).evaluate();
      case OR: return  ((BooleanEvaluable)getRight()).evaluate() || ((BooleanEvaluable)getLeft()).evaluate();
      case NOT: return !((BooleanEvaluable)getRight()).evaluate();
      default: return false;
    }
  }

  int operator = 0;

  public BooleanOperatorNode (int operator)
  {
    super();
    this.operator = operator;
  }

}
