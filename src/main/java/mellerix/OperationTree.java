package mellerix;

import java.beans.beancontext.BeanContext;
import java.util.Hashtable;
import java.util.Vector;

import timeweaver.dimensions.CompositionDimension;

/**
 * A helper for the construction of an Operation Tree.
 */


public class OperationTree extends CouplerHelper {
	/**
	 * Stays null until registerOperator meets a port that writes a parameter linked to a protocol
	 * port.
	 */
	OperationTreeNode root=null;
	Hashtable	nodesPerAA=new Hashtable();
	Hashtable	nodesPerPort=new Hashtable();
	/**
	 * Guards processComponent against visiting a component twice, which also stops cycles through
	 * nested mellerix.
	 */
	Vector		processed=new Vector();
	
	/**
	 * Empty constructor.
	 */

	public OperationTree() {
	}

	/**
	 * @return the root of the tree
	 */

	public OperationTreeNode getRoot() {
		return root;
	}
	
	/**
	 * Registers the operator owning a port; mellerix are searched recursively.
	 */

	public void processComponent(Object component, String role, CompositionDimension dimension) {
		ApplicationAgentBase applicationAgent;
		
		if (component==null)								return;
						
		// A component is marked as processed before its children are searched, so a coupler that
		// reaches itself recurses only once.
		if (processed.contains(component))		return; else processed.add(component);
		
		if (component instanceof Port) {
			applicationAgent=(ApplicationAgentBase)((Port)component).getApplicationAgent();
			
			if (applicationAgent instanceof OperatorApplicationAgent) {
				registerOperator(applicationAgent);
				}
			}
		else if (component instanceof Coupler) {
			// A coupler is iterated as a BeanContext, so every coupler must implement it or this
			// cast throws.
			for (Object child : (BeanContext)component) {
				processComponent(child,"",dimension);
				}
			return;
			}
		}
	
	/**
	 * 
	 * @param a ApplicationAgent which may be an {@link OperatorApplicationAgent}
	 */
	
	public void registerOperator(ApplicationAgentBase a) {
		// get or create operator node
	
		OperationTreeOperatorNode opNode=(OperationTreeOperatorNode)nodesPerAA.get(a),opNode2;
		ProtocolAgent pa;
		Interface	iface;
		
		// One operator node per application agent; later calls for the same agent reuse it and add
		// links to it.
		if (opNode==null) {
			opNode=new OperationTreeOperatorNode();
			opNode.appAgent=a;
			nodesPerAA.put(a,opNode);
			}
		
		Vector ports=a.getPorts();
		Port port;
		Port port2;
		Vector scopeSet;
		
		// Register operator's ports into the tree
		
		for (int i=0;i<ports.size();i++) {
			port=(Port)ports.elementAt(i);

			// check if root
			
			if (root==null) {														// root is not yet registered
				iface=port.getInterface();								// get latest copy
				// The interface's own scope set is read here instead of the protocol agent's,
				// which lacks protocol ports.
				scopeSet=iface.scopeSet;									// protocol ports are missing in port.getProtocolAgent().getScopeSet()
				boolean	isProtocolPort=false;
				for (int j=0;j<scopeSet.size();j++) {
					if (scopeSet.elementAt(j) instanceof ProtocolPort) {
						isProtocolPort=true;
						break;
						}
					}
				// The first operator with a written parameter linked to a protocol port becomes
				// the root; later ones are ignored.
				if (isProtocolPort&&iface.getWrite()) {		// is a write parameter in a statement
					root=opNode;														// make this the root
					}
				}
				
			
			// find all ports that are listeners in a propagation link
			
			Vector propagationListeners=port.getProtocolAgent().getPropagationListeners();
			
			// for an isolated operand we use itself as parent
			
			if (propagationListeners.size()==0) {
				// An unconnected read port still becomes an operand leaf, keyed by its port order.
				if (port.getRead()) { 	// is an input operand
					OperationTreeOperandNode operandNode=new OperationTreeOperandNode();
					operandNode.operand=(DataFlowInterface)(Interface)port.getInterface();
					operandNode.operandPort=port;
					OperationTreeLink	linkToOperand=new OperationTreeLink();
					linkToOperand.inputPort=port;
					linkToOperand.outputPort=null;
					linkToOperand.child=operandNode;
				
					opNode.children.put(new Integer(port.getOrder()),linkToOperand);
					}
				}

			for (int j=0;j<propagationListeners.size();j++) {
				pa=(ProtocolAgent)propagationListeners.elementAt(j);
				port2=(Port)pa.getParent();
				
				// check if it is coming from a non operator, if so this is an operand
				
				if (!(port2.getApplicationAgent() instanceof OperatorApplicationAgent)) { 
					if (port.getRead()) { 	// is an operand
						OperationTreeOperandNode operandNode=new OperationTreeOperandNode();
						operandNode.operand=(DataFlowInterface)(Interface)port.getInterface();
						operandNode.operandPort=port;
						OperationTreeLink	linkToOperand=new OperationTreeLink();
						linkToOperand.inputPort=port;
						linkToOperand.outputPort=null;
						linkToOperand.child=operandNode;
					
						// Children are keyed by port order, so a later link for the same order
						// replaces this one.
						opNode.children.put(new Integer(port.getOrder()),linkToOperand);
						}
					}
				else {
					// verify if Operator is registered
					
					opNode2=(OperationTreeOperatorNode)nodesPerAA.get(port2.getApplicationAgent());
					
					// Reading ports pull the other operator in as a child; writing ports push this
					// operator as a child of the other, each only if that order slot is empty.
					if (opNode2!=null) {	// registered 
						// does the port figure as non out parameter? then we do not have to look for more children!
						if ((port.getInterface()).getRead()) {
								// does the parent have no child port yet?
							if (opNode.children.get(new Integer(port.getOrder()))==null) {	// so there is no redundancy
												
								// build child link
								
								OperationTreeLink	linkToOperator=new OperationTreeLink();
								linkToOperator.inputPort=port;
								linkToOperator.outputPort=port2;
								linkToOperator.child=opNode2;
								
								opNode.children.put(new Integer(port.getOrder()),linkToOperator);
								}
							}					
						else 
							if (opNode2.children.get(new Integer(port2.getOrder()))==null) {	// so there is no redundancy
												
								// build child link
							
								OperationTreeLink	linkToOperator=new OperationTreeLink();
								linkToOperator.inputPort=port2;
								linkToOperator.outputPort=port;
								linkToOperator.child=opNode;
								opNode2.children.put(new Integer(port2.getOrder()),linkToOperator);
								}
						}
					else {
						// create and add
					
						registerOperator((ApplicationAgentBase)port2.getApplicationAgent());
						
						}
					}
				
				}
			
				
			}
		
		}


	/**
	 * Throws a NullPointerException if no root was found.
	 */
	public void traverseDFS(Visitor visitor) {
		visitDFS(root,visitor);
		}
	
	public void visitDFS(OperationTreeNode node,Visitor visitor) {
		visitor.visit(node);
		
		// do only for Operator Nodes
		
		if (node instanceof OperationTreeOperatorNode) {
			OperationTreeOperatorNode	opnode=(OperationTreeOperatorNode)node;
			
			// traverse the children from right to left
			
			// The children are sorted by port order, which need not start at zero or be
			// contiguous; they are visited in reverse.
			Vector links=new Vector(opnode.children.values());
			for (int i=links.size()-1;i>=0;i--) {
				visitDFS(((OperationTreeLink)links.elementAt(i)).child,visitor);
				}
			}
			
		}
		
	public interface Visitor {
		void visit(OperationTreeNode node);
		}

}
