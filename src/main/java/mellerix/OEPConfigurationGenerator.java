/*
 * Turns a parsed coupler tree into an XML processor configuration. parseTypeGroups walks the tree
 * depth-first and fills the shared indexes: components grouped by node, agent class and agent,
 * port wrappers keyed by application agent and by protocol agent, and the list of clock tick
 * ports. print must run after that walk. It loads stored event type IDs from classID.txt and emits
 * one PROCESSOR per node, one HOME per agent class and one COMPONENT per agent, deriving each
 * component's entries from its ports' scope sets and propagation listeners. It then writes the ID
 * table back so event types keep their numbers across runs, while remapID and homeTypeRemap turn
 * hash codes and class names into the identifiers printed.
 */
package mellerix;

import Boeing.DistMaster;
import Boeing.DistProxy;
import Boeing.DistributedComponent;
import Boeing.InfrastructurePort;
import Boeing.LockOwner;
import Boeing.Persistence;
import Boeing.SharedLock;
import Boeing.SimpleLock;
import Boeing.SyncMaster;
import Boeing.SyncProxy;
import Boeing.SyncProxyLock;

import java.beans.beancontext.BeanContext;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Extends XMLGenerator for its writer and prefix; all working state lives in the instance fields
 * below, so calling parseTypeGroups again adds to the same indexes rather than starting fresh.
 */
public class OEPConfigurationGenerator extends XMLGenerator {
	/**
	 * Node to (application agent class to (application agent to ComponentWrapper)); print walks
	 * these three levels to emit PROCESSOR, HOME and COMPONENT elements.
	 */
	Hashtable typesPerNode = new Hashtable();
	/**
	 * Application agent to a Vector of the PortWrappers of its ports, in discovery order; print
	 * reads it to visit every port of a component and to find the writing ports of a distribution
	 * master's agent.
	 */
	Hashtable portsPerAA = new Hashtable();
	/**
	 * Protocol agent to the PortWrapper of its port; this turns a propagation listener back into
	 * the port and agent on the far side of a connection.
	 */
	Hashtable portsPerPA = new Hashtable();
	/**
	 * Holds hash codes of elements already visited. Only Mellerix are skipped on a repeat visit,
	 * which keeps shared subtrees from being walked twice.
	 */
	Vector processedElements = new Vector();
	/**
	 * Last CouplerNode entered during parseTypeGroups; it is not restored when a node's subtree
	 * ends, so components reached afterwards are filed under that same node.
	 */
	CouplerComponent currentNode = null;
	/**
	 * Wrappers of Tick-interface ports whose agent is a Clock; getClockAA scans their listeners.
	 */
	Vector clockPortList = new Vector();
	Vector portsPerClock = new Vector();
	Vector concurrencyRootList = new Vector();
	/**
	 * Interface class name to event type ID string; loaded from classID.txt at the start of print,
	 * extended as new interface types are met, then written back at the end.
	 */
	Hashtable classID = new Hashtable();
	/**
	 * Highest event type ID read or handed out; a new type receives currentID + 1, so with no
	 * stored ID above it the first new type gets 10000.
	 */
	int currentID = 9999;
	/**
	 * Next sequential number remapID hands out; the first hash remapped gets 1000, the next
	 * distinct one 1001.
	 */
	int currID = 1000;
	/**
	 * Hash code to the sequential number given to it, so a repeated hash always maps to the same
	 * number.
	 */
	Hashtable idRemap = new Hashtable();

	/**
	 * Pairs a component with the node it was found under; stored as the value in the innermost
	 * typesPerNode table.
	 */
	class ComponentWrapper {
		public CouplerComponent component;
		public CouplerNode node;
	}

	/**
	 * Everything gathered about one port: its node, the port itself, its application, protocol and
	 * state agents and its interface. The two partOf flags start false, are set by print when a
	 * Facet or Receptacle is in the interface's scope set, and stay set afterwards.
	 */
	class PortWrapper {
		public Object node;
		public CouplerComponent port;
		public ApplicationAgent aa;
		public ProtocolAgent pa;
		public StateMgr sm;
		public Interface interfaze;
		public boolean partOfReceptacle = false;
		public boolean partOfFacetReceptacle = false;
	}

	/**
	 * Returns the agent of the component itself, or of the first component found depth-first under
	 * a Coupler whose agent is not null; anything else gives null. print uses it to find the agent
	 * that owns a DistMaster.
	 */
	ApplicationAgent findAA(Object o) {
		if (o == null)
			return null;
		if (o instanceof Coupler) {
			// Children are visited in iterator order, and a null result from one child lets the
			// search continue with the next.
			Iterator i = ((BeanContext) o).iterator();
			ApplicationAgent result = null;
			while (i.hasNext()) {
				result = findAA(i.next());
				if (result != null)
					return result;
			}
			return result;
		} else if (o instanceof CouplerComponent) {
			return ((CouplerComponent) o).getApplicationAgent();
		}
		return null;

	}

	/**
	 * Returns the ApplicationAgent of the given port if that port listens to one of the clock ports
	 */
	public ApplicationAgent getClockAA(PortWrapper p) {
		ApplicationAgent aa = null;
		for (int i = 0; i < clockPortList.size(); i++) {
			// For each clock port, every protocol agent listening to it is mapped back through
			// portsPerPA to its wrapper; a wrapper whose hash matches p means p listens to that
			// clock, and the agent stored in that wrapper is returned.
			Vector propagationListeners = ((CouplerComponent) ((PortWrapper) clockPortList.elementAt(i)).port).protocolAgent.propagationListeners;
			ProtocolAgent pa = null;
			for (int k = 0; k < propagationListeners.size(); k++) {
				pa = (ProtocolAgent) propagationListeners.elementAt(k);
				PortWrapper pw = (PortWrapper) portsPerPA.get(pa);
				if (pw.hashCode() == p.hashCode()) {
					return pw.aa;
				}
			}
		}
		// Null when p listens to no clock port; print then writes no INTERVAL_TIMEOUT for that
		// port.
		return aa;
	}

	/**
	 * print writes through the writer field inherited from XMLGenerator, which this constructor
	 * hands to the superclass together with the prefix.
	 */
	public OEPConfigurationGenerator(PrintWriter writer, String prefix) {
		super(writer, prefix);
	}

	/**
	 * This MUST be updated as needed when new component types are added.
	 */
	public String homeTypeRemap(Class c) {
		// Full class names are compared, so a subclass of a listed class does not match and falls
		// through to its own name.
		if (c.getName().equals("Boeing.BM__ClosedEDComponentImpl"))
			return "BM__CLOSED_ED_COMPONENT";
		if (c.getName().equals("Boeing.BM__DeviceComponentImpl"))
			return "BM__DEVICE_COMPONENT";
		if (c.getName().equals("Boeing.BM__DisplayComponentImpl"))
			return "BM__DISPLAY_COMPONENT";
		if (c.getName().equals("Boeing.BM__PushDataSourceComponentImpl"))
			return "BM__PUSH_DATASRC_COMPONENT";
		if (c.getName().equals("Boeing.BM__OpenEDComponentImpl"))
			return "BM__OPEN_ED_COMPONENT";
		if (c.getName().equals("Boeing.BM__LazyActiveComponentImpl"))
			return "BM__LAZY_ACTIVE_COMPONENT";
		if (c.getName().equals("Boeing.BM__ModalComponentImpl"))
			return "BM__MODAL_COMPONENT";
		if (c.getName().equals("Boeing.BM__ModeSourceComponentImpl"))
			return "BM__MODE_SOURCE_COMPONENT";
		if (c.getName().equals("Boeing.BM__PassiveComponentImpl"))
			return "BM__PASSIVE_COMPONENT";
		// Any unlisted class is printed under its fully qualified class name.
		return c.getName();
	}

	/**
	 * Remaps hash code ids to sequential id numbers
	 */
	public int remapID(int id) {
		// Example: with currID at 1000, remapping hash 734 stores 734 to 1000 and returns 1000;
		// remapping 734 again returns 1000, while a new hash gets 1001. The table lives as long as
		// the generator, so numbers stay stable within one print.
		Integer ID = new Integer(id);
		Integer newID = (Integer) idRemap.get(ID);
		if (newID == null) {
			newID = new Integer(currID++);
			idRemap.put(ID, newID);
		}
		return newID.intValue();
	}

	public void createSharedLockList() {
		for (int i = 0; i < concurrencyRootList.size(); i++) {
			if (concurrencyRootList.elementAt(i) instanceof SharedLock)
				;
		}
	}

	/**
	 * Prints the OEP configuration XML and saves the updated classID list
	 */
	public void print() {
		// Load up previous classID list
		try {
			String pathSep = System.getProperty("file.separator");
			// classID.txt is read from the working directory; each line holds an ID and a type
			// name separated by whitespace, the same format written at the end of this method. A
			// missing or malformed file prints a stack trace, keeps whatever IDs were read so far,
			// and generation continues.
			FileReader f = new FileReader("classID.txt");
			BufferedReader r = new BufferedReader(f);
			String line = null;

			while ((line = r.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				String id = st.nextToken();
				String type = st.nextToken();
				// Tracks the largest stored ID so new types are numbered above it; stored IDs
				// 10003 and 10007 leave currentID at 10007, so the next new type gets 10008.
				if (Integer.valueOf(id).intValue() > currentID)
					currentID = Integer.valueOf(id).intValue();
				// Only the first two tokens of a line are used, and a later line naming the same
				// type replaces the earlier ID.
				classID.put(type, id);

			}
			r.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Hashtable enumeration order is unspecified, so the order of PROCESSOR, HOME and
		// COMPONENT elements may differ between runs for the same input.
		writer.println("<!DOCTYPE CONFIGURATION SYSTEM \"OEP_Configuration_2_3.dtd\">");
		writer.println("<CONFIGURATION>");
		// One PROCESSOR per node that parseTypeGroups filed components under.
		Enumeration nodeList = typesPerNode.keys();
		while (nodeList.hasMoreElements()) {
			//allocate a new set of receptacles
			Hashtable receptaclesPerAA = new Hashtable();

			CouplerNode node = (CouplerNode) nodeList.nextElement();
			writer.println("<PROCESSOR>");
			writer.println("\t<NAME> " + node.getName() + " </NAME>");
			Hashtable homeList = (Hashtable) typesPerNode.get(node);
			Enumeration types = homeList.keys();
			while (types.hasMoreElements()) {
				Class currentHomeClass = (Class) types.nextElement();

				// Clock types still take part through clockPortList, which supplies the interval
				// timeouts of tick ports that listen to a clock.
				if (currentHomeClass.equals(Clock.class)) {
					// clock components get no HOME entry
				} else {
					writer.println("");
					writer.println("\t<HOME>");

					// HOME_TYPE and the home NAME both carry the remapped type name.
					writer.println("\t\t<HOME_TYPE> " + homeTypeRemap(currentHomeClass) + " </HOME_TYPE>");
					writer.println("\t\t<ID>");
					writer.println("\t\t\t<NAME> " + homeTypeRemap(currentHomeClass) + " </NAME>");
					writer.println("\t\t</ID>");
					Hashtable agentList = (Hashtable) homeList.get(currentHomeClass);
					Enumeration agents = agentList.keys();
					// One COMPONENT per application agent of this type on this node. The output
					// lists and the dm, dp, sm and added flags are per component, so a DistMaster
					// or SyncMaster seen on one port still counts when a later port holds the
					// matching DistributedComponent or SyncProxyLock.
					while (agents.hasMoreElements()) {
						Vector persistentList = new Vector();
						Vector receptacleList = new Vector();
						Vector eventSupplierList = new Vector();
						Vector sharedLockList = new Vector();
						Vector simpleLockList = new Vector();
						Vector eventTriggerList = new Vector();
						Vector intervalTSList = new Vector();
						Vector syncProxyList = new Vector();
						Vector syncMasterList = new Vector();
						Vector distProxyList = new Vector();
						Vector distMasterList = new Vector();
						boolean localComponent = false;

						boolean sharedLockPrinted = false;
						boolean dm = false;
						boolean dp = false;
						boolean sm = false;
						boolean syncProxyAdded = false;
						boolean syncLockHandled = false;
						boolean distProxyAdded = false;
						boolean distMasterAdded = false;


						ApplicationAgent aa = (ApplicationAgent) agents.nextElement();

						writer.println("\t\t<COMPONENT>");
						writer.println("\t\t\t<ID>");
						// GROUP_ID and ITEM_ID carry the same sequential number derived from the
						// agent's hash code.
						writer.println("\t\t\t\t<GROUP_ID> " + remapID(aa.hashCode()) + " </GROUP_ID>");
						writer.println("\t\t\t\t<ITEM_ID> " + remapID(aa.hashCode()) + " </ITEM_ID>");
						writer.println("\t\t\t\t<NAME> " + aa.getName() + " </NAME>");
						writer.println("\t\t\t</ID>");
						// portsPerAA holds only ports that had a protocol agent when parsed.
						Vector portList = (Vector) portsPerAA.get(aa);
						// Writing agents already given a RECEPTACLE entry for this component,
						// shared across all its ports so each agent appears once.
						Vector foundAAList = new Vector();
						for (int i = 0; i < portList.size(); i++) {
							PortWrapper p = ((PortWrapper) portList.elementAt(i));
							Vector scopeSet = p.interfaze.scopeSet;
							// Per port: fr records a Facet or Receptacle in the scope set, res a
							// Receptacle, clocked an InfrastructurePort; dmrate holds the update
							// rate of a DistMaster met earlier in this same port's scope set, else
							// 0.
							boolean fr = false;
							boolean res = false;
							boolean clocked = false;
							int dmrate = 0;

							// Scope set entries are handled in order; the InfrastructurePort test
							// stands apart from the else-if chain, so one entry can both mark the
							// port clocked and match a case below.
							for (int k = 0; k < scopeSet.size(); k++) {
								if (scopeSet.elementAt(k) instanceof InfrastructurePort)
									clocked = true;
								if ((scopeSet.elementAt(k) instanceof Facet) || (scopeSet.elementAt(k) instanceof Receptacle)) {
									fr = true;
									p.partOfFacetReceptacle = true;
									if (scopeSet.elementAt(k) instanceof Receptacle) {
										res = true;
										p.partOfReceptacle = true;
										// Receptacle ports are filed by agent class and then by
										// agent in this processor's receptaclesPerAA table, which
										// is rebuilt for each processor.
										Hashtable pwList = (Hashtable) receptaclesPerAA.get(p.aa.getClass());
										if (pwList == null) {
											pwList = new Hashtable();
											receptaclesPerAA.put(p.aa.getClass(), pwList);
										}
										Vector pws = (Vector) pwList.get(p.aa);
										if (pws == null) {
											pws = new Vector();
											pwList.put(p.aa, pws);
										}
										pws.add(p);
									}
								}
								else if (scopeSet.elementAt(k) instanceof DistProxy) {
									// Marks the component as a distribution proxy; its DIST_PROXY
									// entry is built only when a DistributedComponent comes later
									// in scan order.
									dp = true;
									//Dist Proxy
									System.out.println("Evaluating DistProxy");
								}
								else if (scopeSet.elementAt(k) instanceof DistMaster) {
									System.out.println("Evaluating DistMaster");
									DistMaster dmaster = (DistMaster) scopeSet.elementAt(k);
									// Marks the component as a distribution master and keeps this
									// rate for the DIST_MASTER entry built by a following
									// DistributedComponent on the same port.
									dmrate = dmaster.getUpdateRate();
									dm = true;
									//Dist Master
								}
								else if (scopeSet.elementAt(k) instanceof DistributedComponent) {
									System.out.println("Evaluating DistributedComponent");
									DistributedComponent dc = (DistributedComponent) scopeSet.elementAt(k);
									String sp_name = new String();
									int dp_rate = 0;

									//Handle printing of distProxies
									if (dp && distProxyAdded == false) {
										// Built at most once per component. If no DistMaster child
										// of the distributed component has an agent, the MASTER_ID
										// name stays empty and the replication rate stays 0.
										distProxyAdded = true;
										Iterator dpi = dc.iterator();
										ApplicationAgent agt = null;
										// use the first DistMaster that belongs to an application agent
										while (dpi.hasNext()) {
											Object obj = dpi.next();
											if ((obj instanceof DistMaster)) {
												agt = findAA(obj);
												if (agt != null) {
													System.out.println("Got appAgent");
													sp_name = agt.getName();
													dp_rate = ((DistMaster) obj).getUpdateRate();
													break;
												}
											}
										}
										distProxyList.add("\t\t\t<DIST_PROXY>");
										distProxyList.add("\t\t\t\t<MASTER_ID>");
										distProxyList.add("\t\t\t\t\t<ID>");
										distProxyList.add("\t\t\t\t\t\t<NAME>" + sp_name + "</NAME>");
										distProxyList.add("\t\t\t\t\t</ID>");
										distProxyList.add("\t\t\t\t</MASTER_ID>");
										// Replication details appear only when replication is on;
										// DIST_WRITE is nested inside this block, so a proxy gets
										// no DIST_WRITE when replication is off.
										if (dc.getReplication() == true) {
											distProxyList.add("\t\t\t\t<REPLICATION>");
											distProxyList.add("\t\t\t\t\t<DYNAMIC>" + (dc.getDynamicReplication() ? "1" : "0") + "</DYNAMIC>");
											distProxyList.add("\t\t\t\t\t<UPDATE_RATE>" + dp_rate + "</UPDATE_RATE>");
											distProxyList.add("\t\t\t\t</REPLICATION>");
											if (dc.getDistributedWrite() == true)
												distProxyList.add("\t\t\t\t<DIST_WRITE>" + "</DIST_WRITE>");

										}

										distProxyList.add("\t\t\t</DIST_PROXY>");
									}

									if (dm == true && distMasterAdded == false)
									{
										// Built at most once per component, and only if a
										// DistMaster came earlier in this component's scope sets.
										distMasterAdded = true;
										distMasterList.add("\t\t\t<DIST_MASTER>");
										if (dc.getReplication() == true) {
											distMasterList.add("\t\t\t\t<REPLICATION>");
											distMasterList.add("\t\t\t\t\t<DYNAMIC>" + (dc.getDynamicReplication() ? "1" : "0") + "</DYNAMIC>");
											distMasterList.add("\t\t\t\t\t<EVENT_SET>");
											// For each DistMaster child that belongs to an agent,
											// the EVENT_SET gets one EVENT per reading listener of
											// each of that agent's writing ports outside any Facet
											// or Receptacle, so one event type can repeat.
											Iterator di = dc.iterator();
											ApplicationAgent aa1 = null;

											while (di.hasNext())
											{
												Object obj = di.next();
												if ((obj instanceof DistMaster)) {
													aa1 = findAA(obj);
													if (aa1 == null)
														continue;

													Vector vlist = (Vector) portsPerAA.get(aa1);
													for (int ii = 0; ii < vlist.size(); ii++) {

														PortWrapper vp = (PortWrapper) vlist.elementAt(ii);
														if (vp.interfaze.getWrite() == true) {
															Vector vl = ((CouplerComponent) vp.port).protocolAgent.propagationListeners;
															for (int j = 0; j < vl.size(); j++)
															{
																ProtocolAgent pa = (ProtocolAgent) vl.elementAt(j);
																Vector s = vp.interfaze.scopeSet;
																boolean flag = false;
																for (int l = 0; l < s.size(); l++) {

																	if (s.elementAt(l) instanceof Facet || s.elementAt(l) instanceof Receptacle)
																		flag = true;
																}
																if (pa.getInterface().getRead() == true && flag == false) {
																	// String.valueOf on a class gives "class " plus the
																	// qualified name, so substring(6) leaves the name
																	// used as the classID key; "class a.B" becomes
																	// "a.B".
																	String entry = String.valueOf(vp.interfaze.getClass()).substring(6);
																	System.out.println(entry);
																	String cID = (String) classID.get(entry);
																	// An unseen type gets currentID + 1 and currentID
																	// advances, so the next unseen type gets the number
																	// after it.
																	if (cID == null) {
																		System.out.println("adding new entry");
																		classID.put(String.valueOf(vp.interfaze.getClass()).substring(6), String.valueOf(currentID + 1));
																		cID = String.valueOf(currentID + 1);
																		currentID++;
																	}

																	distMasterList.add("\t\t\t\t\t\t<EVENT>");
																	distMasterList.add("\t\t\t\t\t\t\t<EVENT_TYPE>" + cID + "</EVENT_TYPE>");
																	distMasterList.add("\t\t\t\t\t\t</EVENT>");
																}
															}
														}
													}
												}
											}
											distMasterList.add("\t\t\t\t\t</EVENT_SET>");
											distMasterList.add("\t\t\t\t\t<UPDATE_RATE>" + dmrate + "</UPDATE_RATE>");
											distMasterList.add("\t\t\t\t</REPLICATION>");
										}
										// Unlike the proxy entry, a master's DIST_WRITE does not
										// depend on replication.
										if (dc.getDistributedWrite())
											distMasterList.add("\t\t\t\t<DIST_WRITE>" + "</DIST_WRITE>");
										// With replication on, the master's update rate appears
										// twice: once inside REPLICATION and once here.
										distMasterList.add("\t\t\t\t<UPDATE_RATE>" + dmrate + "</UPDATE_RATE>");
										distMasterList.add("\t\t\t</DIST_MASTER>");

									}
								}
								else if (scopeSet.elementAt(k) instanceof SyncProxy) { //check if component level SyncProxy
									// Only the first SyncProxy in this component's scope sets
									// produces a SYNCH_PROXY entry.
									if (syncProxyAdded == false) {
										syncProxyAdded = true;
										SyncProxy sp = (SyncProxy) scopeSet.elementAt(k);
										syncProxyList.add(" ");
										syncProxyList.add("\t\t\t<SYNCH_PROXY>");
										syncProxyList.add("\t\t\t\t<UPDATE_RATE>" + sp.getUpdateRate() + "</UPDATE_RATE>");
										syncProxyList.add("\t\t\t</SYNCH_PROXY>");
									}
								}
								else if (scopeSet.elementAt(k) instanceof SyncMaster) //check if component level SyncMaster
									sm = true;
								else if (scopeSet.elementAt(k) instanceof SyncProxyLock) { //check if component level SyncProxyLock
									SyncProxyLock spl = (SyncProxyLock) scopeSet.elementAt(k);
									// Handled once per component, and only when a SyncMaster came
									// earlier in this component's scope sets; each SyncMaster
									// child of the lock then yields its own SYNCH_MASTER block.
									if (sm == true && syncLockHandled == false) {
										syncLockHandled = true;
										Iterator si = spl.iterator();
										while (si.hasNext())
										{
											Object obj = si.next();
											if ((obj instanceof SyncMaster)) {
												syncMasterList.add(" ");
												syncMasterList.add("\t\t\t<SYNCH_MASTER>");
												// getInternal chooses between INTERNAL_LOCK and
												// EXTERNAL_LOCK; both carry the lock's type.
												if (spl.getInternal()) {
													syncMasterList.add(" ");
													syncMasterList.add("\t\t\t\t<INTERNAL_LOCK>");
													syncMasterList.add("\t\t\t\t\t<LOCK_TYPE>" + spl.getLockType() + "</LOCK_TYPE>");
													syncMasterList.add("\t\t\t\t</INTERNAL_LOCK>");
												}
												else {
													syncMasterList.add(" ");
													syncMasterList.add("\t\t\t\t<EXTERNAL_LOCK>");
													syncMasterList.add("\t\t\t\t\t<LOCK_TYPE>" + spl.getLockType() + "</LOCK_TYPE>");
													syncMasterList.add("\t\t\t\t</EXTERNAL_LOCK>");
												}
												syncMasterList.add("\t\t\t\t<SYNC_PROXY_GROUP>");
												syncMasterList.add("\t\t\t\t\t<ID>");
												// The proxy group is named by the lock's hash code,
												// so every block built from this lock shares one
												// group name.
												syncMasterList.add("\t\t\t\t\t\t<NAME>" + spl.hashCode() + "</NAME>");
												syncMasterList.add("\t\t\t\t\t</ID>");
												// Lists each distinct agent owning a component under
												// any SyncProxy child of the lock; an agent reached
												// through several proxies appears once.
												Vector foundApplicationAgentsList = new Vector();
												Iterator s_i = spl.iterator();
												while (s_i.hasNext()) {
													Object o1 = s_i.next();
													if ((o1 instanceof SyncProxy)) {
														Iterator k_il = ((BeanContext) o1).iterator();
														while (k_il.hasNext()) {
															Object agt = k_il.next();
															if (agt instanceof CouplerComponent) {
																CouplerComponent cc = (CouplerComponent) agt;
																if (!foundApplicationAgentsList.contains(cc.getApplicationAgent())) {
																	foundApplicationAgentsList.add(cc.getApplicationAgent());
																	syncMasterList.add("\t\t\t\t\t<COMPONENT_ID>");
																	syncMasterList.add("\t\t\t\t\t\t<NAME>" + cc.getApplicationAgent().getName() + "</NAME>");
																	syncMasterList.add("\t\t\t\t\t</COMPONENT_ID>");
																}
															}
														}
													}
												}
												syncMasterList.add("\t\t\t\t</SYNC_PROXY_GROUP>");
												syncMasterList.add("\t\t\t</SYNCH_MASTER>");
											}
										}
									}
								}
								else if (scopeSet.elementAt(k) instanceof LockOwner) {
									// This component owns a lock, so it gets a SHARED_LOCK entry
									// for its own home and name, and SharedLock entries met later
									// in this component's scan are suppressed.
									sharedLockList.add(" ");
									sharedLockList.add("\t\t\t<SHARED_LOCK>");
									sharedLockList.add("\t\t\t\t<HOME_ID>");
									sharedLockList.add("\t\t\t\t\t<ID>");
									sharedLockList.add("\t\t\t\t\t\t<NAME>" + homeTypeRemap(currentHomeClass) + "</NAME>");
									sharedLockList.add("\t\t\t\t\t</ID>");
									sharedLockList.add("\t\t\t\t</HOME_ID>");
									sharedLockList.add("\t\t\t\t<COMPONENT_ID>");
									sharedLockList.add("\t\t\t\t\t<ID>");
									sharedLockList.add("\t\t\t\t\t\t<NAME>" + aa.getName() + "</NAME>");
									sharedLockList.add("\t\t\t\t\t</ID>");
									sharedLockList.add("\t\t\t\t</COMPONENT_ID>");
									sharedLockList.add("\t\t\t</SHARED_LOCK>");
									sharedLockPrinted = true;
								}
								else if (scopeSet.elementAt(k) instanceof SharedLock) {
									SharedLock mySL = (SharedLock) scopeSet.elementAt(k);
									// For each LockOwner under the shared lock, every child is
									// cast to Port and gives a SHARED_LOCK entry naming that
									// port's agent and its home, unless this component was already
									// listed as a LockOwner.
									Iterator j_i = mySL.iterator();
									while (j_i.hasNext()) {
										Object lo = j_i.next();
										if ((lo instanceof LockOwner)) {

											Iterator k_i = ((BeanContext) lo).iterator();
											while (k_i.hasNext()) {
												Object agt = k_i.next();
												if (sharedLockPrinted == false) {
													sharedLockList.add(" ");
													sharedLockList.add("\t\t\t<SHARED_LOCK>");
													sharedLockList.add("\t\t\t\t<HOME_ID>");
													sharedLockList.add("\t\t\t\t\t<ID>");
													sharedLockList.add("\t\t\t\t\t\t<NAME>" + homeTypeRemap(((Port) agt).getApplicationAgent().getClass()) + "</NAME>");
													sharedLockList.add("\t\t\t\t\t</ID>");
													sharedLockList.add("\t\t\t\t</HOME_ID>");
													sharedLockList.add("\t\t\t\t<COMPONENT_ID>");
													sharedLockList.add("\t\t\t\t\t<ID>");
													sharedLockList.add("\t\t\t\t\t\t<NAME>" + ((Port) agt).getApplicationAgent().getName() + "</NAME>");
													sharedLockList.add("\t\t\t\t\t</ID>");
													sharedLockList.add("\t\t\t\t</COMPONENT_ID>");
													sharedLockList.add("\t\t\t</SHARED_LOCK>");
												}
											}
										}
									}
								}
								else if (scopeSet.elementAt(k) instanceof SimpleLock) {
									SimpleLock sl = (SimpleLock) scopeSet.elementAt(k);
									// Each SimpleLock adds its own entry, so several locks in the
									// scope sets give several entries.
									if (sl.getInternal()) {
										simpleLockList.add(" ");
										simpleLockList.add("\t\t\t<INTERNAL_LOCK>");
										simpleLockList.add("\t\t\t\t<LOCK_TYPE>" + sl.getLockType() + "</LOCK_TYPE>");
										simpleLockList.add("\t\t\t</INTERNAL_LOCK>");
									}
									else {
										// The external branch, like the internal branch, begins
										// with a blank line.
										simpleLockList.add(" ");
										simpleLockList.add("\t\t\t<EXTERNAL_LOCK>");
										simpleLockList.add("\t\t\t\t<LOCK_TYPE>" + sl.getLockType() + "</LOCK_TYPE>");
										simpleLockList.add("\t\t\t</EXTERNAL_LOCK>");
									}
								}
								else if (scopeSet.elementAt(k) instanceof Persistence) {
									Persistence p1 = (Persistence) scopeSet.elementAt(k);
									persistentList.add(" ");
									persistentList.add("\t\t\t<PERSISTENT>");
									persistentList.add("\t\t\t\t<REGION_ID>" + p1.getRegionID() + "</REGION_ID>");
									persistentList.add("\t\t\t\t<SAVE_METHOD_TYPE>" + p1.getSaveMethodType() + "</SAVE_METHOD_TYPE>");
									persistentList.add("\t\t\t\t<CLASSIFIED>" + p1.getClassified() + "</CLASSIFIED>");
									persistentList.add("\t\t\t\t<TRACK_DIRTYNESS>" + p1.getTrackDirtyness() + "</TRACK_DIRTYNESS>");
									// SAVE_RATE_ID and FILTER_TIME are exclusive: getSaveOrFilter
									// true picks the save rate, false the filter time.
									if (p1.getSaveOrFilter() == true)
										persistentList.add("\t\t\t\t<SAVE_RATE_ID>" + p1.getSaveRate() + "</SAVE_RATE_ID>");
									else
										persistentList.add("\t\t\t\t<FILTER_TIME>" + p1.getFilterTime() + "</FILTER_TIME>");
									persistentList.add("\t\t\t\t<DOUBLE_BUFFERED>" + p1.getDoubleBuffered() + "</DOUBLE_BUFFERED>");
									persistentList.add("\t\t\t</PERSISTENT>");
								}
							}

							// readable ports outside facets and receptacles are grouped per agent as well
							if (p.interfaze.getRead() && fr == false) {
								// Same two-level filing by agent class and agent as the receptacle
								// ports above.
								Hashtable pwList = (Hashtable) receptaclesPerAA.get(p.aa.getClass());
								if (pwList == null) {
									pwList = new Hashtable();
									receptaclesPerAA.put(p.aa.getClass(), pwList);
								}
								Vector pws = (Vector) pwList.get(p.aa);
								if (pws == null) {
									pws = new Vector();
									pwList.put(p.aa, pws);
								}
								pws.add(p);
							}

							// one RECEPTACLE entry per writing agent connected to this receptacle
							if (res && clocked == false) {
								// Only unclocked receptacle ports count. Each writing listener is
								// mapped through portsPerPA to its agent, and foundAAList drops
								// agents already listed, so two receptacle ports both fed by agent
								// X give one entry for X.
								Vector propagationListeners = ((CouplerComponent) p.port).protocolAgent.propagationListeners;
								for (int j = 0; j < propagationListeners.size(); j++) {
									ProtocolAgent pa = (ProtocolAgent) propagationListeners.elementAt(j);
									if (pa.getInterface().getWrite()
											&& !foundAAList.contains(((PortWrapper) portsPerPA.get(pa)).aa)) {
										foundAAList.add(((PortWrapper) portsPerPA.get(pa)).aa);
										receptacleList.add("\t\t\t<RECEPTACLE>");
										receptacleList.add("\t\t\t\t<HOME_ID>");
										receptacleList.add("\t\t\t\t\t<ID>");
										receptacleList.add("\t\t\t\t\t\t<NAME>" + homeTypeRemap(((PortWrapper) portsPerPA.get(pa)).aa.getClass()) + "</NAME>");
										receptacleList.add("\t\t\t\t\t</ID>");
										receptacleList.add("\t\t\t\t</HOME_ID>");
										receptacleList.add("\t\t\t\t<COMPONENT_ID>");
										receptacleList.add("\t\t\t\t\t<ID>");
										receptacleList.add("\t\t\t\t\t\t<NAME>" + ((PortWrapper) portsPerPA.get(pa)).aa.getName() + "</NAME>");
										receptacleList.add("\t\t\t\t\t</ID>");
										receptacleList.add("\t\t\t\t</COMPONENT_ID>");
										receptacleList.add("\t\t\t</RECEPTACLE>");
										receptacleList.add("");
									}
								}
							}

							// a writing port supplies an event for every reading listener
							if (p.interfaze.getWrite()) {
								Vector propagationListeners = ((CouplerComponent) p.port).protocolAgent.propagationListeners;
								for (int j = 0; j < propagationListeners.size(); j++) {
									// The fr test sits inside the loop, so Facet and Receptacle
									// ports supply nothing; otherwise a port with two reading
									// listeners yields two EVENT_SUPPLIER blocks with the same
									// event type.
									if (((ProtocolAgent) propagationListeners.elementAt(j)).getInterface().getRead() && fr == false) {
										eventSupplierList.add("\t\t\t<EVENT_SUPPLIER>");
										eventSupplierList.add("\t\t\t\t<EVENT_SET>");
										eventSupplierList.add("\t\t\t\t\t<EVENT>");
										eventSupplierList.add("\t\t\t\t\t\t<!--DATA AVAILABLE-->");
										// The event type is the ID of this port's own interface
										// class, allocated on first use in the same way as the
										// other branches.
										String cID = (String) classID.get(String.valueOf(p.interfaze.getClass()).substring(6));
										if (cID == null) {
											System.out.println("adding new entry");
											classID.put(String.valueOf(p.interfaze.getClass()).substring(6), String.valueOf(currentID + 1));
											cID = String.valueOf(currentID + 1);
											currentID++;
										}
										eventSupplierList.add("\t\t\t\t\t\t<EVENT_TYPE> " + cID + " </EVENT_TYPE>");
										eventSupplierList.add("\t\t\t\t\t</EVENT>");
										eventSupplierList.add("\t\t\t\t</EVENT_SET>");
										eventSupplierList.add("\t\t\t\t<EVENT_PORT_IMPL> FULL_EVENT </EVENT_PORT_IMPL>");
										eventSupplierList.add("\t\t\t</EVENT_SUPPLIER>");
										eventSupplierList.add("");
									}
								}
							}

							boolean timeStamp = false;
							int periodic = 0;
							boolean tick = false;
							boolean eventCorrelation = false;
							// Agent period in milliseconds: 2 s and 500000000 ns give 2000 + 500 =
							// 2500.
							long timePeriod = aa.getPeriodSeconds() * 1000L;
							timePeriod = timePeriod + (aa.getPeriodNanos() / 1000000L);

							if (((ApplicationAgentBase) aa).getPeriodic()) {
								periodic = 1;
							}
							// Only a passive agent's Tick ports count; if the port listens to a
							// clock, getClockAA supplies an agent whose period is printed as the
							// INTERVAL_TIMEOUT.
							if (((ApplicationAgentBase) aa).getActive() == false && (p.port.getInterface() instanceof Tick)) {
								System.out.println("Tick Port found");
								tick = true;
								ApplicationAgent aa1 = getClockAA(p);
								if (aa1 != null) {
									timePeriod = aa1.getPeriodSeconds() * 1000L;
									// This timeout is in microseconds: 2 s and 500000000 ns give
									// 2000 × 1000 + 500000 = 2500000.
									timePeriod = (timePeriod * 1000L) + (aa1.getPeriodNanos() / 1000L);
									intervalTSList.add("\t\t\t<INTERVAL_TIMEOUT> " + timePeriod + " </INTERVAL_TIMEOUT>\n");
								}
							}

							// Event triggers are built only for ports that are neither tick ports
							// nor on a periodic agent.
							if (tick == false && periodic == 0)
							{
								// Walks the state manager chain upward until an ApplicationAgent
								// or the end, casting each other link to StateMgr to continue; any
								// EventMerger whose getTriggerAtAny is false turns event
								// correlation on.
								Object sme = p.sm.upStack;
								while (sme != null && (!(sme instanceof ApplicationAgent))) {
									if ((sme instanceof EventMerger)) {
										if (((EventMerger) sme).getTriggerAtAny() == false)
											eventCorrelation = true;
									}
									sme = ((StateMgr) sme).upStack;
								}
								// Only readable, unclocked ports outside Facets and Receptacles
								// get a trigger, and only when they have listeners; if none of
								// those listeners write, an empty EVENT_SET is still emitted.
								if (p.interfaze.getRead() && p.partOfFacetReceptacle == false && clocked == false) {
									timeStamp = timeStamp | ((ProtocolAgentBase) ((CouplerComponent) p.port).protocolAgent).getPeriodic();
									Vector propagationListeners = ((CouplerComponent) p.port).protocolAgent.propagationListeners;
									if (propagationListeners.size() > 0) {
										eventTriggerList.add("\t\t\t<EVENT_TRIGGER>");
										eventTriggerList.add("\t\t\t\t<EVENT_SET>");
										for (int j = 0; j < propagationListeners.size(); j++)
										{
											ProtocolAgent pa = (ProtocolAgent) propagationListeners.elementAt(j);
											if (pa.getInterface().getWrite() == true) {
												eventTriggerList.add("\t\t\t\t\t<EVENT>");

												// EVENT_TYPE is the reading port's own interface ID,
												// while SUPPLIER_ID names the writing listener's
												// agent found through portsPerPA.
												String entry = String.valueOf(p.interfaze.getClass()).substring(6);
												String cID = (String) classID.get(entry);
												if (cID == null) {
													System.out.println("adding new entry");
													classID.put(String.valueOf(p.interfaze.getClass()).substring(6), String.valueOf(currentID + 1));
													cID = String.valueOf(currentID + 1);
													currentID++;
												}

												eventTriggerList.add(new StringBuffer().append("\t\t\t\t\t\t<EVENT_TYPE> " + cID + " </EVENT_TYPE>").toString());
												eventTriggerList.add("\t\t\t\t\t\t<SUPPLIER_ID>");
												eventTriggerList.add("\t\t\t\t\t\t\t<ID>");
												eventTriggerList.add(new StringBuffer().append("\t\t\t\t\t\t\t\t<NAME> " + ((PortWrapper) portsPerPA.get(pa)).aa.getName() + " </NAME>").toString());
												eventTriggerList.add("\t\t\t\t\t\t\t</ID>");
												eventTriggerList.add("\t\t\t\t\t\t</SUPPLIER_ID>");
												eventTriggerList.add("\t\t\t\t\t</EVENT>");
											}
										}
										eventTriggerList.add("\t\t\t\t</EVENT_SET>");
										if (p.partOfReceptacle == false)
											eventTriggerList.add("\t\t\t\t<EVENT_CORRELATION> " + eventCorrelation + " </EVENT_CORRELATION>");
										eventTriggerList.add("\t\t\t\t<EVENT_PORT_IMPL> FULL_EVENT </EVENT_PORT_IMPL>");
										eventTriggerList.add("\t\t\t</EVENT_TRIGGER>");
										eventTriggerList.add("");
									}
								}

							}
						}
						if (localComponent == false)
						{
							// Lists are written in a fixed order whatever order entries were found
							// in: persistence, receptacles, suppliers, triggers, interval
							// timeouts, distribution proxy and master, simple locks, sync proxy,
							// sync master, shared locks.
							for (int ii = 0; ii < persistentList.size(); ii++)
							{
								writer.println((String) persistentList.elementAt(ii));

							}
							for (int ii = 0; ii < receptacleList.size(); ii++)
							{
								writer.println((String) receptacleList.elementAt(ii));

							}
							for (int ii = 0; ii < eventSupplierList.size(); ii++)
							{
								writer.println((String) eventSupplierList.elementAt(ii));

							}
							for (int ii = 0; ii < eventTriggerList.size(); ii++)
							{
								writer.println((String) eventTriggerList.elementAt(ii));

							}
							for (int ii = 0; ii < intervalTSList.size(); ii++)
							{
								writer.println((String) intervalTSList.elementAt(ii));

							}
							for (int ii = 0; ii < distProxyList.size(); ii++) {
								writer.println((String) distProxyList.elementAt(ii));
							}
							for (int ii = 0; ii < distMasterList.size(); ii++) {
								writer.println((String) distMasterList.elementAt(ii));
							}
							for (int k = 0; k < simpleLockList.size(); k++) {
								writer.println((String) simpleLockList.elementAt(k));
							}
							for (int k = 0; k < syncProxyList.size(); k++) {
								writer.println((String) syncProxyList.elementAt(k));
							}
							for (int ii = 0; ii < syncMasterList.size(); ii++) {
								writer.println((String) syncMasterList.elementAt(ii));
							}
							for (int ii = 0; ii < sharedLockList.size(); ii++) {
								writer.println((String) sharedLockList.elementAt(ii));

							}
						}
						// Every component closes with this same INTERNAL_LOCK entry, in addition
						// to any lock entries gathered above.
						writer.println("\t\t\t<INTERNAL_LOCK>");
						writer.println("\t\t\t\t<LOCK_TYPE>2</LOCK_TYPE>");
						writer.println("\t\t\t</INTERNAL_LOCK>");
						writer.println("\t\t</COMPONENT>");

					}
					writer.println("\t</HOME>");
				}
			}

			writer.println("</PROCESSOR>");
		}
		writer.println("</CONFIGURATION>");
		try {
			// Rewrites classID.txt with every known type, old and new, as "ID name" lines that the
			// loader above reads back; a write failure prints a stack trace after the XML has
			// already been written.
			FileOutputStream fos = new FileOutputStream("classID.txt");
			PrintWriter w = new PrintWriter(fos);
			for (Iterator k = classID.entrySet().iterator(); k.hasNext(); ) {
				Map.Entry e = (Map.Entry) k.next();
				w.println((String) e.getValue() + " " + (String) e.getKey());
			}
			w.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursive method to group all processor, home and components from mellerix
	 */
	public void parseTypeGroups(Object component) {
		// Collects components under the most recent CouplerNode seen in depth-first order.
		// A component found before any node has no processor to go under: the Hashtable refuses
		// the null node key, and the exception is printed.
		if (component == null)
			return;
		// Every element's hash code is recorded, but the check applies only to Couplers, so a
		// component reached twice is filed again and its wrapper added again.
		if (processedElements.contains(new Integer(component.hashCode())) && (component instanceof Coupler)) {
			return;
		} else
			processedElements.add(new Integer(component.hashCode()));
		try {
			if (component instanceof Coupler) {
				// Entering a node makes it the target for every component found from here on.
				if (component instanceof CouplerNode)
					currentNode = (CouplerNode) component;
				Iterator i = ((BeanContext) component).iterator();
				while (i.hasNext()) {
					Object next = i.next();
					parseTypeGroups(next);
				}
				return;
			} else if (component instanceof CouplerComponent) {
				CouplerComponent c = (CouplerComponent) component;
				// Creates the node and agent-class tables on first use; the first component seen
				// for an agent is the one kept in its ComponentWrapper.
				Hashtable typeList = (Hashtable) typesPerNode.get(currentNode);
				if (typeList == null) {
					typeList = new Hashtable();
					typesPerNode.put(currentNode, typeList);
				}
				typeList = (Hashtable) typesPerNode.get(currentNode);

				Hashtable agentList = (Hashtable) typeList.get(c.applicationAgent.getClass());
				if (agentList == null) {
					agentList = new Hashtable();
					typeList.put(c.applicationAgent.getClass(), agentList);
				}
				agentList = (Hashtable) typeList.get(c.applicationAgent.getClass());
				ComponentWrapper cw = new ComponentWrapper();
				cw.component = c;
				cw.node = (CouplerNode) currentNode;
				if (agentList.containsKey(c.applicationAgent) == false)
					agentList.put(c.applicationAgent, cw);

				// Every component gets a fresh wrapper, and these fields are the per-port data
				// print later reads.
				PortWrapper pw = new PortWrapper();
				pw.node = currentNode;
				pw.interfaze = ((CouplerComponent) component).getInterface();
				Vector scopeSet = ((CouplerComponent) component).getInterface().scopeSet;
				pw.pa = ((CouplerComponent) component).protocolAgent;
				pw.sm = ((CouplerComponent) component).stateMgr;
				pw.aa = ((CouplerComponent) component).applicationAgent;
				pw.port = (CouplerComponent) component;

				// Ports without a protocol agent stay out of portsPerPA and portsPerAA, so print
				// never visits them.
				if (pw.pa != null) {
					portsPerPA.put(pw.pa, pw);
					Vector portList = (Vector) portsPerAA.get(pw.aa);
					if (portList == null) {
						portList = new Vector();
						portsPerAA.put(pw.aa, portList);
					}
					portList.add(pw);
				}

				if (pw.port.getInterface() instanceof Tick) System.out.println("Found Tick of portname: " + pw.port.getName());
				// A Tick port on a Clock agent becomes a clock source for getClockAA.
				if (pw.port.getInterface() instanceof Tick && pw.aa instanceof Clock) {
					if (clockPortList.contains(pw) == false) {
						System.out.println("Adding the clock port: " + pw.port.getName());
						clockPortList.add(pw);
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Resolves a class by name, rethrowing a missing class as NoClassDefFoundError so callers need
	 * no checked-exception handling.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
