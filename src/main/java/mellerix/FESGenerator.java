/*
 * Turns a coupler system into one XML model of links, blocks and an execution order, written
 * through the inherited writer. generateFES runs the steps in a fixed order. findStartingPorts
 * collects active ports. parseTypeGroups walks data-flow connections from those ports into edge
 * tables and feedback pairs. setOrderNumber gives each application agent the greatest depth at
 * which it is reached, and createScheduleOrder groups agents by that depth. print then emits one
 * block per agent or per operator tree, level by level. The steps share state through instance
 * fields, so each relies on the tables the previous one filled.
 */
package mellerix;

import java.beans.beancontext.BeanContext;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

// Generates the FES XML model (links, blocks and execution order) for a coupler system.
public class FESGenerator extends XMLGenerator implements OperationTree.Visitor{
    /**
     * Maps each application agent to its order number, the greatest depth at which setOrderNumber
     * reached it from a starting agent.
     */
    Hashtable orderTable = new Hashtable();
 	/**
 	 * Maps an agent to the agent it was reached from over an interface scoped by a
 	 * DataFlowFeedback; setOrderNumber will not follow that one edge.
 	 */
 	Hashtable feedbacks = new Hashtable();
    /**
     * Walks couplers depth-first: a Coupler is iterated as a BeanContext and each child visited,
     * an active Port is appended to v, and other objects add nothing. Marking happens before the
     * type checks, so a coupler reached twice is expanded once. Any exception is printed and ends
     * only the current branch.
     */
    public void findStartingPorts(Object o, Vector v) {
        if(o==null) {return;}
        // Visited objects are tracked by hashCode, so objects with equal hash codes count as one.
        // This also stops endless recursion through nested mellerix.
        if(processedElements.contains(new Integer(o.hashCode()))){return;}
        processedElements.add(new Integer(o.hashCode()));
        try {
            if(o instanceof Coupler) {
                for(Object so : (BeanContext)o) {
                    findStartingPorts(so,v);
                }
                return;
            }
            if(o instanceof CouplerComponent) {

                CouplerComponent cc = (CouplerComponent)o;
                if(cc instanceof Port) {
                    Port p = (Port)cc;
                    // Inactive ports are marked visited but never become starting ports.
                    if(p.getActive()) {
                        System.out.println("Adding starting port " + p.getApplicationAgent());
                        v.add(p);
                    }
                }
            }
        } catch(Exception e) { e.printStackTrace();}
    }
    /**
     * Filled by generateFES; print also reads it to tell whether an agent owns a starting port.
     */
    Vector startingPorts = new Vector();
    /**
     * Clearing processedElements between the two walks matters because parseTypeGroups marks
     * visited writable ports in the same vector; hash codes left from the coupler search would
     * otherwise stop that walk at the starting ports. No other field is cleared, so a second call
     * builds on the tables of the first.
     */
    public void generateFES(CouplerSystem c) {
	int count = 0;
        findStartingPorts(c,startingPorts);
        processedElements.clear();
        for(int i=0;i<startingPorts.size();i++) {
            Port p = (Port)startingPorts.get(i);
            parseTypeGroups(p.getProtocolAgent(),"");
        }
        for(int i=0;i<startingPorts.size();i++) {
            // Each starting agent is numbered from depth 0.
            currentOrderNumber = 0;
            Port p = (Port)startingPorts.get(i);
            setOrderNumber(p.getApplicationAgent(),null);
        }
        createScheduleOrder();
        print();
    }
    /**
     * One directed edge recorded by parseTypeGroups: start holds the agent the walk arrived at,
     * end the agent it came from, and dataType the data type of the writing port; setOrderNumber
     * follows start.
     */
    class EdgeWrapper{
        public EdgeWrapper(ApplicationAgentBase s, ApplicationAgentBase e, String t) {
            start = s; end = e; dataType = t;
        }
        public ApplicationAgentBase start, end;
        public String dataType;
    }
    /**
     * Hash codes of visited objects, shared by findStartingPorts and parseTypeGroups.
     */
    Vector processedElements = new Vector();
    /**
     * The agent whose writable port parseTypeGroups is following; it is null at the top of each
     * walk, so no edge leads into a starting agent.
     */
    ApplicationAgentBase currentAA = null;
    /**
     * Keyed by the agent the walk came from, each value a Vector of its outgoing EdgeWrappers;
     * this is the table setOrderNumber reads.
     */
    Hashtable compositeEdgeStart = new Hashtable();
    /**
     * Keyed by the agent reached, holding the same EdgeWrapper objects as its incoming edges.
     */
    Hashtable compositeEdgeEnd = new Hashtable();
    /**
     * Alternates between two kinds of node: a ProtocolAgent leads to the agent it belongs to, and
     * a CouplerComponent fans out to the protocol agents listening to it. Arriving at an agent
     * records an edge from currentAA, then each writable DataFlowInterface port of that agent is
     * followed with its own data type while currentAA names that agent. Only writable components
     * are marked, which ends cycles; an agent reached through several ports gets one edge per
     * arrival. Exceptions are printed and end only the current branch.
     */
    public void parseTypeGroups(Object o, String dataType) {
        if(o==null) {return;}
        try {
            if(!(o instanceof CouplerComponent)) {
                // In this case, it *must be* a ProtocolAgent
                ProtocolAgent pr = (ProtocolAgent)o;
                ApplicationAgentBase tAA = (ApplicationAgentBase)pr.getInterface().getApplicationAgent();
                if(currentAA!=null) {
                    // Edge vectors are created the first time an agent appears on either side of
                    // an edge.
                    if(compositeEdgeStart.get(currentAA)==null) {
                        Vector v = new Vector();
                        compositeEdgeStart.put(currentAA,v);
                    }
                    if(compositeEdgeEnd.get(tAA)==null) {
                        Vector v = new Vector();
                        compositeEdgeEnd.put(tAA,v);
                    }
                    Vector v1 = (Vector)compositeEdgeStart.get(currentAA);
                    Vector v2 = (Vector)compositeEdgeEnd.get(tAA);
                    // The same EdgeWrapper goes into both tables.
                    EdgeWrapper ea = new EdgeWrapper(tAA,currentAA,dataType);
                    v1.add(ea);
                    v2.add(ea);
                }
				// Remember feedback edges so that they can be skipped when ordering
				Vector scopes = pr.getInterface().scopeSet;
				for(int scopeCounter = 0; scopeCounter < scopes.size(); scopeCounter++) {
					if(scopes.get(scopeCounter) instanceof DataFlowFeedback) {
						System.out.println("from " + currentAA + " to " + tAA);
						// Keyed by the reached agent with the upstream agent as value, matching
						// the parent argument setOrderNumber compares; a later feedback source for
						// the same agent replaces the earlier one.
						feedbacks.put(tAA, currentAA);
						break;
					}
				}
                // currentAA is saved and restored around the port loop so that, back in the
                // caller, later sibling branches still record edges from their own upstream agent.
                ApplicationAgentBase tmpAAB = currentAA;
                currentAA = tAA;
                // Now do Depth First Search on AAB
                Vector portSet = tAA.getPorts();
                for(int itaItr = 0; itaItr < portSet.size(); itaItr++) {
					if(portSet.get(itaItr)==null) {
						continue;
					}
                    CouplerComponent cc1 = (CouplerComponent)portSet.get(itaItr);
                    // Readable ports are inputs of this agent and lead nowhere.
                    if(cc1.getInterface().getWrite()) {
                        if(((Port)cc1).getInterface() instanceof DataFlowInterface) {
                            DataFlowInterface dfi = (DataFlowInterface)cc1.getInterface();
                            parseTypeGroups(portSet.get(itaItr),dfi.getDataType());
                        }
                    }
                }
                currentAA = tmpAAB;
                return;
            } else {
                CouplerComponent cc = (CouplerComponent)o;
                if(cc.getInterface().getWrite()) {
                    // Readable components are never marked or followed, so the walk only passes
                    // from writers to their listeners.
                    if(processedElements.contains(new Integer(cc.hashCode()))) {return;}
                    processedElements.add(new Integer(cc.hashCode()));
                    ProtocolAgent pr = cc.getProtocolAgent();
                    // Listeners are protocol agents, which re-enter the first branch.
                    Vector v = pr.propagationListeners;
                    for(int i=0;i<v.size();i++) {
                        parseTypeGroups(v.get(i),dataType);
                    }
                }
                return;
            }
        } catch(Exception e) { e.printStackTrace();}
    }
    /**
     * Depth of the current setOrderNumber call: raised when an agent is numbered and lowered on
     * the way back.
     */
    int currentOrderNumber = 0;
    /**
     * Maps each operational tree to the highest order number of any of its operator agents, so the
     * whole tree is scheduled at one level.
     */
    Hashtable opTreeOrder = new Hashtable();
    /**
     * Agents on the current recursion path that have outgoing edges.
     */
    Vector orderPath = new Vector();
    /**
     * Numbers agents depth-first, each keeping the largest depth seen. If an agent already holds a
     * number at least as large, the call returns; otherwise it is renumbered and its successors
     * are visited again one level deeper. Example: edges A→C, A→B, B→C taken in that order give C
     * 1 and B 1, then C 2 through B, since 1 < 2.
     */
    public void setOrderNumber(Object agent, Object parent) {
        if(orderTable.get(agent)!=null &&
            (((Integer)orderTable.get(agent)).intValue()>=currentOrderNumber)) {
                return;
        }
		// An edge back to the parent recorded as feedback is not followed, which breaks that
		// cycle. Other cycles are stopped by the path check below.
		if((feedbacks.get(agent)!=null) && (feedbacks.get(agent)==parent)) {
			// the feedback was returned to its parent.
			// ignore and return to prevent cycles
			return;
		}
        // Cycles without a feedback mark end here, because an agent already on the path is not
        // renumbered.
        if(orderPath.contains(agent)) {
            return;
        }
        // Add to the hashtable
        if(agent instanceof OperatorApplicationAgent) {
                // The tree's entry only ever rises, tracking the largest depth of any of its
                // operators.
                OperationalTree ot = findOpTree((ApplicationAgentBase)agent);
                if(opTreeOrder.get(ot)!=null) {
                    // It has been placed on the hashtable
                    if(((Integer)opTreeOrder.get(ot)).intValue()<currentOrderNumber) {
                        // Need to update the order number bundled with this element
                        opTreeOrder.remove(ot);
                        opTreeOrder.put(ot,new Integer(currentOrderNumber));
                    }
                } else {
                    // This object does not exist yet
                    opTreeOrder.put(ot,new Integer(currentOrderNumber));
                }
        }
        // Stores the current depth, then raises the counter so successors get one more; the
        // decrement at the end restores it for the caller, and the early returns leave it
        // untouched.
        orderTable.put(agent,new Integer(currentOrderNumber++));
        if(compositeEdgeStart.get(agent)==null) {
            // This node was not a source for any edges
            // Do nothing.
        } else {
            Vector v = (Vector)compositeEdgeStart.get(agent);
            // Pushed before and popped after the successors, so the path holds exactly the chain
            // of calls above.
            orderPath.add(agent);
            for(int i=0;i<v.size();i++) {
                EdgeWrapper ew = (EdgeWrapper)v.get(i);
                setOrderNumber(ew.start,agent);
            }
            orderPath.remove(orderPath.size()-1);
        }
        currentOrderNumber--;
    }
    /**
     * TreeMap from order number to a Vector of agents at that level, so print can take levels in
     * ascending order.
     */
    TreeMap schedule = new TreeMap();
    /**
     * Buckets every numbered agent by its order. An operator agent uses its tree's number from
     * opTreeOrder instead of its own, so all operators of one tree fall into one bucket, where
     * print emits the tree once. Order within a bucket follows the Hashtable's iteration.
     */
    public void createScheduleOrder() {
        for(Map.Entry me : (Set<Map.Entry>)orderTable.entrySet()) {
            Integer orderInt = (Integer)me.getValue();
            ApplicationAgentBase aa = (ApplicationAgentBase)me.getKey();
            if(aa instanceof OperatorApplicationAgent) {
                // use the group number as the nodes group
                OperationalTree ot = findOpTree(aa);
                // Get the group associated with this op tree
                orderInt = (Integer)opTreeOrder.get(ot);
            }
            Vector v;
            if(schedule.get(orderInt)==null) {
                v = new Vector();
                schedule.put(orderInt,v);
            } else {
                v = (Vector)schedule.get(orderInt);
            }
            v.add(aa);
        }
    }
    // This method finds the connected ports for a given port
    public Vector getConnectedPorts(Port p) {
        Vector retVal = new Vector();
        Vector scopes = p.getInterface().scopeSet;
        DataFlowCoupler dfcs = null;
        for(int i=0;i<scopes.size();i++) {
            if(scopes.get(i) instanceof DataFlowCoupler) {
                dfcs = (DataFlowCoupler)scopes.get(i);
                ProtocolAgent pr = (ProtocolAgent)p.getProtocolAgent();
                Vector v = pr.propagationListeners;
                for(int j=0;j<v.size();j++) {
                    ProtocolAgent prot = (ProtocolAgent)v.get(j);
                    if(prot.getInterface().getRead()) {
                        continue;
                    }
                    Vector scopes2 = prot.getInterface().scopeSet;
                    for(int k=0;k<scopes2.size();k++) {
                        if(scopes2.get(k) instanceof DataFlowCoupler) {
                            // Identity comparison: only the very same coupler object counts.
                            if(scopes2.get(k)==dfcs) {
                                if(!retVal.contains(prot.getInterface())){
                                    retVal.add(prot.getInterface());
                                    retVal.add(new Integer(dfcs.getOrder()));
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return retVal;
    }
    /**
     * Order of the first DataFlowCoupler in the interface's scope set, or -1 if there is none.
     */
    public int findOrderNum(DataFlowInterface dfi) {
        Vector v = dfi.scopeSet;
        for(int i=0;i<v.size();i++) {
            if(v.get(i) instanceof DataFlowCoupler) {
                DataFlowCoupler dfc = (DataFlowCoupler)v.get(i);
                return dfc.getOrder();
            }
        }
        return -1;
    }
    /**
     * First OperationalTree found, scanning the agent's ports in order and each port's scope set
     * in order; null if no port carries one.
     */
    public OperationalTree findOpTree(ApplicationAgentBase aa) {
        Vector v = aa.getPorts();
        for(int i=0;i<v.size();i++) {
            Port p = (Port)v.get(i);
            Vector scopeSet = p.getInterface().scopeSet;
			for(int j=0;j<scopeSet.size();j++) {
                if(scopeSet.get(j) instanceof OperationalTree) {
                    return (OperationalTree)scopeSet.get(j);
                }
            }
        }
        return null;
    }
    /**
     * RPN text built by visit; print resets it for each schedule level and after each operator
     * block.
     */
    String rpnString = "";
    /**
     * Ports collected by visit. findPorts returns this same Vector, so the next findPorts call
     * clears what an earlier caller holds.
     */
    Vector retVal = new Vector();
    /**
     * Each token goes in front of the string, so the result lists nodes in the reverse of the
     * visit order. Operator nodes give their sign, operand nodes the coupler order of their port,
     * and operand ports are appended to retVal in visit order. Example: visiting a "+" node, then
     * operands with orders 0 and 1, gives " 1 0 +".
     */
    public void visit(OperationTreeNode node) {
        // visit the Node
        if(node instanceof OperationTreeOperatorNode) {
            OperatorApplicationAgent oaa = (OperatorApplicationAgent)((OperationTreeOperatorNode)node).appAgent;
            rpnString = " " + oaa.getSign() + rpnString;
        } else {
            OperationTreeOperandNode otol = (OperationTreeOperandNode)node;

            retVal.add(otol.operandPort);
            rpnString = " " + findOrderNum((DataFlowInterface)otol.operandPort.getInterface()) + rpnString;
        }
    }
    /**
     * Builds an OperationTree from the operational tree, lets traverseDFS call visit, then appends
     * the first writable port of the root operator's agent, so the result is the operand ports
     * followed by one output port. It relies on rpnString being empty on entry, which print
     * ensures.
     */
    public Vector findPorts(OperationalTree oTree) {
        retVal.clear();
        OperationTree opTree = new OperationTree();
        opTree.processComponent(oTree,"",null);
        opTree.traverseDFS(this);
        // Need to add the output Port to retVal
        ApplicationAgentBase topOp = (ApplicationAgentBase)((OperationTreeOperatorNode)opTree.getRoot()).appAgent;
        Vector ports = topOp.getPorts();
        for(int i=0;i<ports.size();i++) {
            Port p = (Port)ports.get(i);
            if(p.getWrite()) {
                retVal.add(p);
                break;
            }
        }
        // Do not write out the leading space
        rpnString = rpnString.substring(1,rpnString.length());
        return retVal;
    }
    /**
     * Maps each writing interface to its link number across all blocks, so a writer's out link and
     * its readers' in links carry the same number.
     */
    Hashtable linkID = new Hashtable();
    /**
     * Emits one block per scheduled agent in ascending order number, skipping operator agents
     * whose tree already has a block, and defines links as ports are met. Each port becomes an in
     * link, an out link or an argument keyed by its order. The execution element then lists block
     * numbers from 0 up to the count minus one, which is the emission order.
     */
    public void print() {
        String s = "";  // scratch buffer for a single linkinfo entry, later the whole XML string
        Integer curr = new Integer(0);
        int blockNum = 0;
        int linkNum = 0;
		String begString="<model xmlns=\"ftp://ftp.signals.example/pub/signals/2002/siganalyzer\" xmlns:sa=\"ftp://ftp.signals.example/pub/signals/2002/siganalyzer\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\" xs:schemaLocation=\"ftp://ftp.signals.example/pub/signals/2002/siganalyzer siganalyzer.xsd\">\n";
		String blocks = "", links = "";
        // Operational trees that already have a block.
        Vector opTreesTaken = new Vector();
        // Reorder the starting AAs so that those that read from a non-constant coupler go first
        Vector nodes = (Vector)schedule.get(new Integer(0));
        ApplicationAgentBase constantStart = null;
        for(int i=0;i<nodes.size();i++) {
            ApplicationAgentBase startingAA = (ApplicationAgentBase)nodes.get(i);
            Vector v = startingAA.getPorts();
            boolean foundNonConstantReadRead = false;
            for(int j=0;j<v.size();j++) {
                Port p = (Port)v.get(j);
				// Ports with tick or completion interfaces are left out of this test.
				if(p.getInterface().getClass().getName()=="mellerix.TickInterface" || p.getInterface().getClass().getName()=="mellerix.CompletionInterface") {
					continue;
				}
                boolean foundConstant = false;  // Whether the port is fed by a constant coupler
                Vector scopes = p.getInterface().scopeSet;
                for(int k=0;k<scopes.size();k++) {
                    if(scopes.get(k) instanceof DataConstantCoupler) {
                    	foundConstant = true;
                    }
                }
                // An agent qualifies once one of its readable ports has no DataConstantCoupler in
                // scope.
                if(!foundConstant) {
                    // Look for a read port
                    if(p.getRead() ) {
                        foundNonConstantReadRead = true;
                        break;
                    }
                }
            }
            if(foundNonConstantReadRead) {
                // Adding at 0 shifts the agent from i to i+1, so removing i+1 drops the old copy
                // and later entries keep their indices. Example: [A,B,C] with B qualifying becomes
                // [B,A,B,C], then [B,A,C], and the loop goes on with C. A later qualifier ends up
                // ahead of an earlier one.
                nodes.add(0,startingAA);
                nodes.remove(i+1);
            }
        }
        // Order numbers may skip values, so the walk moves on to the next number present.
        while(curr!=null && schedule.get(curr)!=null) {
            Vector v = (Vector)schedule.get(curr);
            rpnString = "";
            for(int i=0;i<v.size();i++) {
                ApplicationAgentBase aa = (ApplicationAgentBase)v.get(i);
                Vector ports = aa.getPorts();

                boolean hasStartingPort = false;
                // Agents owning a starting port keep readable ports that have no coupler, giving
                // each a link of its own.
                for(int v1 = 0;v1<startingPorts.size();v1++) {
                    Port pv1 = (Port)startingPorts.get(v1);
                    if(pv1.getApplicationAgent()==aa) {
                        hasStartingPort = true;
                        break;
                    }
                }

                System.out.println("Processing AA = " + aa.getClass().getName());
                // Add the code for each of the ports
                Hashtable inLinks = new Hashtable();
                Hashtable outLinks = new Hashtable();
                Hashtable arguments = new Hashtable();
                boolean isOperator = false;
                if(aa instanceof OperatorApplicationAgent) {
                    // If the AA is an Operator, then we have to parse it differently
                    OperationalTree oTree = findOpTree(aa);
                    // A tree is emitted once, by whichever of its operator agents comes first; the
                    // others are skipped.
                    if(opTreesTaken.contains(oTree)) {continue;}
                    ports = findPorts(oTree);
                    isOperator = true;
                    opTreesTaken.add(oTree);
                }
                for(int portNum=0;portNum<ports.size();portNum++) {
                    // Add a Block Linkinfo(InLink or OutLink)
                    if(((Port)ports.get(portNum)).getInterface().getClass().getName()=="mellerix.TickInterface") {
                        continue;
                    } else if(((Port)ports.get(portNum)).getInterface().getClass().getName()=="mellerix.CompletionInterface") {
						continue;
					}
                    // Place each argument on the XML string
                    boolean foundCoupler = false;
                    boolean foundConstant = false;
                    int orderNum = -1;
					String argName = "";
                    Port p = (Port)ports.get(portNum);
                    Vector scopes = p.getInterface().scopeSet;
                    // If several couplers are in scope, the last DataFlowCoupler or
                    // DataConstantCoupler wins for order and name; every scope entry must be a
                    // CouplerComponent for the cast to succeed.
                    for(int scopeNum=0;scopeNum<scopes.size();scopeNum++) {
						CouplerComponent cComp = (CouplerComponent)scopes.get(scopeNum);
                        if(scopes.get(scopeNum) instanceof DataFlowCoupler) {
                            foundCoupler = true;
                            orderNum = ((DataFlowCoupler)scopes.get(scopeNum)).getOrder();
							argName = ((DataFlowCoupler)scopes.get(scopeNum)).getName();
                        } else if(scopes.get(scopeNum) instanceof DataConstantCoupler) {
            				foundCoupler = true;
            				foundConstant = true;
            				orderNum = ((DataConstantCoupler)scopes.get(scopeNum)).getOrder();
							argName = ((DataConstantCoupler)scopes.get(scopeNum)).getName();
                        }
                    }
                    // A readable port with no coupler on an agent without a starting port produces
                    // nothing.
                    if(!foundCoupler && p.getInterface().getRead() && !hasStartingPort) {
                        continue;
                    }
                    if(p.getInterface().getRead()) {
                        if(foundConstant) {
                            // Input = constant value
                            String s13 = "";
                            s13+="\t\t\t\t<argument>\n";
							s13+="\t\t\t\t\t<argName>" + argName + "</argName>\n";
                            s13+="\t\t\t\t\t<argValue>" + p.getInitialValue() + "</argValue>\n";
                            s13+="\t\t\t\t\t<argOrder>" + orderNum + "</argOrder>\n";
                            s13+="\t\t\t\t</argument>\n";
                            // Keyed by the coupler's order, which decides the argument's place in
                            // the block.
                            arguments.put(new Integer(orderNum),s13);
                            continue;
                        } else if(hasStartingPort) {
                            // Link this to the main AA
                            String t = p.getDataType();
                            // DComplex is written as DT_DoubleComplex; other type names pass
                            // through unchanged.
                            if(t.equals("DComplex")) {t="DoubleComplex";}

					        links+=        "\t\t<link sa:id=\"" + linkNum + "\">\n";
					        links+=        "\t\t\t<dataType>DT_" + t + "</dataType>\n";
					        links+=        "\t\t\t<numElements>" + ((DataFlowInterface)p.getInterface()).getNumElements() + "</numElements>\n";
					        links+=        "\t\t\t<maxTokens>1</maxTokens>\n";
					        links+=        "\t\t</link>\n";
					        s+=        		"\t\t\t\t<linkinfo>\n";
					        s+=        		"\t\t\t\t\t<linkNum>" + linkNum + "</linkNum>\n";
					        s+=        		"\t\t\t\t\t<numTokens>1</numTokens>\n";
					        s+=        		"\t\t\t\t\t<linkOrder>" + ((DataFlowInterface)p.getInterface()).getOrder() + "</linkOrder>\n";
					        s+=        		"\t\t\t\t</linkinfo>\n";
					        inLinks.put(new Integer(((DataFlowInterface)p.getInterface()).getOrder()), s);
					        s = "";
					        linkNum++;
					        continue;
                        } else {
							// Each connected writer yields one in link for this port.
							Vector connPorts = getConnectedPorts(p);

                            if(connPorts.size()<1) {
                                System.out.println("\tConnPorts is empty");
                            }
                            for(int vCount = 0;vCount < connPorts.size(); vCount+=2) {
                                DataFlowInterface df = (DataFlowInterface)connPorts.get(vCount);
                                // Whichever side meets a writer's interface first defines its
                                // link; the writer's own block later finds the number in linkID.
                                if(!linkID.containsKey(df)) {
                                    linkID.put(df,new Integer(linkNum));
                                    String t = df.getDataType();
                                    if(t.equals("DComplex")) {t="DoubleComplex";}
									links+=        "\t\t<link sa:id=\"" + linkNum + "\">\n";
        							links+=        "\t\t\t<dataType>DT_" + t + "</dataType>\n";
									links+=        "\t\t\t<numElements>" + df.getNumElements() + "</numElements>\n";
									links+=        "\t\t\t<maxTokens>1</maxTokens>\n";
									links+=        "\t\t</link>\n";
                                    linkNum++;
                                }
                                // Is in link
						        s+=        		"\t\t\t\t<linkinfo>\n";
						        s+=        		"\t\t\t\t\t<linkNum>" + ((Integer)linkID.get(df)).intValue() + "</linkNum>\n";
						        s+=        		"\t\t\t\t\t<numTokens>1</numTokens>\n";
						        s+=        		"\t\t\t\t\t<linkOrder>" + ((Integer)connPorts.get(vCount+1)).intValue() + "</linkOrder>\n";
						        s+=        		"\t\t\t\t</linkinfo>\n";
								// Keyed by the coupler's order, so two connected writers with the
								// same order keep only the last fragment.
								inLinks.put((Integer)connPorts.get(vCount+1), s);
						        s = "";
                            }
                        }
                    } else {
                        // Writable ports become out links.
                        if(!linkID.containsKey(p.getInterface())) {
                            // This is the first time this link has been used - add the outgoing link
                            linkID.put(p.getInterface(), new Integer(linkNum));
                            String t = p.getDataType();
                            if(t.equals("DComplex")) {t="DoubleComplex";}
							links+=        "\t\t<link sa:id=\"" + linkNum + "\">\n";
        					links+=        "\t\t\t<dataType>DT_" + t + "</dataType>\n";
							links+=        "\t\t\t<numElements>" + ((DataFlowInterface)p.getInterface()).getNumElements() + "</numElements>\n";
							links+=        "\t\t\t<maxTokens>1</maxTokens>\n";
							links+=        "\t\t</link>\n";
                            linkNum++;
					    }

							// Is out link
						s+=        		"\t\t\t\t<linkinfo>\n";
						s+=        		"\t\t\t\t\t<linkNum>" + ((Integer)linkID.get(p.getInterface())).intValue() + "</linkNum>\n";
						s+=        		"\t\t\t\t\t<numTokens>1</numTokens>\n";
						s+=        		"\t\t\t\t\t<linkOrder>" + ((DataFlowInterface)p.getInterface()).getOrder() + "</linkOrder>\n";
						s+=        		"\t\t\t\t</linkinfo>\n";
						// Keyed by the interface's own order, unlike in links.
						outLinks.put(new Integer(((DataFlowInterface)p.getInterface()).getOrder()), s);
						s = "";
					}
                }
				
                String s13 = "";
				String q = "";
				// An operator tree becomes one OBRpnMath block whose argument at order 0 is the
				// RPN string, and clearing it lets the next tree at the same level start empty.
				if(isOperator) {
					q = "OBRpnMath";
					String s1 = "\t\t\t\t<argument>\n";
					s1+="\t\t\t\t\t<argName>rpnByLinkIndex</argName>\n";
					s1+="\t\t\t\t\t<argValue>" + rpnString + "</argValue>\n";
					s1+="\t\t\t\t\t<argOrder>0</argOrder>\n";
					s1+="\t\t\t\t</argument>\n";
					rpnString = "";
					arguments.put(new Integer(0),s1);
                } else {
					q = aa.getClass().getName();
				}
				
				// Handle the case of mellerix.<UHDMStuff> instead of just plain old <UHDMStuff>
				if(q.indexOf('.')!=-1) {
					q = q.substring(q.lastIndexOf('.')+1,q.length());
				}
				
				s13+= "\t\t<block sa:id=\"" + blockNum + "\">\n";
				s13+= "\t\t\t<name>" + q + "</name>\n";
                if(!inLinks.isEmpty()) {
                    s13+=        	"\t\t\t<inLinkList>\n";
				    // Fragments are written for keys 0, 1, 2 and so on, stopping at the first
				    // missing key, so all appear only when the orders run consecutively from 0;
				    // keys 0, 1 and 3 write just 0 and 1.
				    for(int s9=0; inLinks.get(new Integer(s9))!=null; s9++) {
				        s13+=inLinks.get(new Integer(s9));
				    }
				    s13+=        	"\t\t\t</inLinkList>\n";

                }
                if(!outLinks.isEmpty()) {
                    s13+=        	"\t\t\t<outLinkList>\n";
				    for(int s9=0; outLinks.get(new Integer(s9))!=null; s9++) {
				        s13+=outLinks.get(new Integer(s9));
				    }
				    s13+=        	"\t\t\t</outLinkList>\n";
                }
                if(!arguments.isEmpty()) {
                    s13+=        	"\t\t\t<arguments>\n";
				    for(int s9=0; arguments.get(new Integer(s9))!=null; s9++) {
                        s13+=arguments.get(new Integer(s9));
                    }
                    s13+=        	"\t\t\t</arguments>\n";
                }
				s13+="\t\t</block>\n";
				blocks+=s13;
				blockNum++;
            }
            // Next larger order number, or null after the last, which ends the loop.
            curr = (Integer)schedule.higherKey(curr);
        }
        // s is empty here because it was reset after each fragment.
        s += begString + "\t<links>\n" + links + "\t</links>\n" + "\t<blocks>\n" + blocks + "\t</blocks>\n" + "\t<execution>";
        boolean firstTime = true;
        // Blocks run in the order they were numbered, space separated, so three blocks give "0 1
        // 2".
        for(int block = 0; block<blockNum; block++) {
            s += (firstTime ? "" : " ") + block;
            firstTime = false;
        }
        s += "</execution>\n</model>\n";
        writer.println(s);
    }

    /**
     * Passes both arguments unchanged to the XMLGenerator constructor; print writes through the
     * inherited writer.
     */
    public FESGenerator(PrintWriter pw, String s) {
        super(pw,s);
    }
}
