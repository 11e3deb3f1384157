package mellerix;

/**
 * Edge from a parent operator to one child node.
 */
public class OperationTreeLink {

	/**
	 * Port at the parent's (operator) site
	 */
	public Port	inputPort;
	
	
	/**
	 * Port at the child's (operator) site, null for an operand
	 */	
	public Port outputPort;
	
	/**
	 * Child node (operator or operand)
	 */
	public OperationTreeNode child;
	}
