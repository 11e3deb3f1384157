package mellerix;

/**
 * A node in an Operation Tree.
 * <br> Both Operators and Operands are an OperationTreeNode.
 */

public class OperationTreeNode {

}
