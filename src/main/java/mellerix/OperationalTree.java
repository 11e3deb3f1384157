package mellerix;

/**
 * A Coupler introducing a hierarchical structure of ApplicationAgents, in which operands feed operations in intermediate nodes.
 * <br>Only explicit and implicit ApplicationAgent composities can contain an OperatorTree, the latter cannot be fused with 
 * additional ApplicationAgents.    
 */


public class OperationalTree extends Encapsulator {
	}
