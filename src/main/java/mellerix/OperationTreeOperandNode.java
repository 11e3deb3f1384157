package mellerix;

/**
 * A node in an Operation Tree.
 * <br> An OperationTreeOperandNode is always a leaf node.   
 */

public class OperationTreeOperandNode extends OperationTreeNode {
	
	/**
	 * Operand leaf, carrying the parameter and the port it came from.
	 */
	public DataFlowInterface		operand;
	public Port					operandPort;
	}
