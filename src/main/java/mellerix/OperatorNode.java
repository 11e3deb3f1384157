package mellerix;

/**
 * An Evaluable node implementing an arithmatic function.
 */



public class OperatorNode extends EvalNode  implements Evaluable, Operator {

	/**
	 * Computes the arithmatic function on the base of this operation.
	 */

	public double evaluate() {
		switch (operator) {
			// The right child is the first operand: DIV gives right / left, SUBS gives right -
			// left. For example, right 6 and left 2 give 3 and 4.
			case DIV:		return ((Evaluable)getRight()).evaluate() / ((Evaluable)getLeft()).evaluate();
			case MULT:	return ((Evaluable)getRight()).evaluate() * ((Evaluable)getLeft()).evaluate(); 
			case ADD:		return ((Evaluable)getRight()).evaluate() + ((Evaluable)getLeft()).evaluate();
			case SUBS:	return ((Evaluable)getRight()).evaluate() - ((Evaluable)getLeft()).evaluate(); 
			}
		// An unknown operator code gives 0.
		return 0;		
		}

	static final int	DIV = 0;
	static final int	MULT = 1;
	static final int	ADD = 2;
	static final int	SUBS = 3;

	int				operator=0;

	public OperatorNode(int operator) {
		super();
		this.operator=operator;
		}
	}
