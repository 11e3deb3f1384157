/*
 * Plans a pipelined deployment of data-flow application agents onto processors. parseComponents
 * finds root components, walks them to collect starting ports and sum agent cycle counts, follows
 * written data-flow ports from each start to record agent-to-agent edges and feedbacks, numbers
 * agents by depth, groups them into schedule by that number, and then gathers processor nodes and
 * the slowest clock from the CouplerSystem. doDeployment relies on parseComponents having filled
 * schedule, nodes, minCycles and totalCycles, and packs agents level by level onto processors in
 * order. The traversals share processedElements and currentAA as mutable state.
 */
package mellerix;

import diva.graph.basic.BasicCompositeNode;
import diva.graph.basic.BasicNode;
import diva.graph.modular.Node;

import java.beans.beancontext.BeanContext;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import timeweaver.dimensions.CompositionDimension;

public class PipelineDeployment
{
    /**
     * Set to the last CouplerSystem met while walking the roots; parseComponents stops if none is
     * found.
     */
    CouplerSystem system = null;
    /**
     * Visited set shared by the traversals; processComponent stores the objects themselves while
     * the other walks store Integer hash codes, so parseComponents clears it between them.
     */
    Vector processedElements = new Vector();
    /**
     * Ports whose agent starts the data flow; filled by processComponent, which needs it to be
     * non-null before it runs.
     */
    Vector startingPorts;
    /**
     * Sum of each distinct agent's cycle count, read from cell (0,5) of its FSM.
     */
    long totalCycles;
    Hashtable compositeEdgeEnd;
    /**
     * Maps an upstream agent to the EdgeWrappers leaving it; compositeEdgeEnd maps a downstream
     * agent to the ones entering it.
     */
    Hashtable compositeEdgeStart;
    /**
     * Maps an agent to the upstream agent that reaches it over a DataFlowFeedback coupler.
     */
    Hashtable feedbacks;
    Vector orderPath = new Vector(); // agents on the path being ordered
    ApplicationAgentBase currentAA = null;
    /**
     * Agent to depth number from setOrderNumber; schedule is its inverse, from a depth Integer to
     * a Vector of agents.
     */
    Hashtable orderTable;
    Hashtable opTreeOrder;
    int currentOrderNumber;
    Vector aaDone = new Vector();
    Hashtable schedule;
    Vector processedHardwareElements;
    /**
     * Smallest cyclesPerSecond among processors; 0 means none has been seen yet.
     */
    double minCycles;
    Vector nodes;
    Network sysNetwork;
    /**
     * Processor node to the Vector of agents deployed on it.
     */
    Hashtable deployTable;


    /**
     * Collects CouplerComponent beans from the nodes of cn, and from one level of nested
     * composites, that have no parent whose node carries a composition dimension of the same class
     * as dimension. A bean whose parents are only in other dimensions is still a root. Deeper
     * nesting is not searched, and nodes of any other kind are only printed.
     */
    private Vector findRoots(BasicCompositeNode cn, CompositionDimension dimension)
    {
	Vector roots = new Vector();
	Node thisNode = null;
	System.out.println("SAVE: Dimension("+dimension+")") ;
	for (int i = 0, n = cn.getNodeCount(); i < n; ++i) {
	    Node node = cn.getNode(i);
	    if (node instanceof BasicCompositeNode) { // this one has hierarchy
		BasicCompositeNode nextBCN = ((BasicCompositeNode)node);
		for (int j = 0, n2 = nextBCN.getNodeCount(); j < n2; ++j) {
		    Node nextNode = nextBCN.getNode(j);
		    if (nextNode instanceof BasicNode) {
			Object bean = ((BasicNode)nextNode).getBean();
			if (bean instanceof CouplerComponent) {
			    if (((CouplerComponent)bean).numParents()>0) {
				Vector vec_parents = ((CouplerComponent)bean).getParents();
				boolean foundParent = false;
				for (int par=0; par<vec_parents.size(); par++) {
				    Object dim = ((BasicNode)((CouplerComponent)vec_parents.elementAt(par)).getWrapper()).getCompositionDimension();
				    // Classes are compared rather than instances, so any dimension object of the
				    // same type matches.
				    if (dim.getClass().equals(dimension.getClass())) {
					foundParent = true;
					break;
				    }
				}
				if (!foundParent) roots.add(bean);
			    } else {
				roots.add(bean);
			    }
			}
		    }
		}
	    } else if (node instanceof BasicNode) {
		Object bean = ((BasicNode)node).getBean();
		if (bean instanceof CouplerComponent) {
		    if (((CouplerComponent)bean).numParents()>0) {
			Vector vec_parents = ((CouplerComponent)bean).getParents();
			boolean foundParent = false;
			for (int par=0; par<vec_parents.size(); par++) {
			    Object dim = ((BasicNode)((CouplerComponent)vec_parents.elementAt(par)).getWrapper()).getCompositionDimension();
			    if (dim.getClass().equals(dimension.getClass())) {
				foundParent = true;
				break;
			    }
			}
			if (!foundParent) roots.add(bean);
		    } else {
			roots.add(bean);
		    }
		}
	    } else {
		System.out.println("  ???? : " + node.toString());
	    }
	}
	return roots;
    }

    static Class deploymentDimensionClass ;

    /**
     * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError.
     */
    static Class class$ (String name){
	try {
	    return Class.forName(name);
	}catch (ClassNotFoundException e){
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /**
     * Walks the component tree, remembering the CouplerSystem and
     * collecting the ports from which the data flow starts.
     */
    public void processComponent(Object component, String string, CompositionDimension dim) {
	if (component==null) return;
	// Guards against revisiting shared children or cycles in the component tree.
	if (processedElements.contains(component)) return;
	processedElements.add(component);

	if (component instanceof CouplerSystem) {
	    system = (CouplerSystem) component;
	}
	if (component instanceof Port) {
	    ApplicationAgentBase aa = (ApplicationAgentBase) ((Port)component).getApplicationAgent();
	    // Several ports share one agent; the agent is marked at the end of this branch so its
	    // cycles and start check are counted once.
	    if (processedElements.contains(aa)) return;
	    //Check if this is a starting or ending port
	    totalCycles += ((Long)((AppAgentFSM)aa.getFSM()).getValueAt(0,5)).longValue();
	    Vector interfaces = aa.getPorts();
	    boolean atLeastOneUninitialisedRead = false;
	    boolean noRead = true;
	    int readsCount = 0;
	    int constCount = 0;
	    // Counts read ports among data-flow ports; a read whose scope set holds neither a
	    // DataFlowCoupler nor a DataConstantCoupler counts as unconnected.
	    for(int i=0; i < interfaces.size(); i++){
		if (( ((Port)interfaces.get(i)).getInterface()) instanceof DataFlowInterface) {
		    Port port = (Port)interfaces.get(i);
		    DataFlowInterface iface = (DataFlowInterface)port.getInterface();
		    if (port.getRead()) {
			noRead = false;
			readsCount++;
			if (!anyConnectedPorts(port))
			    atLeastOneUninitialisedRead = true;
			if (checkParameter(iface)) {
			    constCount++;
			}
		    }
		}
	    }
	    // Starting point: an unconnected read, or every read is fed by a constant.
	    if (atLeastOneUninitialisedRead || (readsCount == constCount)) {
		// For example, an agent with no data-flow reads has readsCount 0 and constCount 0, so it
		// is a start; one with two reads, one constant-fed and one joined by a DataFlowCoupler, is
		// not.
		startingPorts.add(component);
		System.out.println("Starting from "+aa);
	    }
	    processedElements.add(aa);
	    return ;
	}
	if (component instanceof CouplerComponent) {
	    // Ports and systems are handled above; any other CouplerComponent is treated as a
	    // BeanContext and its children are walked.
	    Iterator iter = ((BeanContext)component).iterator();
	    while(iter.hasNext()) {
		processComponent(iter.next(), "", dim);
	    }
	    return ;
	}
    }

    /**
     * True when the interface scope set holds a DataFlowCoupler or DataConstantCoupler, meaning
     * the read has a source; an empty scope set gives false.
     */
    public boolean anyConnectedPorts(Port p) {
	Vector scopeSet = (p.getInterface()).scopeSet;
	for (int i=0; i< scopeSet.size();i++) {
	    if (scopeSet.get(i) instanceof DataFlowCoupler)
		return true;
	    if (scopeSet.get(i) instanceof DataConstantCoupler)
		return true;
	}
	return false;
    }

    /**
     * True only when a DataConstantCoupler is in the scope set, so a constant-fed read counts both
     * as connected and as constant.
     */
    public boolean checkParameter(DataFlowInterface p) {
	    Vector scopeSet = p.scopeSet;
	    for (int i=0; i< scopeSet.size();i++) {
		if (scopeSet.get(i) instanceof DataConstantCoupler)
		    return true;
	    }
	    return false;
    }


    /**
     * Same start detection as processComponent but keyed by Integer hash codes, so two objects
     * with equal hash codes count as one. Couplers are walked through their children, a Port
     * decides on its agent, and any other component ends the walk; exceptions are printed and
     * swallowed.
     */
    public void findAllAA(Object component) {
	if (component==null) return;
	if (processedElements.contains(new Integer(component.hashCode()))) return;
	processedElements.add(new Integer(component.hashCode()));


	try{
	    if (component instanceof Coupler) {
		Iterator iter = ((BeanContext)component).iterator();
		while(iter.hasNext()) {
		    findAllAA(iter.next());
		}
		return;
	    }
	    if (component instanceof CouplerComponent) {
		CouplerComponent compo = (CouplerComponent)component;
		if (compo instanceof Port) {
		    Port port = (Port)compo;
		    ApplicationAgentBase aa = (ApplicationAgentBase)(port.getApplicationAgent());

		    if (processedElements.contains(new Integer(aa.hashCode()))) return;
		    processedElements.add(new Integer(aa.hashCode()));

		    //Check if this is a starting or ending port
		    totalCycles += ((Long)((AppAgentFSM)aa.getFSM()).getValueAt(0,5)).longValue();
		    Vector interfaces = aa.getPorts();
		    boolean atLeastOneUninitialisedRead = false;
		    boolean noRead = true;
		    int readsCount = 0;
		    int constCount = 0;
		    for(int i=0; i < interfaces.size(); i++){
			if (( ((Port)interfaces.get(i)).getInterface()) instanceof DataFlowInterface) {
			    Port p = (Port)interfaces.get(i);
			    DataFlowInterface iface = (DataFlowInterface)p.getInterface();
			    if (p.getRead()) {
				noRead = false;
				readsCount++;
				if (!anyConnectedPorts(p))
				    atLeastOneUninitialisedRead = true;
				if (checkParameter(iface)) {
				    constCount++;
				}
			    }
			}
		    }
		    // Starting point: an unconnected read, or every read is fed by a constant.
		    if (atLeastOneUninitialisedRead || (readsCount == constCount)) {
			startingPorts.add(component);
			System.out.println("Starting from "+aa);
		    }
		    return ;
		}
		return ;
	    }
	}catch (Exception ex) {
	    ex.printStackTrace();
	}
    }


    /**
     * Depth-first walk from a protocol agent along written data-flow ports and their propagation
     * listeners. currentAA holds the upstream agent on entry; an edge from it to this agent is
     * recorded, then currentAA is set to this agent for the children and restored afterwards so
     * sibling branches link to the right parent. Any exception, including a component that is not
     * a ProtocolAgent, is printed and ends only this call.
     */
    public void parseTypeGroups(Object component){
	if(component==null) return;

	try {
	    ProtocolAgent tempProt = (ProtocolAgent) component; //cast protocolAgent object
	    ApplicationAgentBase apa = (ApplicationAgentBase)tempProt.getInterface().getApplicationAgent();
	    Port parentPort = (Port)tempProt.getParent();
	    System.out.println("Parsing "+apa);
	    if (currentAA != null) {
		if (compositeEdgeStart.get(currentAA) == null)
		    compositeEdgeStart.put(currentAA, new Vector());
		if (compositeEdgeEnd.get(apa) == null)
		    compositeEdgeEnd.put(apa, new Vector());

		Vector prevOut = (Vector)compositeEdgeStart.get(currentAA);
		Vector nextIn = (Vector)compositeEdgeEnd.get(apa);
		// The first argument is stored as start, so start is the downstream agent and end the
		// upstream one; setOrderNumber follows start.
		EdgeWrapper ew = new EdgeWrapper(apa, currentAA);
		prevOut.add(ew);
		nextIn.add(ew);

	    }


	    ProtocolAgent selectedProt = tempProt;
	    //check if it is a feedback
	    Vector couplerScopeSet = selectedProt.getInterface().scopeSet;
	    for(int i=0; i < couplerScopeSet.size(); i++){
 		// A feedback coupler on this interface marks the edge from currentAA as looping back;
 		// recording it lets setOrderNumber skip that edge.
 		if (( couplerScopeSet.get(i)) instanceof DataFlowFeedback){
		    System.out.println("from "+currentAA+" to "+apa);
		    feedbacks.put(apa, currentAA);
		    break;
		}
	    }

	    ApplicationAgentBase previousApa = currentAA;
	    currentAA = apa;

	    Vector interfaces = apa.getPorts();
	    for(int i=0; i < interfaces.size();i++) { //traverse interfaces
		CouplerComponent portOrWrapper = (CouplerComponent)interfaces.get(i);
		if (portOrWrapper == null)
		    continue;
		Object iface = portOrWrapper.getInterface();  //get interface
		if(( iface) instanceof DataFlowInterface){
		    // Only write ports lead downstream, and each is followed once by hash code, so a port
		    // reached through two paths is not expanded twice.
		    if(!(((DataFlowInterface) iface).getWrite())) {continue;}  //don't traverse DataFlowInput interfaces
		    if (processedElements.contains(new Integer(portOrWrapper.hashCode()))) continue; //don't go through the same component again
		    processedElements.add(new Integer(portOrWrapper.hashCode()));
		    Vector Pateras = portOrWrapper.getProtocolAgent().propagationListeners;
		    for(int j = 0; j < Pateras.size(); j++) { //traverse child protocolAgents
 			parseTypeGroups(Pateras.get(j));
		    }
		}
	    }
	    currentAA = previousApa;


	}catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    // Numbers agents by depth along outgoing edges, not following a feedback back to its source.
    public void setOrderNumber(Object aap, Object prev) {
	// An agent keeps the largest depth found from any start, being renumbered only when reached
	// deeper. For example, with edges A to B, A to C and B to C from start A, C may first get 1
	// and then 2 through B.
	if (orderTable.get(aap) != null) {
	    int num = ((Integer)orderTable.get(aap)).intValue();
	    if (num>=currentOrderNumber) {
		return;
	    }
	}
	if (feedbacks.get(aap) != null) {
	    if (feedbacks.get(aap)==prev) {
		return;
	    }
	}
	// an agent already on the current path closes a cycle with no feedback
	if (orderPath.contains(aap)) {
	    return;
	}

	// currentOrderNumber is raised for the children and lowered at the end, so it is back to the
	// caller's value on return; the early returns leave it untouched.
	orderTable.put(aap, new Integer(currentOrderNumber++));
	if (compositeEdgeStart.get(aap)!=null) {
	    Vector edges = (Vector)compositeEdgeStart.get(aap);
	    orderPath.add(aap);
	    for (int i=0; i< edges.size(); i++) {
		setOrderNumber(((EdgeWrapper)edges.get(i)).start, aap);
	    }
	    // Pops this agent so orderPath holds only the current chain of ancestors.
	    orderPath.remove(orderPath.size()-1);
	}

	currentOrderNumber--;
    }

    /**
     * Inverts orderTable into schedule, grouping agents that share a depth in one Vector; aaDone
     * only triggers a printed note if an agent is added twice. The Hashtable's iteration order
     * decides the order within a group.
     */
    public void createScheduleOrder(){
	Set entries = orderTable.entrySet();
	Iterator iter = entries.iterator();
	while (iter.hasNext()) {
	    Map.Entry entry = (Map.Entry) iter.next();
	    Integer key = (Integer) entry.getValue();
	    ApplicationAgentBase value = (ApplicationAgentBase)entry.getKey();
	    Vector numbers = null;
	    if (schedule.get(key) == null) {
		numbers = new Vector();
		schedule.put(key, numbers);
	    } else {
		numbers = (Vector)schedule.get(key);
	    }
	    numbers.add(value);
	    if (!aaDone.contains(value))
		aaDone.add(value);
	    else
		System.out.println("Adding again "+value.getClass().getName()+value.ID().hashCode());
	}
    }

    ///////////////////////////////
    // PIPELINE DEPLOYMENT
    ///////////////////////////////



    public void processHardwareElement(Object component) {
	// Walks the hardware tree once per element, keeping the last Network seen as sysNetwork and
	// each CouplerNode as a processor. For example, processors at 200, 150 and 300 cycles per
	// second leave minCycles at 150.
	if(processedHardwareElements.contains(component)) return ;

	processedHardwareElements.add(component);

	if (component instanceof Network) {
	    Network net = (Network)component;
	    System.out.println("\t adding new Network("+net+")");
	    sysNetwork = net;
	    Iterator iter = ((BeanContext)component).iterator();
	    while(iter.hasNext()) {
		processHardwareElement(iter.next());
	    }
	    return ;
	}
	if (component instanceof CouplerNode) {
	    CouplerNode node = (CouplerNode)component;
	    System.out.println("\t\t adding Processor("+node+")");
	    nodes.add(node);
	    if ((minCycles==0)|| (minCycles>node.getCyclesPerSecond())) minCycles = node.getCyclesPerSecond();
	    return ;
	}
	// Any other element is treated as a BeanContext and its children are walked.
	Iterator iter = ((BeanContext)component).iterator();
	while(iter.hasNext()) {
	    processHardwareElement(iter.next());
	}
    }

    /**
     * One directed agent-to-agent link found by parseTypeGroups, kept in both edge tables.
     */
    class EdgeWrapper{
	public ApplicationAgentBase start;
	public ApplicationAgentBase end;

	public EdgeWrapper (ApplicationAgentBase start,  ApplicationAgentBase end) {
	    this.start = start;
	    this.end   = end;
	}
    }



    /**
     * Runs the whole planning pass in a fixed order, since each step reads what the previous one
     * built: reset state, collect starting ports, expand edges, number agents, build the schedule,
     * then gather the hardware. It returns early without gathering hardware when no CouplerSystem
     * or no starting port is found.
     */
    public void parseComponents(BasicCompositeNode node, Hashtable dimensions)
    {
	// The DeploymentDimension class is loaded once and cached, then used as the key for the
	// dimension object.
	CompositionDimension dim = (CompositionDimension)dimensions.get(deploymentDimensionClass==null ? (deploymentDimensionClass = class$("timeweaver.dimensions.DeploymentDimension")) : deploymentDimensionClass);
	Vector roots = findRoots(node, dim);
	processedElements = new Vector();
	startingPorts = new Vector();
	compositeEdgeStart = new Hashtable();
	compositeEdgeEnd = new Hashtable();
	feedbacks = new Hashtable();
	orderTable = new Hashtable();
	opTreeOrder = new Hashtable();
	aaDone = new Vector();
	schedule = new Hashtable();
	system = null;
	totalCycles = 0;
	for(int i=0; i < roots.size(); i++) {
 	    processComponent(roots.elementAt(i), "", dim);
	}

	// Cleared because the later walks store hash codes in the same Vector and must not see these
	// objects.
	processedElements.clear();
	if (system==null) {
	    System.out.println("No CouplerSystem");
	    return;
	}
	if (startingPorts.size() == 0){
	    System.out.println("No Starting ports");
	    return ;
	}

	//OK. Now expand from starting ports.

	for(int i=0; i < startingPorts.size();i++) {
	    Port p = (Port)startingPorts.get(i);
	    parseTypeGroups(p.getProtocolAgent());
	}
	// The edge-end table and visited set are dropped once edges are recorded; numbering reads only
	// compositeEdgeStart, feedbacks and orderTable.
	compositeEdgeEnd.clear();
	compositeEdgeEnd = null;
 	processedElements.clear();
 	processedElements = null;
	for (int i=0; i<startingPorts.size(); i++) {
	    // Each start is numbered from depth 0; a start already given a depth by an earlier start
	    // keeps it.
	    currentOrderNumber = 0;
	    Port p = (Port)startingPorts.get(i);
 	    setOrderNumber(p.getApplicationAgent(), null);
	}
	compositeEdgeStart.clear();
	compositeEdgeStart = null;
	startingPorts.clear();
	startingPorts = null;

	createScheduleOrder();
	opTreeOrder.clear();
	opTreeOrder = null;
	aaDone.clear();
	aaDone = null;

	// Hardware state is reset here, so doDeployment must follow a parseComponents run that got
	// this far.
	processedHardwareElements = new Vector();
	sysNetwork = null;
	nodes = new Vector();
	minCycles = 0;
	deployTable = new Hashtable();

	processHardwareElement(system);

    }

    /**
     * Packs scheduled agents onto processors in depth order, each processor taking agents until
     * the next would push its load above 85% of the slowest processor's cycles. For example,
     * minCycles 1000 gives 850; agents of 500, 300 and 200 put the first two on node 0 (800) and
     * start node 1 with 200.
     */
    public void doDeployment() {
	int numProcessors = nodes.size();
	long availableCycles = (long)((double)(minCycles)*0.85);
	// Average load per processor; with totalCycles 3000 on 4 processors, 750 needed fits within
	// 850 available.
	long neededCycles = (totalCycles/numProcessors);
	if (availableCycles<neededCycles) {
	    System.out.println("ERROR: Cannot do Pipeline. availableCycles="+
			       availableCycles+" neededCycles="+neededCycles);
	    return ;
	}
	int nodeNum = 0;
	Integer numI = new Integer(0);
	long rest=0;
	long startRest = 0;

 	Vector agents = new Vector();
 	deployTable.put(nodes.get(nodeNum), agents);
	Vector lastStmts = new Vector();

	// Levels are read from 0 upward, and the loop stops at the first depth with no schedule entry.
	while(schedule.get(numI)!=null) {
	    Vector orders = (Vector)schedule.get(numI);
	    for (int i=0; i<orders.size(); i++) {
		DataFlowApplicationAgent aa = (DataFlowApplicationAgent)orders.get(i);
		long aaCycles = ((Long)((AppAgentFSM)aa.getFSM()).getValueAt(0,5)).longValue();
		rest += aaCycles;
		if (rest>availableCycles) {
		    nodeNum++;
		    if (nodeNum==numProcessors) {
			System.out.println("ERROR: Not enough cycles available to do pipelining");
			return ;
		    }
		    // The new processor starts with this agent's cycles; an agent larger than
		    // availableCycles is still placed alone, and the next agent then moves on again.
		    rest = aaCycles;
		    agents = new Vector();
		    deployTable.put(nodes.get(nodeNum), agents);
		}
		agents.add(aa);
	    }
	    numI = new Integer(numI.intValue()+1);
	}
	System.out.println("System deployed !!!");
	System.out.println("--------------------------------------------");
	long minDeplCycles = 0;
	for (int i=0; i<nodes.size(); i++) {
	    Object procObj = nodes.get(i);
	    // This local shadows the field, so the report leaves the planned total untouched.
	    long totalCycles = 0;
	    System.out.println("Node "+i);
	    Vector agents2 = (Vector)deployTable.get(procObj);
	    if (agents2 == null)
		agents2 = new Vector();
	    for (int k=0;k<agents2.size();k++) {
		ApplicationAgentBase agent = (ApplicationAgentBase)agents2.get(k);
		totalCycles += ((Long)((AppAgentFSM)agent.getFSM()).getValueAt(0,5)).longValue();
		System.out.println("\t"+agent.getClass().getName()+
				   Integer.toString(agent.ID().hashCode()));
	    }
	    System.out.println("\t\tNumCycles = "+totalCycles);
	    if (totalCycles>minDeplCycles) minDeplCycles = totalCycles;
	    System.out.println("--------------------------------------------");
	}
	// The heaviest processor's cycles over the slowest clock; for example, 800 over 1000 prints
	// 0.8.
	System.out.println("Min Period = "+(((double)minDeplCycles)/minCycles));
    }
}
