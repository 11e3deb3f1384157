/*
 * Generates C++ sources for each deployed process of a data-flow coupler system, plus one
 * Makefile. initGenerator must run first: findAllAA picks the starting ports, and parseTypeGroups
 * walks forward through propagation listeners, recording agent-to-agent edges and feedback links
 * and copying the active period onto write ports. setOrderNumber then gives each agent reached
 * from a start its longest-path depth, and createScheduleOrder groups agents by depth into
 * schedule. After assignProcess has numbered the processes, generateProgram runs once per process;
 * its print step fills inputEvents and outputEvents for createProcessMain. generateMakefile reads
 * the names generateProgram collected.
 */
package mellerix;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class DFCppProcessGenerator implements
		mellerix.ProcessGenerator, mellerix.OperationTree.Visitor {
	public static final boolean ELEMENT2ARRAY_HACK = true;
	// If true timing code is generated around each AA
	public static final boolean LOGGING = true;
	// Ordered list of AAs to be scheduled, key = SchedulePossition value = Vector 
	TreeMap schedule;
	// Starting ports in application
	Vector startingPorts;
	// Contains the processes and their assigned ids
	Hashtable processTable;
	/**
	 * Makes initGenerator run its body only once per instance; clear leaves this flag set, so
	 * calling initGenerator again after clear returns at once.
	 */
	boolean init = false;
	
	/**
	 * Scans every port of the given port's own agent and returns the last one whose interface is a
	 * TickInterface, or null when the agent has none. initGenerator uses the result's active flag
	 * and period to decide whether the walk from that starting agent is periodic.
	 */
	public Port getActivationPort(Port port)
	{
		Vector ports = ((ApplicationAgentBase) port.getApplicationAgent()).getPorts();
		Port activePort = null;
		for(int i=0;i<ports.size();i++)
		{
			// Matching the exact class name means a subclass of TickInterface does not count,
			// unlike an instanceof test.
			if (((Port) ports.get(i)).getInterface().getClass().getName().equals("mellerix.TickInterface"))
				activePort=(Port) ports.get(i);
		}
		return activePort;
	}
	
	/**
	 * True as soon as the port's interface scope set holds a DataFlowCoupler or a
	 * DataConstantCoupler, meaning something is attached to it; an empty scope set gives false.
	 * findAllAA treats a read port failing this test as an open input that makes its agent a
	 * starting point.
	 */
	public boolean anyConnectedPorts(Port port)
	{
		Vector s = port.getInterface().scopeSet;
		for(int i=0;i<s.size();i++)
		{
			if (s.get(i) instanceof DataFlowCoupler)
				return true;
			if (s.get(i) instanceof DataConstantCoupler)
				return true;
		}
		return false;
	}
	
	/**
	 * True when the interface is bound to a DataConstantCoupler. Throughout the generator such a
	 * port is a fixed parameter: print passes its initial value as a literal argument, and size
	 * expressions substitute that value instead of a variable.
	 */
	public boolean checkParameter(DataFlowInterface dfi)
	{
		Vector s = dfi.scopeSet;
		for(int i=0;i<s.size();i++)
			if (s.get(i) instanceof DataConstantCoupler)
				return true;
		return false;
	}
	
	/**
	 * Depth-first walk from the coupler system: couplers are opened as bean contexts and their
	 * children visited, while each Port reached leads to its agent being tested once as a possible
	 * starting point. Needs startingPorts and processedElements to exist, which initGenerator
	 * creates just before calling it.
	 */
	public void findAllAA(Object target) {
		if (target == null)
			return;
		// Visited objects are remembered by hashCode only, so two distinct objects with equal hash
		// codes count as one and the second is skipped.
		if (processedElements.contains(new Integer(target.hashCode())))
			return;
		processedElements.add(new Integer(target.hashCode()));
		try {
			// Couplers are cast to BeanContext to iterate their members; a cast or traversal
			// failure lands in the catch below and ends this node's walk, while sibling branches
			// continue.
			if (target instanceof mellerix.Coupler) {
				Iterator iter = (Iterator) ((BeanContext) target).iterator();
				while (iter.hasNext()) {
					Object obj = iter.next();
					findAllAA(obj);
				}
			} else if (target instanceof CouplerComponent) {
				CouplerComponent component = (CouplerComponent) target;
				// If a starting AA
				if (component instanceof Port) {
					Port p = (Port) component;
					ApplicationAgentBase aaObj = (ApplicationAgentBase) p
							.getApplicationAgent();
					// The agent's own hash code is recorded too, so an agent reached through
					// several ports is tested only the first time, and the port added to
					// startingPorts is the one it was first reached through.
					if (!processedElements.contains(new Integer(aaObj
							.hashCode()))) {
						processedElements.add(new Integer(aaObj.hashCode()));
						Vector aaPorts = aaObj.getPorts();
						boolean nonRPorts = false;
						boolean allConstants = true;
						int readers = 0;
						int constants = 0;
						for (int i = 0; i < aaPorts.size(); i++) {
							if (((Port) aaPorts.get(i)).getInterface() instanceof DataFlowInterface) {
								Port tmpP = ((Port) aaPorts.get(i));
								DataFlowInterface dfi = (DataFlowInterface) tmpP
										.getInterface();                                                      
								// Only read data-flow ports are counted; write ports and other
								// interfaces do not affect whether the agent starts a chain.
								if (!tmpP.getRead())
									continue;
								readers++;
								if (!anyConnectedPorts(tmpP))
									nonRPorts = true; // has a disconnected port
								if (checkParameter(dfi)) {
									// has a constant port
									constants++;
								}
							}
						}
						// Example: two read ports both fed by constants give readers = 2 and
						// constants = 2, so the agent starts; an agent with no read data-flow
						// ports gives 0 = 0 and also starts; one read port with nothing attached
						// sets nonRPorts and starts it regardless of the other ports.
						if ((nonRPorts == true) || (readers == constants)) {
							startingPorts.add(p);
							System.out.println("Starting from "+aaObj);
						}
					}
				}

			}
		} catch (Exception ex) {
			// Errors are printed and swallowed, so a broken branch of the coupler tree yields
			// fewer starting ports instead of stopping generation.
			ex.printStackTrace();
		}
	}

	/**
	 * Period of an active tick port found on a starting agent. Each parseTypeGroups walk
	 * propagates the value current when it starts, and the last active one found is what
	 * createProcessMain writes into the generated deadline and period.
	 */
	long activePeriodSeconds = 0;
	long activePeriodNanos = 0;

	Hashtable orderTable; // maps AAs to schedule position
	/**
	 * Maps an agent whose input carries a DataFlowFeedback to the agent it was reached from during
	 * parseTypeGroups; setOrderNumber uses the pair to stop ordering along that feedback link.
	 */
	Hashtable feedbacks;
	Vector orderPath = new Vector(); // agents on the path being ordered
	Hashtable inputEvents; // Map Key -> PALink
	Hashtable outputEvents; // Map Key -> PALink
	Hashtable constants; // Constants in inter-process comm
	/**
	 * Shared by two walks: findAllAA stores hash codes of visited objects, then, after a clear,
	 * parseTypeGroups stores hash codes of traversed write ports. initGenerator discards it
	 * afterwards.
	 */
	Vector processedElements;
	ApplicationAgentBase currentAA = null;
	/**
	 * Maps an upstream agent to the EdgeWrapper objects of the agents its outputs reach; filled by
	 * parseTypeGroups, consumed by setOrderNumber, then discarded.
	 */
	Hashtable compositeEdgeStart;
	Hashtable compositeEdgeEnd;
	/**
	 * Depth counter for setOrderNumber: raised on the way into an agent and lowered on the way
	 * back, so during a call it equals the length of the current path from the starting agent.
	 */
	int currentOrderNumber;
	/**
	 * Maps each OperationalTree to the highest depth any of its operator agents reached, so
	 * createScheduleOrder can place all of them at one schedule position.
	 */
	Hashtable opTreeOrder;
	Vector retVal;
	boolean logging;
	/**
	 * Each entry is the output prefix and the program name joined by one space; generateMakefile
	 * splits them with a StringTokenizer, so neither part may contain whitespace.
	 */
	Vector processNames;      //sources and mains for each process

	/**
	 * print looks up this table to name a remote process as its name plus this id, so every
	 * process that receives outputs has to be assigned before generateProgram runs for its
	 * senders.
	 */
	public void assignProcess(mellerix.Process p, int id) {
		this.processTable.put(p, new Integer(id));
	}

	/**
	 * Builds the schedule in passes whose order matters: each pass reads tables the previous one
	 * filled, and intermediate tables are dropped as soon as their last reader has run.
	 */
	public void initGenerator(CouplerSystem cs, boolean logging, String outputDir) {
		if (this.init)
			return;
		this.init = true;
		this.startingPorts = new Vector();
		this.orderTable = new Hashtable();
		this.feedbacks = new Hashtable();
		this.processedElements = new Vector();
		this.compositeEdgeStart = new Hashtable();
		this.compositeEdgeEnd = new Hashtable();
		this.opTreeOrder = new Hashtable();
		this.schedule = new TreeMap();
		this.retVal = new Vector();
		this.processTable = new Hashtable();
		this.processNames = new Vector();
		this.logging = logging;
		// Start traversing all Application Agents
		this.findAllAA(cs);

		// Clear processedElements after findAllAA
		this.processedElements.clear();

		// processedElements was just emptied, so the port walk starts with nothing marked. The
		// starting agent's tick port decides periodicity: when active, its period becomes the one
		// propagated and its active flag is passed as isPeriodic.
		for (int i = 0; i < this.startingPorts.size(); i++) {                    
			// The walk begins at the protocol agent of the starting port, so the starting agent
			// itself gets no upstream edge, because currentAA is still null at that point.
			Port p = this.getActivationPort((Port) this.startingPorts.get(i));  // Find the active Port 
			if (p.getActive()) {
				this.activePeriodNanos = p.getPeriodNanos();
				this.activePeriodSeconds = p.getPeriodSeconds();
			}
			// Parse Type Groups builds the composite edges and propagates the periods
			this.parseTypeGroups((Object) ((Port) this.startingPorts.get(i))
					.getProtocolAgent(), p.getActive());
		}
		this.compositeEdgeEnd.clear();
		this.compositeEdgeEnd = null;

		this.processedElements.clear();
		this.processedElements = null;

		// Each starting agent is ordered from depth zero with no parent; an agent reachable from
		// several starts keeps the largest depth any of them gives it, since orderTable is shared
		// across the loop.
		for (int i = 0; i < this.startingPorts.size(); i++) {
			this.currentOrderNumber = 0;
			this
					.setOrderNumber((Object) ((Port) this.startingPorts.get(i))
							.getApplicationAgent(), (Object) null);
		}

		// Clear compositeEdgeStart table after setOrderNumber
		this.compositeEdgeStart.clear();
		this.compositeEdgeStart = null;
		// Clear the startingPorts table
		this.startingPorts.clear();
		this.startingPorts = null;

		// Must follow every setOrderNumber pass, since it reads both orderTable and opTreeOrder;
		// opTreeOrder is dropped right after.
		this.createScheduleOrder();
		// Clear
		this.opTreeOrder.clear();
		this.opTreeOrder = null;
		// Finished schedule
	}

	/**
	 * Writes the .cpp, header and Main.cpp files for one process. print has to run before
	 * createProcessMain, because print fills inputEvents and outputEvents, which createProcessMain
	 * reads. If opening any file fails, the stack trace is printed and nothing is generated.
	 */
	public void generateProgram(MultiLangGenerator sge, String progName,
			int numInCouplerSystem, ProcessEntry pe, Process p) {

		// Fresh tables for each process: print fills inputEvents, outputEvents and constants for
		// this process only, and createProcessMain reads the first two.
		this.inputEvents = new Hashtable();
		this.outputEvents = new Hashtable();
		this.constants = new Hashtable();

		PrintWriter myFile = null;
		PrintWriter myMainFile = null;
		PrintWriter myHeaderFile = null;

		String programName = new String(p.getName()
				+ Integer.toString(numInCouplerSystem));

		try {

			// Example with progName build/P, process name Ctrl and number 2, on a system using /
			// as separator: the body goes to build/PCtrl2.cpp, the main to build/PCtrl2Main.cpp
			// and the header to build/Ctrl2.h; generateMakefile later rebuilds the first two names
			// from the entry stored below.
			String fileName = programName + ".cpp";
			String fullFilePath = progName + fileName;
			fileName = programName + ".h";
			// The header goes to the directory part of progName, cut after its last separator,
			// while the .cpp and Main.cpp files use progName as a plain prefix.
			String headerFilePath = progName.substring(0, progName
					.lastIndexOf(java.io.File.separator) + 1)
					+ fileName;
			fileName = programName + "Main.cpp";
			String mainFilePath = progName + fileName;
			// used for the Makefile
			this.processNames.add(progName + " " + programName);
			myMainFile = new PrintWriter(new FileOutputStream(mainFilePath));
			myHeaderFile = new PrintWriter(new FileOutputStream(headerFilePath));
			myFile = new PrintWriter(new FileOutputStream(fullFilePath));
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		this.print(myHeaderFile, myFile, p, numInCouplerSystem, progName);

		this.retVal = null;
		this.createProcessMain(myMainFile, p, numInCouplerSystem);  

		myMainFile.close();
		myHeaderFile.close();
		myFile.close();     //program body file
		this.inputEvents = null;
		this.outputEvents = null;
		this.constants = null;
	}

	/**
	 * One recorded edge: start holds the agent that was reached and end the agent it was reached
	 * from, so setOrderNumber follows start to go downstream.
	 */
	class EdgeWrapper {
		public mellerix.ApplicationAgentBase start;
		public mellerix.ApplicationAgentBase end;

		public EdgeWrapper(mellerix.ApplicationAgentBase s,
				mellerix.ApplicationAgentBase e) {
			this.start = s;
			this.end = e;
		}

	}

	/**
	 * Called with a ProtocolAgent, normally a propagation listener of a write port, while
	 * currentAA holds the upstream agent of the walk. It records the edge from that upstream
	 * agent, notes a feedback link, sets periods when periodic, then recurses into the listeners
	 * of each not yet traversed write data-flow port of this agent. Exceptions are printed and end
	 * only this branch.
	 */
	public void parseTypeGroups(Object target, boolean isPeriodic) {
		if (target == null)
			return;
		try {
			// target of type ProtocolAgent
			ProtocolAgent curObj = (ProtocolAgent) target;
			ApplicationAgentBase currentAAObj = (ApplicationAgentBase) curObj
					.getInterface().getApplicationAgent();
			Port p = (Port) curObj.getParent();
			// The receiving port takes the active period directly, overwriting any value it had.
			if (isPeriodic) {
				p.setPeriodNanos(this.activePeriodNanos);
				p.setPeriodSeconds(this.activePeriodSeconds);
			}
			System.out.println("Parsing "+currentAAObj);
			// An agent reached again through another port adds another EdgeWrapper to both tables;
			// setOrderNumber copes with such repeats through its depth check.
			if (this.currentAA != null) {
				// record the composite edge
				if (this.compositeEdgeStart.get((Object) this.currentAA) == null) {
					Vector ve = new Vector();
					this.compositeEdgeStart.put((Object) this.currentAA, ve);
				}
				if (this.compositeEdgeEnd.get((Object) currentAAObj) == null) {
					Vector ve = new Vector();
					this.compositeEdgeEnd.put((Object) currentAAObj, ve);
				}
				Vector outList = (Vector) this.compositeEdgeStart
						.get((Object) this.currentAA);
				Vector endList = (Vector) this.compositeEdgeEnd
						.get((Object) currentAAObj);
				EdgeWrapper ew = new EdgeWrapper(currentAAObj, this.currentAA);
				outList.add((Object) ew);
				endList.add((Object) ew);
			}
			Vector target_intfcs_scopeSet = curObj.getInterface().scopeSet;
			for (int i = 0; i < target_intfcs_scopeSet.size(); i++) {
				// A DataFlowFeedback on the receiving interface marks this arrival as a feedback
				// link from currentAA; the first such coupler is enough.
				if (target_intfcs_scopeSet.get(i) instanceof DataFlowFeedback) {
					System.out.println("from "+this.currentAA+" to "+currentAAObj);
					this.feedbacks.put((Object) currentAAObj,
							(Object) this.currentAA);
					break;
				}
			}


			// remember the current AA and descend into this one
			ApplicationAgentBase old = this.currentAA;
			// currentAA acts as the top of the walk's stack: it is set to this agent for the
			// recursion and restored afterwards, so edges recorded after returning attach to the
			// right upstream agent.
			this.currentAA = currentAAObj;
			Vector portsTmp = currentAAObj.getPorts();
			for (int i = 0; i < portsTmp.size(); i++) {
				if (portsTmp.get(i) != null) {
					CouplerComponent cc = (CouplerComponent) portsTmp.get(i);
					// In a periodic walk each write port gets at least the active period in each
					// field: a zero value is filled in and a smaller one raised. Example with an
					// active 5000000 ns: a port at 0 ns or 2000000 ns ends at 5000000 ns, one at
					// 8000000 ns keeps its value. Seconds and nanoseconds are compared separately,
					// and an active value of zero raises nothing.
					if (isPeriodic && (cc.getInterface().getWrite() == true)) {
						if (cc.getPeriodNanos() == 0)
							cc.setPeriodNanos(this.activePeriodNanos);
						if (cc.getPeriodSeconds() == 0)
							cc.setPeriodSeconds(this.activePeriodSeconds);
						if ((this.activePeriodNanos != 0)
								&& (this.activePeriodNanos > cc
										.getPeriodNanos()))
							cc.setPeriodNanos(this.activePeriodNanos);
						if ((this.activePeriodSeconds != 0)
								&& (this.activePeriodSeconds > cc
										.getPeriodSeconds()))
							cc.setPeriodSeconds(this.activePeriodSeconds);
					}
					// if not processed -> traverse
					if ((cc.getInterface() instanceof DataFlowInterface)
							&& (cc.getInterface().getWrite() == true)) {
						// Each write port is traversed once per initGenerator call, which ends the
						// recursion on cycles; an agent can still be entered again through a
						// different port.
						if (!this.processedElements.contains(new Integer(cc
								.hashCode()))) {
							this.processedElements.add(new Integer(cc
									.hashCode()));
							ProtocolAgent pa = cc.getProtocolAgent();
							Vector propListener = pa.propagationListeners;
							for (int j = 0; j < propListener.size(); j++) {
								Object listTarget = (Object) propListener
										.get(j);
								// call the function
								this.parseTypeGroups(listTarget, isPeriodic);
							}
						}
					}
				}
			}
			this.currentAA = old;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// OpApp Agent,Operation Tree -> schedulePosition
	// Application Agent -> schedulePosition
	// parent to check if child is on feedback path
	public void setOrderNumber(Object t, Object p) {
		// already ordered at the same or a later position
		if (this.orderTable.get(t) != null
				&& ((Integer) this.orderTable.get(t)).intValue() >= this.currentOrderNumber)
			return;
		// Stops at the downstream end of a feedback link when it is reached from the agent
		// recorded as its feedback source, so the loop does not keep pushing depths around. Every
		// early return here happens before the counter is raised, so no decrement is owed.
		if (this.feedbacks.get(t) != null
				&& this.feedbacks.get(t) == p)
			// t is src of feedback link and called from parser with previous
			// node
			return;
		// an agent already on the current path closes a cycle with no feedback
		if (this.orderPath.contains(t))
			return;
		// An operator agent also raises its tree's entry in opTreeOrder to the current depth when
		// that is higher, leaving the maximum over all its operators.
		if (t instanceof mellerix.OperatorApplicationAgent) {
			// Find the tree order in the opTreeOrder table
			OperationalTree opTree = this
					.findOpTree((ApplicationAgentBase) t);
			// If it is in the table
			if (this.opTreeOrder.get((Object) opTree) != null) {
				if (((Integer) this.opTreeOrder.get((Object) opTree))
						.intValue() < this.currentOrderNumber) {
					this.opTreeOrder.remove((Object) opTree);
					this.opTreeOrder.put((Object) opTree, (Object) new Integer(
							this.currentOrderNumber));
				}
			} else {
				this.opTreeOrder.put((Object) opTree, (Object) new Integer(
						this.currentOrderNumber));
			}
		}
		// put the AA to table
		this.orderTable.put(t, new Integer(this.currentOrderNumber++));
		// get all the children of t and make schedule
		if (this.compositeEdgeStart.get(t) != null) {
			// All connected modules
			Vector connectedModules = (Vector) this.compositeEdgeStart.get(t);
			// Children are walked at this agent's depth plus one; an agent is renumbered only when
			// reached deeper, and its subtree is then walked again, so each agent ends at its
			// longest-path depth. Example: with edges A to B, B to C and A to C, C gets 1 straight
			// from A and 2 through B, keeping 2. orderPath holds the chain being walked so that a
			// cycle without feedback stops.
			this.orderPath.add(t);
			for (int i = 0; i < connectedModules.size(); i++) {
				this.setOrderNumber((Object) ((EdgeWrapper) connectedModules
						.get(i)).start, (Object) t);
			}
			this.orderPath.remove(this.orderPath.size() - 1);
		}
		// Undoes the increment made when the depth was stored, returning the counter to the
		// caller's depth.
		this.currentOrderNumber--;
	}

	/**
	 * Agents already placed by createScheduleOrder; clear does not reset it.
	 */
	Vector aaDone = new Vector();

	/**
	 * Turns orderTable into schedule: each agent goes into the vector for its depth, except that
	 * operator agents use their tree's depth from opTreeOrder, so a whole tree lands at one
	 * position. Agents within one position follow Hashtable iteration order, which is not defined;
	 * print and its choice among remote consumers depend on that order.
	 */
	public void createScheduleOrder() {
		Set orderTableSet = this.orderTable.entrySet();
		Iterator orderTableSetIter = orderTableSet.iterator();
		while (orderTableSetIter.hasNext()) {
			Map.Entry me = (Map.Entry) orderTableSetIter.next();
			Integer orderNumber = (Integer) me.getValue();
			ApplicationAgentBase aa = (ApplicationAgentBase) me.getKey();
			if (aa instanceof OperatorApplicationAgent) {
				OperationalTree opTree = this.findOpTree(aa);
				orderNumber = (Integer) this.opTreeOrder.get((Object) opTree);
			}
			Vector schedule_aa_vector = null;
			if (this.schedule.get((Object) orderNumber) == null) {
				schedule_aa_vector = new Vector();
				this.schedule.put((Object) orderNumber,
						(Object) schedule_aa_vector);
			} else {
				schedule_aa_vector = (Vector) this.schedule
						.get((Object) orderNumber);
			}
			schedule_aa_vector.add((Object) aa);
			if (!aaDone.contains(aa))
				aaDone.add(aa);
			else
				System.out.println("Adding again "+aa.getClass().getName()+aa.ID().hashCode());
		}
	}

	/**
	 * Finds the peer interfaces joined to a port through the same DataFlowCoupler: for each such
	 * coupler in the port's scope it scans the propagation listeners of the port's protocol agent
	 * and keeps those whose interface lists that same coupler instance. Peers appear once, in
	 * coupler then listener order; a port without data-flow couplers gives an empty vector, while
	 * callers that take element zero as the producer need at least one.
	 */
	public Vector getConnectedPorts(Port p) {
		Vector v = new Vector();
		Vector cs = p.getInterface().scopeSet;
		for (int i = 0; i < cs.size(); i++) {
			if (cs.get(i) instanceof DataFlowCoupler) {
				DataFlowCoupler dflow = (DataFlowCoupler) cs.get(i);
				Vector q = p.getProtocolAgent().propagationListeners;
				// check the listeners of the ProtocolAgent
				for (int j = 0; j < q.size(); j++) {
					ProtocolAgent pa = (ProtocolAgent) q.get(j);
					// A listener qualifies only when its read flag equals this port's write flag,
					// so a writing port collects reading peers and a reading port collects peers
					// whose read flag is false.
					if (pa.getInterface().getRead() == p.getInterface()
							.getWrite()) {
						Vector ps = pa.getInterface().scopeSet;
						for (int k = 0; k < ps.size(); k++) {
							if (ps.get(k) instanceof DataFlowCoupler) {
								if (((DataFlowCoupler) ps.get(k)) == dflow) {
									if (!v.contains((Object) pa.getInterface()))
										v.add((Object) pa.getInterface());
									break; // will not be more than one
								}
							}
						}
					}
				}
			}
		}
		return v;
	}

	/**
	 * Climbs parents until it meets a Process: agents go through their deployment port's parents,
	 * coupler components through their own. The first Process found depth-first wins; anything
	 * else, or an object without parents, yields null.
	 */
	public Object getProcess(Object aa) {
		if (aa instanceof Process)
			return (Object) aa;
		Vector parentsV = null;
		if (aa instanceof ApplicationAgentBase)
			parentsV = ((ApplicationAgentBase) aa).getDeploymentPort()
					.getParents();
		else if (aa instanceof CouplerComponent)
			parentsV = ((CouplerComponent) aa).getParents();
		if (parentsV != null) {
			for (int i = 0; i < parentsV.size(); i++) {
				Object ret = this.getProcess(parentsV.get(i));
				if ((ret != null) && (ret instanceof Process)) {
					return ret;
				}
			}
			return null;
		} else
			return null;
	}

	public int findOrderNum(DataFlowInterface dfi) {
		return dfi.getOrder();
	}

	/**
	 * Returns the first OperationalTree found in any port's scope set, searching ports in order;
	 * null when the agent belongs to none.
	 */
	public OperationalTree findOpTree(ApplicationAgentBase aa) {
		// Get the Ports
		Vector ports = aa.getPorts();
		for (int i = 0; i < ports.size(); i++) {
			Vector portInterfaceScope = ((Port) ports.get(i))
					.getInterface().scopeSet;
			for (int j = 0; j < portInterfaceScope.size(); j++)
				if (portInterfaceScope.get(j) instanceof OperationalTree)
					return (OperationalTree) portInterfaceScope.get(j);
		}
		return null;
	}

	/**
	 * Text built by visit; each visited node is put in front, so the final string lists nodes in
	 * reverse visiting order.
	 */
	String rpnString = "";

	/**
	 * Operator nodes add their sign and operand nodes add their interface order number, and
	 * operand ports are also collected in retVal. Example: visiting operands of order 0 and 1 and
	 * then a + operator builds " 0", " 1 0" and finally " + 1 0".
	 */
	public void visit(OperationTreeNode objOfInterest) {
		if (objOfInterest instanceof OperationTreeOperatorNode) {
			OperatorApplicationAgent opAgent = (OperatorApplicationAgent) ((OperationTreeOperatorNode) objOfInterest).appAgent;
			this.rpnString = " " + opAgent.getSign() + this.rpnString;
		} else {
			this.retVal
					.add((Object) ((OperationTreeOperandNode) objOfInterest).operandPort);
			int operandOrder = ((DataFlowInterface) ((OperationTreeOperandNode) objOfInterest).operandPort
					.getInterface()).getOrder();
			this.rpnString = " " + operandOrder + this.rpnString;
		}
	}

	// For traversal of a tree we need Ports
	public Vector findPorts(OperationalTree ot) {
		// Collects the operand ports of an OperationalTree in depth-first visiting order and
		// appends the first write port of the root operator's agent as the result port. retVal is
		// cleared here but rpnString is not, so it extends whatever text it already held.
		this.retVal.clear();
		OperationTree opTree = new OperationTree();
		((OperationTree) opTree).processComponent(ot, "", null);
		opTree.traverseDFS(this);
		Vector v = ((ApplicationAgentBase) ((OperationTreeOperatorNode) ((OperationTree) opTree)
				.getRoot()).appAgent).getPorts();
		for (int i = 0; i < v.size(); i++) {
			if (((Port) v.get(i)).getWrite()) {
				this.retVal.add((Object) (Port) v.get(i));
				break;
			}
		}
		// Drops the leading space that visit puts before every entry; substring throws when the
		// string is empty.
		this.rpnString = this.rpnString.substring(1, this.rpnString.length());
		return this.retVal;
	}

	/**
	 * JavaBeans lookup: finds the property with this exact name and calls its read method with no
	 * arguments. Returns null when no property matches, when it has no read method, or when
	 * introspection or the call throws, after printing the stack trace.
	 */
	private Object getPropertyValue(Object bean, String propertyName) {
		try {
			Object result = null;
			BeanInfo info = Introspector.getBeanInfo(bean.getClass());
			PropertyDescriptor[] pds = info.getPropertyDescriptors();
			Object value = null;
			Object[] arguments = new Object[0];
			int i;
			for (i = 0; i < pds.length; ++i) {
				PropertyDescriptor pd = pds[i];
				if (pd.getName().equals(propertyName)) {
					boolean found = true;
					Method m = pd.getReadMethod();
					if (m != null) {
						result = m.invoke(bean, arguments);
						return result;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}


	/**
	 * One inter-process channel: src is the sending protocol agent and dst the receiving one, size
	 * is the element count and type the C++ element type, multiplied together into the buffer
	 * size, and eventName is the variable name that also serves as the interface name routing the
	 * data.
	 */
	public class PALink {
		ProtocolAgent src;
		ProtocolAgent dst;
		int size;
		String type;
		String eventName;

		public PALink(ProtocolAgent src, ProtocolAgent dst, int size,
				String type, String eventName) {
			this.src = src;
			this.dst = dst;
			this.size = size;
			this.type = type;
			this.eventName = eventName;
		}
	}

	/**
	 * Writes the main program of one process as a single string: includes, a global
	 * SetupScheduler, the tick and completion protocol agents, the process object, every protocol
	 * agent named in inputEvents and outputEvents with its listener wiring, the setup calls, and
	 * code that starts and joins the tick thread. Depends on print having filled both tables for
	 * the same process and on the period set by initGenerator.
	 */
	void createProcessMain(PrintWriter out, Process p, int id) {
		String progName = p.getName() + Integer.toString(id);
		// buffer1 = top of file
		String buffer1 = "#include <stdio.h>\n#include \"StateManagerBase.h\"\n#include \"ProtocolAgentBase.h\"\n#include \"TCPProtocolAgent.h\"\n#include \"SetupScheduler.h\"\n#include \"Scheduler.h\"\n#include \"" + progName + ".h\"\n";
		String buffer2 = "\n";
		// always have a periodic call paTick
		Vector myComponents = new Vector();
		myComponents.add((Object) "paTick");
		buffer2 += "SetupScheduler theSetupScheduler;\n";
		String buffer3 = "\n";
		String buffer30 = "int main()\n";
		String buffer4 = "{\n";
		String buffer5 = " int i;\n void *r;\n";
		String buffer5b = " struct timespec compute_time;\n struct timespec period;\n struct timespec deadline;\n struct timespec blocking_time;\n struct timespec start_time;\n rk_reserve_param_data_t type;\n";
		String buffer50 = "\n";
		String buffer55 = "compute_time.tv_sec = 0;\n";
		String buffer6 = "compute_time.tv_nsec = 0;\n";
		String buffer7 = "deadline.tv_sec = " + this.activePeriodSeconds
				+ ";\n";
		String buffer8 = "deadline.tv_nsec = " + this.activePeriodNanos
				+ ";\n";
		String buffer9 = "blocking_time.tv_sec = 0;\n";
		String buffer10 = "blocking_time.tv_nsec = 0;\n";
		String buffer110 = "start_time.tv_sec = 0;\n";
		String buffer11 = "start_time.tv_nsec = 0;\n";
		String buffer12 = "type.sch_mode = RSV_SOFT;\n";
		String buffer13 = "type.enf_mode = RSV_SOFT;\n";
		String buffer14 = "type.rep_mode = RSV_SOFT;\n";
		String buffer15 = "period.tv_sec = " + this.activePeriodSeconds + ";\n";
		String buffer16 = "period.tv_nsec = " + this.activePeriodNanos + ";\n";
		String buffer17 = "\n";
		// paTick is always declared and always first in myComponents, so it is set up before any
		// other component, and its thread is the only one main starts and joins.
		String buffer18 = "ProtocolAgentBase paTick( &compute_time,&period,&deadline,&blocking_time,&start_time,&type,1,0,0,\"TickInterface\",1 );\n";
		String buffer19 = "\n";
		// buffer = complete buffer at return
		String buffer = buffer1 + buffer2 + buffer3 + buffer30 + buffer4
				+ buffer5 + buffer5b + buffer50 + buffer55 + buffer6
				+ buffer7 + buffer8 + buffer9 + buffer10 + buffer110
				+ buffer11 + buffer12 + buffer13 + buffer14 + buffer15
				+ buffer16 + buffer17 + buffer18 + buffer19;
		// The generated code zeroes the shared period for paCompletion; the active period and
		// deadline are written back further down, before any protocol agent that uses them is
		// built.
		String bufferPaComp = "period.tv_sec = 0;\nperiod.tv_nsec = 0;\n";
		bufferPaComp += "\nProtocolAgentBase paCompletion( &compute_time,&period,&deadline,&blocking_time,&start_time,&type,0,0,1,\"CompletionInterface\",0 );\n";
		StringBuffer bufferStart = new StringBuffer("");
		buffer += bufferPaComp;

		// Generate Start Element
		bufferStart.append("\n");
		// The process object is named after the program plus Start and built with par_active 0,
		// par_periodic 0 and par_waitForInput 1, the parameter names print's header declares for
		// this constructor.
		bufferStart.append(progName).append(" ").append(progName).append(
				"Start").append(
				"( &compute_time, &period, &deadline, &blocking_time, &start_time, &type, 0,0,1 );\n");
		buffer += bufferStart.toString();
		buffer += "\n";
		Hashtable inputEventsTmp = this.inputEvents;
		Hashtable outputEventsTmp = this.outputEvents;
		StringBuffer initStart = new StringBuffer(buffer);
		// Two-way wiring between the process object and paTick under TickInterface, the name that
		// the generated processStateChangeEvent dispatches to doTickInterface.
		initStart.append(progName).append("Start").append(
				".StateChangeSource::addStateChangeListener((StateChangeListener*)&paTick, \"TickInterface\");\n");
		initStart.append("paTick.StateChangeSource::addStateChangeListener((StateChangeListener*)&").append(progName).append("Start").append(
		", \"TickInterface\");\n\n");
		buffer = initStart.toString();
		String buffer17deadline = "deadline.tv_sec = " + this.activePeriodSeconds
				+ ";\n";
		String buffer17deadlineNs = "deadline.tv_nsec = " + this.activePeriodNanos
				+ ";\n";
		String buffer17period = "period.tv_sec = " + this.activePeriodSeconds
				+ ";\n";
		String buffer17periodNs = "period.tv_nsec = " + this.activePeriodNanos
		+ ";\n\n";
		buffer = buffer + buffer17deadline+buffer17deadlineNs+buffer17period+buffer17periodNs;
		
		Iterator inputIter = inputEventsTmp.entrySet().iterator();
		Vector alreadyInit = new Vector();
		// For each incoming channel, src is the remote sender and dst the local receiver. Agent
		// variables are named by simple class name plus the hash of the agent's ID, and
		// alreadyInit makes sure each is declared once even when several channels share it.
		while (inputIter.hasNext()) {
			Map.Entry me = (Map.Entry) inputIter.next();
			String ioKey = (String) me.getKey();
			PALink pt = (PALink) me.getValue();
			String str = (String) pt.eventName;
			String saAgent = pt.src.getClass().getName(); 
			if (saAgent.indexOf('.') != -1) {
				saAgent = saAgent.substring(saAgent.lastIndexOf('.') + 1,
						saAgent.length());
			}
			String sa = saAgent + pt.src.ID().hashCode();
				// A sender is built with 0 as the argument after the channel name and a receiver
				// with 1, both with sizeof(type) times the element count as the last argument; TCP
				// agents also get their address and port number.
				if (!alreadyInit.contains(sa)) {
					buffer += saAgent + " ";
					buffer = buffer + sa
							+ "(&compute_time,&period,&deadline,&blocking_time,&start_time,&type,1,0,1,\""
							+ str + "\", 0, sizeof(" + pt.type + ")*"
							+ pt.size + ");\n";
					if (pt.src instanceof TCPProtocolAgent)
						buffer += (sa + ".setIPAddress(\""
								+ ((TCPProtocolAgent) pt.src).getIPAddress() + "\");\n"
								+ sa + ".setPortNumber("
								+ ((TCPProtocolAgent) pt.src).getPortNumber()
								+ ");\n\n");
					alreadyInit.add(sa);
				}
				String saAgentDest = pt.dst.getClass().getName();
				if (saAgentDest.indexOf('.') != -1) {
					saAgentDest = saAgentDest.substring(saAgentDest
							.lastIndexOf('.') + 1, saAgentDest.length());
				}
				String saDest = saAgentDest + pt.dst.ID().hashCode();
				if (!alreadyInit.contains(saDest)) {
					buffer += saAgentDest + " ";
					buffer = buffer
							+ saDest
							+ "(&compute_time,&period,&deadline,&blocking_time,&start_time,&type,1,0,1,\""
							+ str + "\", 1, sizeof(" + pt.type + ")*"
							+ pt.size + ");\n";
					if (pt.dst instanceof TCPProtocolAgent)
						buffer += (saDest + ".setIPAddress(\""
								+ ((TCPProtocolAgent) pt.dst).getIPAddress() + "\");\n"
								+ saDest + ".setPortNumber("
								+ ((TCPProtocolAgent) pt.dst).getPortNumber()
								+ ");\n\n");
					alreadyInit.add(saDest);
					// the destination ProtocolAgent must have
					// setup called
					myComponents.add(saDest);
				}
				// The receiver listens to the sender's propagation, and the receiver and the
				// process object register as state change listeners of each other under the
				// channel name.
				buffer += (saDest + ".addStatePropagationListener((StatePropagationListener *)&" + sa
						+ ",\"" + str + "\");\n");
				buffer += (saDest + ".StateChangeSource::addStateChangeListener((StateChangeListener*)&"
						+ progName + "Start" + ", \"" + str + "\");\n");
				buffer += (progName + "Start.StateChangeSource::addStateChangeListener((StateChangeListener*)&"
						+ saDest + ", \"" + str + "\");\n\n");
		}
		Iterator outputIter = outputEventsTmp.entrySet().iterator();
		Vector alreadyWith = new Vector();
		// For outgoing channels the roles swap: src is the local sender, registered as a component
		// so it is set up, and dst the remote receiver the sender propagates to.
		while (outputIter.hasNext()) { // may have multiple output buffers from
			// the same Protocol Agent
			Map.Entry me = (Map.Entry) outputIter.next();
			String ioKey = (String) me.getKey();
			PALink pt = (PALink) me.getValue();
			String str = (String) pt.eventName;
			String saAgent = pt.src.getClass().getName();
			if (saAgent.indexOf('.') != -1) {
				saAgent = saAgent.substring(saAgent.lastIndexOf('.') + 1,
						saAgent.length());
			}
			String sa = saAgent + pt.src.ID().hashCode();
			if (!alreadyInit.contains(sa)) {
					buffer += (saAgent + " ");
					buffer = buffer + sa
							+ "(&compute_time,&period,&deadline,&blocking_time,&start_time,&type,1,0,1,\""
							+ str + "\", 0, sizeof(" + pt.type + ")*"
							+ pt.size + ");\n";
					if (pt.src instanceof TCPProtocolAgent)
						buffer += (sa + ".setIPAddress(\""
								+ ((TCPProtocolAgent) pt.src).getIPAddress() + "\");\n"
								+ sa + ".setPortNumber("
								+ ((TCPProtocolAgent) pt.src).getPortNumber()
								+ ");\n\n");
					alreadyInit.add(sa);
			}
			String saAgentDest = pt.dst.getClass().getName();
			if (saAgentDest.indexOf('.') != -1) {
				saAgentDest = saAgentDest.substring(saAgentDest
						.lastIndexOf('.') + 1, saAgentDest.length());
			}
			String saDest = saAgentDest + pt.dst.ID().hashCode();
			if (!alreadyInit.contains(saDest)) {
					buffer += (saAgentDest + " ");
					buffer = buffer + saDest
							+ "(&compute_time,&period,&deadline,&blocking_time,&start_time,&type,1,0,1,\""
							+ str + "\", 1, sizeof(" + pt.type + ")*"
							+ pt.size + ");\n";
					if (pt.dst instanceof TCPProtocolAgent)
						buffer += (saDest + ".setIPAddress(\""
								+ ((TCPProtocolAgent) pt.dst).getIPAddress() + "\");\n"
								+ saDest + ".setPortNumber("
								+ ((TCPProtocolAgent) pt.dst).getPortNumber()
								+ ");\n\n");
					alreadyInit.add(saDest);
			}
			buffer += (sa + ".addStatePropagationListener((StatePropagationListener *)&" + saDest
					+ ",\"" + str + "\");\n");
			// Wires sender and process object under the channel name when the sender is not yet a
			// component or the name is new. Example: sender S carrying X then Y wires both, Y
			// being new; a further channel X from S is skipped, while a first channel X from
			// another sender is wired.
			if (!myComponents.contains(sa)
					|| !alreadyWith.contains((Object) str)) {
				buffer += (sa + ".StateChangeSource::addStateChangeListener((StateChangeListener*)&"
						+ progName+"Start" + ", \"" + str + "\");\n");
				buffer += (progName+"Start.StateChangeSource::addStateChangeListener((StateChangeListener*)&"
						+ sa + ", \"" + str + "\");\n\n");
				alreadyWith.add((Object) str);
			}
			if (!myComponents.contains(sa))
				myComponents.add(sa);

		}
		String setupCalls = "";
		String buffer19beta = "";
		String buffer32 = "";
		// Invoke setup functions
		for (int i = 0; i < myComponents.size(); i++) {
			// Setup order follows myComponents: paTick, then local receivers of incoming channels,
			// then local senders of outgoing ones.
			setupCalls += (((String) myComponents.get(i)) + ".setup();\n");
		}
		buffer19 = buffer + setupCalls;

		// After setup, the generated main runs the setup scheduler, calls the process object's
		// init, starts paTick as its single thread and joins it; the array size and loop bound are
		// fixed at 1.
		buffer32 = "\ntheSetupScheduler.runSetup();\n";

		buffer32 += "\n"+progName+"Start.init();\n";
		buffer32 += "\nThread* threads["+1+"];\n";
		buffer32 += "threads["+0+"] = paTick.start();\n";
		buffer32 += ("\nfor (i=0; i<"+1+"; i++)\n");
		buffer32 += "{\n";
		buffer32 += "threads[i]->join();\n";
		buffer32 += "}\n";
		buffer32 += "return 0;\n";
		String buffer20 = buffer19 + buffer19beta + buffer32;
		buffer30 = "}\n";

		out.println(buffer20 + buffer30);
	}

	/**
	 * Per-channel data for print. For inputs, event is the buffer variable, numElem its element
	 * count, dType its type and other the local process name; for outputs, event holds the remote
	 * process name and other the sending variable's name.
	 */
	public class ioEvent {
		String event;
		String numElem;
		String dType;
		String other;

		public ioEvent(String event, String numElem, String dType, String other) {
			this.event = event;
			this.numElem = numElem;
			this.dType = dType;
			this.other = other;
		}
	}

	/**
	 * Returns the initial value of the first read data-flow port of the interface's agent, or an
	 * empty string when the agent has none.
	 */
	public String getConstantInitialVal(DataFlowInterface tempIntf) {
		Vector ports = ((ApplicationAgentBase) tempIntf
				.getApplicationAgent()).getPorts();
		for (int i = 0; i < ports.size(); i++) {
			Port tempP = (Port) ports.get(i);
			if (!(tempP.getInterface() instanceof DataFlowInterface))
				continue;
			if (!tempP.getRead())
				continue;
			return tempP.getInitialValue();
		}
		return "";
	}

	// Walks the schedule by order numbers and generates the header and the
	// body of the process
	public void print(PrintWriter myHeaderFile, PrintWriter out,
			Process p, int numInCouplerSystem, String prgName) {
		String processName = new String(p.getName()
				+ Integer.toString(numInCouplerSystem));
		Integer counter = new Integer(0);
		String buffer6 = ""; // declarations
		String buffer3b = ""; // Allocation block
		String buffer2 = ""; // initPorts
		String includes = ""; // includes of the body file
		String initBody = ""; // init
		Vector ioEvents = new Vector(); // input events
		Vector eventIDs = new Vector(); // defined input buffers
		Vector sizeState = new Vector(); // input buffers that also carry their size
		int tmpCnt = 0;
		Vector myInputs = new Vector(); // inputs of the current AA
		// Output key - ioEvent pairs of the current AA
		Hashtable outputHashtable = new Hashtable();
		// call arguments of the current AA by order
		Hashtable outHashtable = new Hashtable();
		// "variable type" of each buffered input of the current AA
		Vector defines = new Vector();
		// size assignments evaluated at run time
		Vector runtimeSizes = new Vector();
		// The body of doTickInterface is written to a file named tmpfile in the working directory
		// while declarations are still being gathered, and copied into the body file once they are
		// complete.
		PrintWriter tmpFile=null;
		try {
			tmpFile=new PrintWriter(new FileOutputStream("tmpfile"));
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// schedule is a TreeMap with Integer keys, so positions are walked in ascending depth;
		// agents deployed on another process are skipped, giving each process its own agents in
		// depth order.
		Iterator schedIter = this.schedule.keySet().iterator();
		while (schedIter.hasNext()) {
			counter = (Integer) schedIter.next();
			Vector aaObj = (Vector) this.schedule.get((Object) counter);
			rpnString="";
			for (int j = 0; j < aaObj.size(); j++) {
				DataFlowApplicationAgent tmpComp = (DataFlowApplicationAgent) aaObj
						.get(j);
				// Make sure that we are only using components that are coming
				// from this process
				if ((Process) this.getProcess(tmpComp) != p)
					continue;
				// These per-agent tables are reused, so they are cleared before each agent, while
				// the process-wide buffers keep growing.
				myInputs.clear();
				outputHashtable.clear();
				outHashtable.clear();
				defines.clear();
				runtimeSizes.clear();
				String name2="";
				// an output is consumed on this process
				boolean processConstant = false;
				System.out.println("Processing AA = " + tmpComp.getClass().getName());
				String tmp1 = tmpComp.getClass().getName();
				if (tmp1.indexOf('.') != -1) {
					tmp1 = tmp1.substring(tmp1.lastIndexOf('.') + 1, tmp1
							.length());
				}
				Vector ports = tmpComp.getPorts();
				for (int k = 0; k < ports.size(); k++) {
					// Only for those which have a DataFlowInterface
					if (!(((Port) ports.get(k))
							.getInterface() instanceof DataFlowInterface))
						continue;               
					Port tempPort = (Port) ports.get(k);
					DataFlowInterface tempIntf = (DataFlowInterface) tempPort
							.getInterface();
					int tempOrder = tempPort.getOrder();
					String tempDT = tempPort.getDataType();
					String tempInv = tempPort.getInitialValue();
					int tempNE = tempPort.getNumElements();
					int intfID = tempIntf.ID().hashCode();
					// Output port: its consumers are collected, processConstant records whether
					// any of them runs on this process, and the variable is named by the agent's
					// simple class name plus the interface ID hash.
					if (!tempPort.getInterface().getRead()) {
						// output port: find the consumers
						Vector ret = this.getConnectedPorts(tempPort);
						for (int l = 0; l < ret.size(); l++) {
							DataFlowInterface tempIntf2 = (DataFlowInterface) ret
									.get(l);
							if (this.getProcess((ApplicationAgentBase) tempIntf2
									.getApplicationAgent()) == p)
								processConstant = true;
						}
						String cppName = tmp1;
						String operator = "*";
						// Argument form follows the interface flags: a pointer passes the variable
						// as is, a reference passes its address, and otherwise it is dereferenced.
						if (tempIntf.getPointer())
							operator = "";
						else if (tempIntf.getReference())
							operator = "&";
						// outHashtable maps a parameter position to its argument text; the port's
						// order is its position in the generated call.
						outHashtable.put(new Integer(tempOrder),
								operator + cppName + Integer.toString(intfID));
						name2 = cppName + Integer.toString(intfID);

						// Outputs of agents other than Constant and NamedPipe get a size variable.
						// A size depending on run-time values is reassigned after every call of
						// the agent; a fixed one is set once in init.
						if ((name2.indexOf("Constant") == -1)
								&& (name2.indexOf("NamedPipe") == -1)) {
							buffer6 = buffer6 + "unsigned long* "
									+ name2 + "Size;\n";
							buffer3b += (name2 + "Size = new unsigned long[1];\n");
							// the size of the array can only be
							// determined at run time
							if (this.runtimeSizeExpr(tempIntf)) {
								runtimeSizes.add("*" + name2 + "Size = "
										+ this.parseSizeExpr(tempIntf)
										+ ";\n");
							} else {
								initBody += "*" + name2 + "Size = "
										+ this.parseSizeExpr(tempIntf)
										+ ";\n";
							}
						}
						// The exact declaration text is searched for in buffer6, so each variable
						// is declared and allocated once per process. Example: class Adder,
						// interface hash 1234, type double and 4 elements give the member double*
						// Adder1234;, the allocation Adder1234 = new double[4]; and, outside
						// Constant and NamedPipe agents, *Adder1234 = INT_MIN; in initPorts. A
						// string type is declared without the star.
						if (buffer6.indexOf(tempDT+((tempDT.equals("string"))?"":"*")+" "+name2+";")==-1) {	
							buffer6 = buffer6 + tempDT + ((tempDT.equals("string"))?"":"*")+" " + name2
							+ ";\n";
							buffer3b+=(name2+" = new "+tempDT+"["+tempNE+"];\n");
							if ((name2.indexOf("Constant") == -1)
							&& (name2.indexOf("NamedPipe") == -1))
								buffer2 += "*" + name2 + " = INT_MIN;\n";
						}

						// outputs sent to other processes
						for (int l = 0; l < ret.size(); l++) {			
							// Only consumers on other processes produce channels; Constant and
							// NamedPipe outputs are skipped.
							if ((cppName.indexOf("NamedPipe") != -1)
									|| (cppName.indexOf("Constant") != -1))
								continue;
							DataFlowInterface tempIntf2 = (DataFlowInterface) ret
									.get(l);
							if (this.getProcess((ApplicationAgentBase) tempIntf2
									.getApplicationAgent()) == p)
								continue;
							Process pc = (Process) this.getProcess((ApplicationAgentBase) tempIntf2
									.getApplicationAgent());
							if (pc == null)
								System.out
										.println("OutPortConn: No Process !!");
							else if (this.processTable.get(pc) == null)
								System.out
										.println("OutPortConn: Process "
												+ pc
												+ " not in table");
							String tempProc = new String(pc.getName()
									+ ((Integer) this.processTable
											.get(pc)).toString());
							// One channel per variable and remote process, keyed by variable name
							// plus remote process name.
							String key = name2 + tempProc;
							if (outputEvents.containsKey(key)) {
								PALink tempPALink = (PALink) outputEvents.get(key);				 
								// Order of the new destination
								ApplicationAgentBase consumerCDC = (ApplicationAgentBase) tempIntf2
										.getApplicationAgent();
								ApplicationAgentBase consumerCDCold = (ApplicationAgentBase) tempPALink.dst.getParent()
										.getApplicationAgent();
								// When several consumers in one remote process read the same
								// output, the one at lower depth is kept, and at equal depth the
								// one that comes first in that position's vector.
								Integer newCnf = (Integer) this.orderTable.get(consumerCDC);
								Integer oldCnf = (Integer) this.orderTable.get(consumerCDCold);
								// keep the old one if the new one is scheduled later
								if (newCnf.intValue() > oldCnf.intValue())
									continue;
								if (newCnf.intValue() == oldCnf.intValue()) {
									// same position: keep the old one if it comes first
									Vector schedVect = (Vector) this.schedule.get(newCnf);
									boolean foundCDCold = false;
									for (int sc = 0; sc < schedVect.size(); sc++) {
										ApplicationAgentBase scheduled = (ApplicationAgentBase) schedVect.get(sc);
										if (scheduled == consumerCDCold) {
											foundCDCold = true;
											break;
										}
										if (scheduled == consumerCDC)
											break;
									}
									if (foundCDCold)
										continue;
								}
								outputEvents.remove(key);
								outputHashtable.remove(key);
							}
							String tmpTmpNE = Integer
									.toString(tempNE);
							// The channel's size is the sender's element count, and the same key
							// in outputHashtable yields the send statement for this agent further
							// down.
							outputEvents.put(key, new PALink(
									tempPort.getProtocolAgent(),
									tempIntf2.getProtocolAgent(),
									tempNE, tempDT, name2));
							outputHashtable.put(key, new ioEvent(
									tempProc, tmpTmpNE, tempDT, name2));
						}
						continue;
					}
					// Input fed by another agent: the producer is the first connected peer, whose
					// type and element count define the buffer. When a producer other than an
					// operator agent runs on this process, name0 equals the name its own output
					// variable got, so the agent reads that variable directly.
					if (!checkParameter(tempIntf)) {
						boolean feedback = false;
						Vector ret = tempPort.getInterface().scopeSet;
						for (int l = 0; l < ret.size(); l++) {
							if (ret.get(l) instanceof DataFlowFeedback)
								feedback = true;
						}
						// get(0) needs at least one connected peer; with several, only the first
						// is used.
						DataFlowInterface tmpIntf = (DataFlowInterface) this
								.getConnectedPorts(tempPort).get(0);
						DataFlowApplicationAgent tempAA = (DataFlowApplicationAgent) tmpIntf
								.getApplicationAgent();
						String name = tmpIntf.getApplicationAgent().getClass().getName();
						String peerDT = tmpIntf.getDataType();
						int peerNE = tmpIntf.getNumElements();
						if (name.indexOf('.') != -1) {
							name = name.substring(
											name.lastIndexOf('.') + 1,
											name.length());
						}
						// Operator producers are all named OBRpnMath plus the interface hash.
						if (tmpIntf.getApplicationAgent() instanceof OperatorApplicationAgent)
							name = "OBRpnMath";
						String name0 = name + Integer.toString(tmpIntf.ID().hashCode());
						if (this.getProcess((ApplicationAgentBase) tmpIntf
								.getApplicationAgent()) != p) {
							// Remote Constant producer: no channel is made; the constant is
							// recreated locally. Its Constant(...) call uses the producer's first
							// read data-flow port value, is cached in constants by name, and goes
							// into init once, since the initBody check skips a name already there.
							if (name0.indexOf("Constant") != -1) {
								if (initBody.indexOf(name0) == -1) {
									buffer6 += peerDT +((peerDT.equals("string"))?"":"*")+" " + name0 + ";\n";
									buffer3b += name0+" = new "+peerDT+"["+peerNE+"];\n";
									String constInit;
									if (!constants.containsKey(name0)) {
										String initVal = "";
										Vector peerPorts = tempAA.getPorts();
										for (int u = 0; u < peerPorts.size(); u++) {
											Port peerPort = (Port) peerPorts.get(u);
											if ((peerPort.getInterface() instanceof DataFlowInterface)
													&& peerPort.getRead()) {
												initVal = peerPort.getInitialValue();
												break;
											}
										}
										constInit = "Constant((" + peerDT + ")" + initVal
												+ "," + name0 + ");\n";
										constants.put(name0, constInit);
									} else
										constInit = (String) constants.get(name0);
									initBody += constInit;
									if (includes.indexOf("#include \"Constant.h\"") == -1)
										includes += "#include \"Constant.h\"\n";
								}
							} else if (name0.indexOf("NamedPipe") != -1) {
								// Remote NamedPipe producer: the pipe is opened locally from the
								// producer's PipeName and PipeMode port values. A pipe in mode r
								// is appended to init while other modes are put at its front, so
								// those open first.
								if (initBody.indexOf(name0) == -1) {
									String pipeName = "";
									String pipeMode = "";
									Vector peerPorts = tempAA.getPorts();
									for (int u = 0; u < peerPorts.size(); u++) {
										Port peerPort = (Port) peerPorts.get(u);
										if (peerPort.getRead()
												&& (peerPort.getInterface() instanceof DataFlowInterface)) {
											if (peerPort.getName().equals("PipeName"))
												pipeName = peerPort.getInitialValue();
											else if (peerPort.getName().equals("PipeMode"))
												pipeMode = peerPort.getInitialValue();
										}
									}
									buffer6 += peerDT +((peerDT.equals("string"))?"":"*")+" " + name0 + ";\n";
									buffer3b += name0+" = new "+peerDT+"["+peerNE+"];\n";
									String pipeInit = "NamedPipe(&" + name0 + ",\"" + pipeName
											+ "\",\"" + pipeMode + "\");\n";
									// reading pipes are opened after the writing ones
									if (pipeMode.equals("r"))
										initBody += pipeInit;
									else
										initBody = pipeInit + initBody;
									if (includes.indexOf("#include \"NamedPipe.h\"") == -1)
										includes += "#include \"NamedPipe.h\"\n";
								}
							} else if (!eventIDs.contains(name0)) {
								// Remote ordinary producer: a working variable and a receive
								// buffer of the same type are declared, a channel is registered
								// under name0 plus this process's name, and the input is queued
								// for a get call before the agent runs. eventIDs keeps this to
								// once per variable per process.
								eventIDs.add(name0);
								buffer6 += peerDT +((peerDT.equals("string"))?"":"*")+" " + name0 + ";\n";
								buffer6 += peerDT +((peerDT.equals("string"))?"":"*")+" " + name0 + "buf;\n";
								buffer3b += name0+" = new "+peerDT+"["+peerNE+"];\n";
								buffer3b += name0+"buf"+" = new "+peerDT+"["+peerNE+"];\n";
								buffer2 += "*"+name0 + " = INT_MIN;\n";
								String tempKey = name0 + processName;
								inputEvents.put(tempKey, new PALink(
										tmpIntf.getProtocolAgent(),
										tempPort.getProtocolAgent(),
										peerNE, peerDT, name0));
								ioEvents.add(new ioEvent(name0, Integer.toString(peerNE), peerDT, processName));
								myInputs.add(name0);
								// When the producer's size is known only at run time and some
								// consumer on this process needs a size, a size variable and its
								// receive buffer are added too; sizeState then makes the generated
								// do and get functions carry the size along with the data.
								Vector connectedPorts = this.getConnectedPorts((Port) tmpIntf
										.getProtocolAgent().getParent());
								if (this.runtimeSizeExpr(tmpIntf)) {
									for (int u = 0; u < connectedPorts.size(); u++) {
										DataFlowInterface connPort = (DataFlowInterface) connectedPorts.get(u);
										if (this.getProcess((ApplicationAgentBase) connPort
												.getApplicationAgent()) == p
												&& connPort.getRequireSize()) {
											buffer6 += "unsigned long* " + name0 + "Size;\n";
											buffer6 += "unsigned long* " + name0 + "Sizebuf;\n";
											buffer3b += name0 + "Size = new unsigned long[1];\n";
											buffer3b += name0 + "Sizebuf = new unsigned long[1];\n";
											buffer2 += "*" + name0 + "Size = INT_MIN;\n";
											sizeState.add(name0);
											break;
										}
									}
								}
							}
						}
						String operName = "*";
						if (tempPort.getPointer())
							operName = "";
						else if (tempPort.getReference())
							operName = "&";
						// The input's argument goes to the port's order position, and its name and
						// type are kept in defines for the validity guard.
						outHashtable.put(new Integer(tempOrder), operName + name0);
						defines.add(name0 + " " + tempDT);
						// When the agent takes the size as an extra argument, it goes at the
						// port's size index: the run-time size variable if the producer's size
						// varies, otherwise the parsed expression.
						if (tempPort.getRequireSize()) {
							if (this.runtimeSizeExpr(tmpIntf)) {
								outHashtable.put(new Integer(tempPort.getSizeIndex()),
										"*" + name0 + "Size");
								continue;
							}
							outHashtable.put(new Integer(tempPort.getSizeIndex()),
									this.parseSizeExpr(tmpIntf));
						}
						continue;
					}
					// parameter given by a constant coupler
					if (tempDT.equals("string")) {
						// Constant-fed parameter: its initial value becomes a literal argument,
						// quoted for string and cast to the port type otherwise.
						outHashtable.put(new Integer(tempOrder),
								"\"" + tempInv + "\"");
					} else {
						outHashtable.put(new Integer(tempOrder),
								"(" + tempDT + ")" + tempInv);
					}
				}
			
				int flag=0;
			
				String arguments = "";
				// Positions are read from 0 upward and stop at the first gap. Example: entries at
				// 0, 1 and 3 give a call with only the first two arguments.
				if (!outHashtable.isEmpty()) {
					int temp = 0;
					Integer useKey = new Integer(temp);
					while (outHashtable.get(useKey) != null) {
						arguments = arguments + (flag == 0 ? "" : ",") + (String) outHashtable.get(useKey);
						// For Element2Array agents the first eight arguments get a tmp suffix,
						// naming the helper pointers that the guard block below declares.
						if ((tmp1.indexOf("Element2Array")!=-1)&&(temp<8))
						    arguments=arguments+"tmp";
						temp++;
						useKey = new Integer(temp);
						flag=1;
					}
				}				
				String cppNameN = tmp1;
				// A non-empty function name replaces the class name in both the call and the
				// include.
				if (!tmpComp.getFunctionName().equals(""))
					tmp1=tmpComp.getFunctionName();
				if (includes
						.indexOf("#include \"" + tmp1 + ".h\"") == -1)
					includes += ("#include \"" + tmp1 + ".h\"\n");			
				if (LOGGING)
					tmpFile.print("beginTimestamp();\n");
				// Each remote input is fetched before the call; the generated get function waits
				// until a value has arrived.
				for (int soloC=0;soloC<myInputs.size();soloC++)
				{
					tmpFile.print("get"+(String)myInputs.get(soloC)+"();\n");
				}
				
				// With anyValid the call runs when any input passes isValid, with allValid only
				// when all do; anyValid takes precedence when both are set. Each defines entry is
				// split on whitespace into name and type, so a type of more than one word keeps
				// only its first word.
				if ((defines.size() > 0) && (tmpComp.getAnyValid()||tmpComp.getAllValid()))
				{	
					String predicate="&&";
					if (tmpComp.getAnyValid())	
						predicate="||";
					String holder="if(";
					int start=1;
					for (int soloC=0;soloC<defines.size();soloC++)
					{
						StringTokenizer st=new StringTokenizer((String)defines.get(soloC));
						String varName=st.nextToken();
						String dataType=st.nextToken();
						holder+=((start==1)?"":(" "+predicate+" "));
						holder+=("isValid("+varName+")");	
						start=0;
					}
					tmpFile.print(holder+")\n{\n");		
					if (tmp1.indexOf("Element2Array")!=-1)
					{
						String helpPointers="";
						for (int soloC=0;soloC<defines.size();soloC++)
						{
							StringTokenizer st=new StringTokenizer((String)defines.get(soloC));
							String varName=st.nextToken();
							String dataType=st.nextToken();
							helpPointers+=dataType+"* "+varName+"tmp = isValid("+varName+")?"+varName+":NULL;\n";
						}
						tmpFile.print(helpPointers);
					}
				}
				// Constant and NamedPipe agents are not called on each tick; when their output is
				// consumed on this process, the call goes into init once and is cached in
				// constants under the output name.
				if ((tmp1.indexOf("Constant") == -1)
						&& (tmp1.indexOf("NamedPipe") == -1)) {
					tmpFile.print(tmp1+"("+arguments+");\n");
				}
				else
				{
					if (processConstant) {
						String tmpConstant=tmp1+"("+arguments+");\n";
						initBody+=tmpConstant;
						constants.put(name2,tmpConstant);
					}
				}		
				if ((defines.size() > 0) && (tmpComp.getAnyValid()||tmpComp.getAllValid()))
					tmpFile.print("}\n");
				// Run-time sizes are recomputed right after the call that may change them.
				for (int soloC=0;soloC<runtimeSizes.size();soloC++)
				{
					tmpFile.print((String)runtimeSizes.get(soloC));
				}				
				Iterator i = outputHashtable.entrySet().iterator();
				Vector used = new Vector();
				while (i.hasNext()) {
					Map.Entry me = (Map.Entry) i.next();
					String ioKey = (String) me.getKey();
					ioEvent pt = (ioEvent) me.getValue();
					// One send per output variable of this agent, even when it goes to several
					// processes. The state size is the size variable times the element size when
					// that size is valid, otherwise one element.
					if (!used.contains(pt.other)) {
					tmpFile
							.print("send_sce.state = (void*)"
									+ pt.other + ";\n"
									+ "send_sce.stateSize = " 
									+ "isValid("+pt.other+"Size)?"+"(*" + pt.other +"Size"+" * sizeof("
									+ pt.dType + ")):sizeof("+pt.dType+");\n"
									+ "strcpy(send_sce.interfaceName, " + "\""
									+ pt.other + "\");\n" + "send("
									+ "&" + "send_sce);\n");
					used.add(pt.other);
					}
				}
				if (LOGGING)
					tmpFile.print("endTimestamp(\""+cppNameN+"\");\n");
			} // currently processing

			counter = new Integer(counter.intValue() + 1);
		}
		tmpFile.close();

		// The header declares the process class with its constructor, init, initPorts, event
		// dispatch and tick handler, then a do and get pair for each remote input, then the
		// gathered members.
		myHeaderFile
				.print("#include \"ApplicationAgentBase.h\"\n#include \"environment.h\"\n#include <string.h>\n#include <semaphore.h>\nusing namespace std;\n\n");
		myHeaderFile
				.print("\nclass "
						+ processName
						+ " : public ApplicationAgentBase\n{\npublic:\n"
						+ processName
						+ "(struct timespec *compute_time,\n"
						+ "struct timespec *period,\n"
						+ "struct timespec *deadline,\n"
						+ "struct timespec *blocking_time,\n"
						+ "struct timespec *start_time,\n"
						+ "rk_reserve_param_t type,\n"
						+ "int par_active,\n"
						+ "int par_periodic,\n"
						+ "int par_waitForInput);\n\n"
						+ "void init();\n"
						+ "void initPorts();\n"
						+ "void processStateChangeEvent(StateChangeEvent *sce);\n"
						+ "void doTickInterface(StateChangeEvent *sce);\n");
		// constructor
		String constructor = "#include \"" + processName + ".h\"\n" + "#include <string.h>\n"
				+ "\n" + processName + "::" + processName
				+ " (struct timespec *compute_time,\n"
				+ "struct timespec *period,\n"
				+ "struct timespec *deadline,\n"
				+ "struct timespec *blocking_time,\n"
				+ "struct timespec *start_time,\n" + "rk_reserve_param_t type,\n"
				+ "int par_active,\n" + "int par_periodic,\n"
				+ "int par_waitForInput) : " 
				+ " ApplicationAgentBase(compute_time, \n"
				+ "period, deadline, blocking_time, start_time, \n"
				+ "type, par_active, par_periodic, par_waitForInput)\n" + "{\n";
		for (int soloC = 0; soloC < eventIDs.size(); soloC++) {
			String kl = (String) eventIDs.get(soloC);
			myHeaderFile
			.print("void do" + kl
					+ "(StateChangeEvent *sce);\n"
					+ "void get" + kl + "();\n");
		}
		myHeaderFile.print("protected:\n");
		myHeaderFile.print(buffer6 + "\n");

		String buffer7 = "";
		for (int soloC = 0; soloC < eventIDs.size(); soloC++) {
			String target = (String) eventIDs.get(soloC);

			buffer7 = buffer7 + "sem_t " + target + "empty;\n" + "sem_t "
					+ target + "full;\n" + "pthread_mutex_t " + target
					+ "mutex;\n";
			// One-slot handoff per input, using POSIX semaphores: empty starts at 1 and full at 0.
			// The do function waits on empty, copies the event into the receive buffer and posts
			// full; the get function waits on full, copies into the working variable and posts
			// empty, so a second arrival waits until the tick has taken the first.
			constructor = constructor + "sem_init(&" + target + "empty,0,1);\n"
					+ "sem_init(&" + target + "full,0,0);\n"
					+ "pthread_mutex_init(&" + target + "mutex,NULL);\n";
		}

		myHeaderFile.print(buffer7 + "};\n");

		String buffer50 = constructor + buffer3b + "\n}\n\n";

		// Init Function
		buffer50 += "void " + processName + "::init()\n{\n";
		// init holds the constant setups, pipe openings and fixed size assignments gathered above.
		buffer50 += initBody;
		buffer50 += "}\n\n";

		// InitPorts
		buffer50 += "void " + processName + "::initPorts()\n{\n";
		// initPorts resets the gathered variables to INT_MIN; doTickInterface calls it first on
		// every tick.
		buffer50 += buffer2;
		buffer50 += "}\n\n";

		// write and read functions of each input buffer
		for (int soloC = 0; soloC < ioEvents.size(); soloC++) {
			ioEvent tmpEv = (ioEvent) ioEvents.get(soloC);
			String varName = tmpEv.event;
			String numEl1 = tmpEv.numElem;
			String type1 = tmpEv.dType;

			String wrtEv = "void " + processName + "::do" + varName
					+ "(StateChangeEvent *sce)\n";
			wrtEv += "{\n";
			wrtEv += "sem_wait(&" + varName + "empty);\n";
			wrtEv += "pthread_mutex_lock(&" + varName + "mutex);\n";
			wrtEv += "memcpy(" + varName + "buf,sce->state,sce->stateSize);\n";
			// With a carried size, the element count is the byte size divided by the element size,
			// so 32 bytes of double give 4, and get copies only that many elements; otherwise get
			// copies the full declared element count.
			if (sizeState.contains(varName)) {
				wrtEv += "*" + varName + "Sizebuf = (sce->stateSize)/sizeof(" + type1 + ");\n";
			}
			wrtEv += "pthread_mutex_unlock(&" + varName + "mutex);\n";
			wrtEv += "sem_post(&" + varName + "full);\n";
			wrtEv += "}\n\n";

			String rdEv = "void " + processName + "::get" + varName + "()\n";
			rdEv += "{\n";
			rdEv += "sem_wait(&" + varName + "full);\n";
			rdEv += "pthread_mutex_lock(&" + varName + "mutex);\n";
			if (sizeState.contains(varName)) {
				rdEv += "memcpy(" + varName + "Size," + varName + "Sizebuf,sizeof(unsigned long));\n";	
				rdEv += "memcpy(" + varName + "," + varName + "buf,*" + varName + "Size*sizeof(" + type1 + "));\n";		
			}
			else
				rdEv += "memcpy(" + varName + "," + varName + "buf," + numEl1
					+ "*sizeof(" + type1 + "));\n";
			rdEv += "pthread_mutex_unlock(&" + varName + "mutex);\n";
			rdEv += "sem_post(&" + varName + "empty);\n";
			rdEv += "}\n\n";

			buffer50 += wrtEv + rdEv;
		}

		// ProcState = starting point
		String procState = "void " + processName
				+ "::processStateChangeEvent(StateChangeEvent *sce)\n";
		// Dispatches on the event's interface name: TickInterface goes to doTickInterface and each
		// remote input name to its do function.
		procState = procState + "{\n";
		procState = procState + "if (strcmp(sce->interfaceName, \""
				+ "TickInterface" + "\")==0)\n";
		procState = procState + "{\n";

		procState = procState + "doTickInterface(sce);\n";
		procState = procState + "}\n";
		for (int soloC = 0; soloC < ioEvents.size(); soloC++) {
			ioEvent tmpEv = (ioEvent) ioEvents.get(soloC);
			procState = procState + "else if (strcmp(sce->interfaceName, " + "\""
					+ tmpEv.event + "\")==0)\n";
			procState = procState + "{\n";
			procState = procState + "do" + tmpEv.event + "(sce);\n";
			procState = procState + "}\n";

		}
		procState = procState + "}\n\n";

		buffer50 += procState;
		// With LOGGING the body file gets global timers; endTimestamp prints the agent name with
		// the elapsed time in microseconds.
		if (LOGGING) 
			buffer50+="timeval t1,t2;\ndouble timeCompute;\n\nvoid beginTimestamp()\n{\ngettimeofday(&t1, NULL);\n}\n\n" +
					"void endTimestamp(char* name)\n{\ngettimeofday(&t2, NULL);\n" +
					"timeCompute = (t2.tv_usec + (t2.tv_sec * 1000000.0)) - (t1.tv_usec + (t1.tv_sec * 1000000.0));\n" +
					"cout << name << \"[\" << timeCompute << \"]\" << endl;\n}\n\n";
		// The tick handler is opened here and its body copied from tmpfile below; the closing
		// brace is printed after the copy.
		buffer50+=("void " +processName+"::doTickInterface(StateChangeEvent *sce)\n{\nStateChangeEvent send_sce;\ninitPorts();\n");
		out.print(includes+buffer50);
	
		// read from tmpfile file and copy contents
		File tmpFileSys=new File("tmpfile");
		// Copies tmpfile line by line into the body file and deletes it; a read failure is printed
		// and leaves the handler without its body.
		try {
		 BufferedReader stdInput = new BufferedReader(new
				 FileReader(tmpFileSys));
		String str0;
		String str10="";
	    while ((str0 = stdInput.readLine()) != null) str10+=str0+"\n";
		out.print(str10);
		stdInput.close();
		tmpFileSys.delete();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		}

		out.print("}\n\n");
	
		// Clear the tables
		ioEvents.clear();
		eventIDs.clear();
		sizeState.clear();
		myInputs.clear();
		outputHashtable.clear();
		outHashtable.clear();
		defines.clear();
		runtimeSizes.clear();
	}
	
	// generates a name for each declared class
	Hashtable appTemplateTable=new Hashtable();
	/**
	 * Numbers instances of one class name: the first call returns the name with 0 and stores 1,
	 * and each later call returns the stored number and stores the next.
	 */
	String generateAppTemplateNumber(String inputName,String buffer2) {
		if (appTemplateTable.get(inputName)==null) {
			buffer2=buffer2+"#include \""+inputName+".h\"\n";
			appTemplateTable.put(inputName,"1");
			return inputName+"0";
		}
		String tmp=(String)appTemplateTable.get(inputName);
		int tmpI=Integer.parseInt(tmp);
		tmpI++;
		appTemplateTable.put(inputName,Integer.toString(tmpI));
		return inputName+tmp;
	}

	/**
	 * Finds a port by the name used in size expressions: tick and completion ports are skipped,
	 * and a port bound to a DataConstantCoupler is matched by the coupler's name instead of its
	 * own. Returns the first match or null.
	 */
	Port findPortByName(Vector ports, String name) {
		for (int i = 0; i < ports.size(); i++) {
			Port tempPort = (Port) ports.get(i);
			if (tempPort.getInterface() instanceof TickInterface)
				continue;
			if (tempPort.getInterface() instanceof CompletionInterface)
				continue;
			Vector tmpV = tempPort.getInterface().scopeSet;
			DataConstantCoupler dcc = null;
			for (int j = 0; j < tmpV.size(); j++) {
				if (tmpV.get(j) instanceof DataConstantCoupler) {
					dcc = (DataConstantCoupler) tmpV.get(j);
					break;
				}
			}
			if (dcc != null) {
				if (dcc.getName().equals(name))
					return tempPort;
			} else if (tempPort.getName().equals(name))
				return tempPort;
		}
		return null;
	}

	/**
	 * True when the size expression depends on a value or size that is only known at run time. A
	 * Value token counts only when its port is not fed by a constant. A MaxSize token is fixed; a
	 * Size token counts when the producer's size is known only at run time. The last branch is
	 * never reached, because the tests before it already catch those tokens.
	 */
	boolean runtimeSizeExpr(DataFlowInterface df) {
		ApplicationAgentBase know = (ApplicationAgentBase) df
				.getApplicationAgent();
		Vector ports = know.getPorts();
		String expr = df.getSizeExpr();
		// Tokens are split on whitespace, so each reference must stand alone in the form
		// Port.Field, possibly wrapped in one parenthesis on either side; a Value token without a
		// dot makes substring throw.
		StringTokenizer st = new StringTokenizer(expr);
		while (st.hasMoreTokens()) {
			String nextToken = st.nextToken();
			if ((nextToken.indexOf("Value") != -1)
					|| (nextToken.indexOf("value") != -1)) {
				String nextToken1 = nextToken.substring(0, nextToken
						.indexOf("."));
				if (nextToken1.charAt(0) == '(')
					nextToken1 = nextToken1
							.substring(1, nextToken1.length());
				if (nextToken1.charAt(nextToken1.length() - 1) == ')')
					nextToken1 = nextToken1.substring(0, nextToken1.length()
							- 1);
				Port resp = findPortByName(ports, nextToken1);
				DataFlowInterface tmpDFI = (DataFlowInterface) resp
						.getInterface();
				if (!checkParameter(tmpDFI))
					return true;
				continue;
			} else if (nextToken.indexOf("MaxSize") != -1) {
				continue;
			} else if (nextToken.indexOf("Size") != -1) {
				Port port = findPortByName(ports, nextToken.substring(0,
						nextToken.indexOf(".")));
				DataFlowInterface dfi = null;
				boolean feed = false;
				// For a read port the size comes from its producer, for a write port from its own
				// expression; both are checked recursively.
				if (port.getRead()) {
					dfi = (DataFlowInterface) this.getConnectedPorts(port)
							.get(0);
				} else {
					dfi = (DataFlowInterface) port.getInterface();
				}
				if (this.runtimeSizeExpr(dfi))
					return true;
			} else if ((nextToken.indexOf("MaxSize") == -1)
					&& (nextToken.indexOf("Size") != -1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rewrites a size expression into C++: Value tokens become a constant's value or the variable
	 * holding the value, MaxSize tokens the port's element count, and Size tokens the producer's
	 * size. Tokens are joined without spaces and wrapped in parentheses. Example: N.Value * 2 with
	 * N fed by a constant of initial value 8 gives (8*2); if N is read from a Counter agent whose
	 * interface hash is 55, it gives (*Counter55*2).
	 */
	public String parseSizeExpr(DataFlowInterface df) {
		ApplicationAgentBase know = (ApplicationAgentBase) df
				.getApplicationAgent();
		Vector ports = know.getPorts();
		// replace the value and size references of the size expression
		// with the actual variables and sizes
		String expr = df.getSizeExpr();
		StringTokenizer st = new StringTokenizer(expr);
		String mmm = know.getClass().getName();

		if (mmm.indexOf('.') != -1) {
			mmm = mmm.substring(mmm.lastIndexOf('.') + 1, mmm.length());
		}
		String buf = "";
		while (st.hasMoreTokens()) {
			String nextToken = st.nextToken();
			if ((nextToken.indexOf("Value") != -1)
					|| (nextToken.indexOf("value") != -1)) {
				boolean isPar = false;
				boolean isPar2 = false;
				String nextToken1 = nextToken.substring(0, nextToken
						.indexOf("."));
				if (nextToken1.charAt(0) == '(') {
					nextToken1 = nextToken1
							.substring(1, nextToken1.length());
					isPar = true;
				}
				if (nextToken1.charAt(nextToken1.length() - 1) == ')') {
					nextToken1 = nextToken1.substring(0, nextToken1.length()
							- 1);
					isPar2 = true;
				}
				Port resp = findPortByName(ports, nextToken1);
				// An unknown port name is reported and the token is kept as written.
				if (resp == null)
					System.out.println("OOPS No Port with name = "
							+ nextToken1);
				else {
					DataFlowInterface tmpDFI = (DataFlowInterface) resp
							.getInterface();
					if (checkParameter(tmpDFI)) {
						nextToken = tmpDFI.getInitialValue();

					} else if (resp.getRead()) {
						DataFlowInterface connPort = (DataFlowInterface) this.getConnectedPorts(resp).get(0);
						String name = connPort.getApplicationAgent().getClass().getName();
						if (name.indexOf('.') != -1) {
							name = name.substring(name.lastIndexOf('.') + 1,
									name.length());
						}
						nextToken = "*" + name
								+ Integer.toString(connPort
										.ID().hashCode());
					} else {
						// The agent's own write port is read through its own variable, named after
						// this agent's class.
						nextToken = "*" + mmm
								+ Integer.toString(resp.getInterface()
										.ID().hashCode());
					}
				}
				if (isPar)
					nextToken = "(" + nextToken;
				if (isPar2)
					nextToken = nextToken + ")";
			} else if (nextToken.indexOf("MaxSize") != -1) {
				// replace with the size
				String param = nextToken
						.substring(0, nextToken.indexOf("."));
				Port port = findPortByName(ports, param);

				if (port == null) {
					System.out.println("OOPS no Port with name = " + param);
				} else {
					DataFlowInterface dfi = (DataFlowInterface) port
							.getInterface();
					// MaxSize becomes the declared element count, a number fixed at generation
					// time.
					nextToken = Integer.toString(dfi.getNumElements());
				}
			} else if (nextToken.indexOf("Size") != -1) {
				// replace with the size
				Port port = findPortByName(ports, nextToken
						.substring(0, nextToken.indexOf(".")));
				DataFlowInterface dfi = null;
				boolean feed = false;
				if (port.getRead()) {
					dfi = (DataFlowInterface) this.getConnectedPorts(port)
							.get(0);
				} else
					dfi = (DataFlowInterface) port.getInterface();

				ApplicationAgentBase tempAA2 = (ApplicationAgentBase) dfi
						.getApplicationAgent();
				String name = dfi.getApplicationAgent().getClass()
						.getName();
				if (name.indexOf('.') != -1) {
					name = name.substring(name.lastIndexOf('.') + 1, name
							.length());
				}
				// A producer size known in advance is inlined by parsing its expression; a
				// Constant producer counts as one element; otherwise the producer's size variable
				// is read.
				if (!this.runtimeSizeExpr(dfi)) {
					nextToken = this.parseSizeExpr(dfi);
				} else if (name.indexOf("Constant") != -1) {
					nextToken = "1";
				} else {
					nextToken = "*"
							+ name
							+ Integer.toString(dfi.ID().hashCode())
							+ "Size";
				}
			}
			buf = buf + nextToken;
		}
		return "(" + buf + ")";
	}

	/**
	 * Writes one Makefile covering every program generateProgram produced, with one target per
	 * program built from its body and main files. The file goes to the directory part of the first
	 * entry's prefix; with no entries, or a prefix without separator, it goes to the working
	 * directory.
	 */
	public void generateMakefile() {
		String header="";
		String makefileHeader="USR_DIR = \nUSR_LIBS = \nMELLERIX_DIR = ../mellerix\nLDLIBS = -lpthread -lcouplers\n\nCPPFLAGS = -O3 -Wno-unused-parameter -I . -I $(MELLERIX_DIR) -I $(USR_DIR)\nLDFLAGS = -L . -L $(MELLERIX_DIR) -L $(USR_DIR)\n\n";
		StringBuffer objs2Build=new StringBuffer("");
		StringBuffer cleanTargets=new StringBuffer("");
		boolean firstProcess=true;
		String firstProcessTarget="";
		String slash=File.separator;
		for(int c=0;c<processNames.size();c++)
		{
			StringTokenizer st=new StringTokenizer((String)processNames.get(c));
			String program=st.nextToken();
			String programMain=st.nextToken();
            if (firstProcess)
            {
            	firstProcessTarget=program;
            	firstProcess=false;
            }
			// Only the file-name part of the prefix is used in source names, because the Makefile
			// is written to the first program's directory.
			if (program.indexOf(slash)!=-1)
				program=program.substring(program.lastIndexOf(slash)+1,program.length());
			header=header+programMain+"_SOURCES = \\\n";
			header=header+"\t"+program+programMain+".cpp \\\n";
			header=header+"\t"+program+programMain+"Main.cpp \\\n";
			header=header+"\n";
			header=header+programMain+"_OBJS = $("+programMain+"_SOURCES:.cpp=.o)\n";
			header=header+"\n";
			header=header+programMain+" : $("+programMain+"_OBJS)\n";
			header=header+"\tg++ -o "+programMain+" $("+programMain+"_OBJS) $(CPPFLAGS) $(LDFLAGS) $(USR_LIBS) $(LDLIBS)\n\n";
			objs2Build.append(programMain).append(" ");
			cleanTargets.append(programMain).append(" $(").append(programMain).append("_OBJS) ");
		}
		// Layout: fixed variables, an all target listing every program, the per-program rules, and
		// a clean target removing programs and objects.
		header=makefileHeader+"all: "+objs2Build.toString()+"\n\n"+header+"\n"+"clean:\n\trm -rf "+cleanTargets.toString()+"\n\n";
		// directory of the first process
		String chunk=firstProcessTarget;
		chunk=chunk.substring(0,chunk.lastIndexOf(slash)+1);
		try {
		PrintWriter writer=new PrintWriter(new FileOutputStream(chunk+"Makefile")); 
		writer.print(header);
		writer.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}		
	}

	/**
	 * Drops the generator's tables; init, aaDone, orderPath and appTemplateTable keep their
	 * contents, so a later initGenerator call on this instance returns at once.
	 */
	public void clear() {
		schedule = null;
		processTable = null;
		activePeriodSeconds = 0;
		activePeriodNanos = 0;
		orderTable = null;
		feedbacks = null;
		inputEvents = null;
		outputEvents = null;
		constants = null;
		processedElements = null;
		currentAA = null;
		compositeEdgeStart = null;
		compositeEdgeEnd = null;
		currentOrderNumber = 0;
		opTreeOrder = null;
		retVal = null;
		logging = false;
		processNames = null;
	}

}
