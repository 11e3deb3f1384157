package mellerix;

/**
 * A marker interface that distinguishes an operator in a tree structure.
 * <br>An OperatorNode implements this interface.
 */

public interface Operator {
	
	}
