/*
 * Turns a tree of coupler components into one C source file per process. processComponent walks
 * the tree, collects ports and agent objects into a pending ProcessEntry, and hands that entry to
 * the next Process it meets; it also records each agent class so its header can be included. close
 * then writes a main function for every recorded process. That function declares a struct per
 * agent, calls Init functions fed from bean properties, and registers listeners, which
 * traverseListeners finds and an anonymous Visitor emits. It ends by starting and joining one
 * realtime thread per active port. All processComponent calls must come before close, since close
 * reads only what the walk collected.
 */
package mellerix;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CGenerator extends CouplerHelper {

    /**
     * Reassigned to a fresh output file for each process in close, and closed when that process's
     * file is finished.
     */
    PrintWriter writer;

    /**
     * Prefix put in front of every generated file name: "out/" yields "out/Main0.c" for the first
     * process named Main.
     */
    String fName;

    /**
     * A process gets an entry at most once, because processComponent stores one only when the
     * process has none yet.
     */
    Hashtable processes = new Hashtable(); // maps process objects to processEntry

    Vector elements = new Vector();

    Vector atoms = new Vector();
    
    /**
     * Names are kept without their package, and the list is shared by all processes, so every
     * generated file includes the header of every agent class seen anywhere in the tree.
     */
    Vector classes = new Vector(); // maintains the unique list of .h files

    /**
     * Lets processComponent handle a component only once per generator, even when it is reached
     * through several parents.
     */
    Vector processedComponents = new Vector();

    /**
     * Gathers the ports and agents seen since the last Process was recorded. It is created lazily
     * when a port or agent arrives, then handed to the next unrecorded Process and reset to null.
     */
    ProcessEntry currentProcessEntry;

    /**
     * Listener objects already reached by traverseListeners. close clears it before weaving each
     * process, so within one process an agent shared by several ports is visited once.
     */
    Vector visited = new Vector();

    /**
     * Finds a JavaBeans property by name and calls its getter with no arguments. Returns null when
     * the class has no such property, when the property has no read method, or when introspection
     * or the call throws; the stack trace is printed in that last case. close treats null as "keep
     * the default value".
     */
    private Object getPropertyValue(Object object, String propName) {
	BeanInfo bi;
	try {
	    Object value = null;
	    bi = Introspector.getBeanInfo(object.getClass());
	    PropertyDescriptor [] pds = bi.getPropertyDescriptors();
	    Object retBD = null;
	    Object [] emptyArguments = {};
	    int rc = 0;
	    for (int i = 0; i < pds.length; i++) {
	       PropertyDescriptor pdInstance = pds[i];
	       if (pdInstance.getName().equals(propName)) {
		   rc = 1;
		   Method readMethod = pdInstance.getReadMethod();
		   if (readMethod != null) {
		       // Method.invoke boxes primitive results, so a long getter arrives as a Long, which
		       // is what the casts in close expect.
		       value = readMethod.invoke(object, emptyArguments);
		       break;
		   }
	       }
	    }
	    return value;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Only the file-name prefix is kept. close appends the process name directly to it, so any
     * separator must already be part of fName.
     */
    public CGenerator(String fName, String extension)
    {
	this.fName = fName;

	// reset processed components
	processedComponents.clear();
    }

    /**
     * Starts the tree walk; depth is passed through the recursion unchanged.
     */
    public void processComponent(Object component) {
	processComponent(component,"");
    }

    /**
     * These Class objects are resolved on first use through classForName and cached in static
     * fields, so every generator instance shares them.
     */
    static Class processClass;
    static Class couplerClass;
    static Class applicationAgentClass;
    static Class protocolAgentClass;
    static Class stateMgrClass;
    static Class applicationAgentBaseClass;

    /**
     * Sorts one component by its runtime class, then either descends into its children or records
     * it. Kinds matching no branch are ignored. Exceptions are printed and swallowed, but the
     * NoClassDefFoundError from classForName is an Error and is not caught here.
     */
    public void processComponent(Object component, String depth) {

	// Must run before the add below. Vector.contains compares with equals, so two distinct but
	// equal components count as one.
	if (processedComponents.contains(component))
	    return;
	
	System.out.println("PROCESSING: " + component);

	processedComponents.add(component);

	// The fully qualified name, such as "mellerix.Port", is used for the exact match below and to
	// load the class through CouplerLoader for the subtype tests.
	String cls = component.getClass().getName();

	try {

	    // attach the collected entry to the process
	    
	    if ((processClass == null ? (processClass = classForName("mellerix.Process")) : processClass)
		.isAssignableFrom(CouplerLoader.instance().loadClass(cls))) {

		// This test runs before the Coupler branch, so the attached entry holds the ports and
		// agents processed before this component. If no entry is pending, nothing is stored, and
		// close writes no file for this process.
		ProcessEntry processEntry = (ProcessEntry) processes.get(component);
		if (processEntry == null) {
		    // record each process
		    if (currentProcessEntry != null) {
			processes.put(component, currentProcessEntry);
			currentProcessEntry = null;
		    }
		}
	    }

	    // process all mellerix

	    if ((couplerClass == null ? (couplerClass = classForName("mellerix.Coupler")) : couplerClass)
		.isAssignableFrom(CouplerLoader.instance().loadClass(cls))) {
		// Children are walked depth-first in the context's iteration order. The return keeps a
		// container from also being treated as a port or an agent.
		Iterator e = ((BeanContext) component).iterator();
		while (e.hasNext()) {
		    Object obj = e.next();
		    processComponent(obj, depth);
		}
		return;
	    }

	    // walk ports, recording them in the current entry

	    else if (cls.equals("mellerix.Port")) {
		// Ports are matched by exact class name, so subclasses of Port are not collected here. The
		// port is added before its children, so it comes ahead of any agent found inside it.
		if (currentProcessEntry == null)
		    currentProcessEntry = new ProcessEntry();
		currentProcessEntry.elements.add(component);
		Iterator e = ((BeanContext) component).iterator();
		while (e.hasNext()) {
		    Object obj = e.next();
		    processComponent(obj, depth);
		}
		return;
	    }
	    
	    else if ((applicationAgentClass == null ? (applicationAgentClass = classForName("mellerix.ApplicationAgent")) : applicationAgentClass)
		     .isAssignableFrom(CouplerLoader.instance().loadClass(cls))
		     || (protocolAgentClass == null ? (protocolAgentClass = classForName("mellerix.ProtocolAgent")) : protocolAgentClass)
		     .isAssignableFrom(CouplerLoader.instance().loadClass(cls))
		     || (stateMgrClass == null ? (stateMgrClass = classForName("mellerix.StateMgr")) : stateMgrClass)
		     .isAssignableFrom(CouplerLoader.instance().loadClass(cls))
		     ) {

		// record the class
		
		String className = cls;
		
		// Strips the package, e.g. "mellerix.StateMgr" becomes "StateMgr", which is both the
		// header and the C struct name.
		if (className.lastIndexOf('.') != -1)
		    className = className.substring(className.lastIndexOf('.') + 1);
		
		if (classes.contains(className) == false)
		    classes.add(className);
		
		// record application agent or protocol or state manager pointers
		
		if (currentProcessEntry == null)
		    currentProcessEntry = new ProcessEntry();
		// Duplicate atoms are skipped, so each one later gets exactly one struct declaration and
		// one Init call.
		if (currentProcessEntry.atoms.contains(component) == false)
		    currentProcessEntry.atoms.add(component);

	    }
	    
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Walks the listener graph depth-first from m, handing each protocol agent, application agent
     * or state manager to visitor before following that object's outgoing listeners.
     */
    public void traverseListeners (StateChangedListener m, Visitor visitor)
    {
	// guard against infinite recursion

	if (visited.contains(m))
	    return;
	// The mark is set before the type test, so a non-agent listener, or null, is recorded and then
	// ignored on every later encounter as well.
	visited.add(m);
	
	// visit each listener

	if (!(((m instanceof ProtocolAgent)
	     || (m instanceof ApplicationAgent)
	      || (m instanceof StateMgr))))
	    return;

	visitor.visit(m);

	// State-change listeners are followed before propagation listeners, and this order decides the
	// order in which the visitor writes edges.
	if (m instanceof ProtocolAgent) {
	    ProtocolAgent protocolAgent = (ProtocolAgent) m;
		
	    // iterate through all dependents back hooking up state changes
		
	    int e = protocolAgent.listeners.size();
	    for (int i = 0; i < e; i++) {
		traverseListeners((StateChangedListener) protocolAgent.listeners.elementAt(i), visitor);
	    }

	    // iterate through the list of forward propagation pointers
	    e = protocolAgent.propagationListeners.size();
	    for (int i = 0; i < e; i++) {
		traverseListeners((StateChangedListener) protocolAgent.propagationListeners.elementAt(i), visitor);
	    }

	    return;
	}

	else if (m instanceof ApplicationAgent) {

	    ApplicationAgent applicationAgent = (ApplicationAgent) m;

	    // Follows the listeners of every interface wrapper in interfaceSet, in the map's iteration
	    // order.
	    Iterator i = applicationAgent.interfaceSet.values().iterator();
	    while (i.hasNext()) {
		InterfaceWrapper wrapper = (InterfaceWrapper) i.next();
		int size = wrapper.listeners.size();
		for (int j = 0; j < size; j++) {
		    traverseListeners((StateChangedListener) wrapper.listeners.elementAt(j), visitor);
		}
	    }

	    return;
	}

	else if (m instanceof StateMgr) {
	    
	    StateMgr stateManager = (StateMgr) m;

	    // Same walk as for application agents, over this state manager's interface wrappers.
	    Iterator i = stateManager.interfaceSet.values().iterator();
	    while (i.hasNext()) {
		InterfaceWrapper wrapper = (InterfaceWrapper) i.next();
		int size = wrapper.listeners.size();
		for (int j = 0; j < size; j++) {
		    traverseListeners((StateChangedListener) wrapper.listeners.elementAt(j), visitor);
		}
	    }

	    return;
	}
    }


    /**
     * Writes one C file per recorded process. Processes come out in Hashtable order, so the
     * numeric suffix a process receives is not tied to the order in which processes were found. If
     * a file cannot be opened, that process is skipped, but its index is still used up.
     */
    public void close() {

	// iterate through processes creating a .c file for each process

	int processIndex = 0;
	Iterator it = processes.entrySet().iterator();
	while (it.hasNext()) {
	    Map.Entry entry = (Map.Entry) it.next();
	    ProcessEntry processEntry = (ProcessEntry) entry.getValue();
	    Process process = (Process) entry.getKey();

	    // build the file name for the process

	    try {
		// fName "out/", a process named "Main" and index 0 give "out/Main0.c". The index keeps two
		// processes with the same name from writing to the same file.
		String fileName = fName + process.getName() + Integer.toString(processIndex++) + ".c";
		writer = new PrintWriter(new FileOutputStream(fileName));
	    } catch (Exception e) {
		e.printStackTrace();
		continue;
	    }

	    // If opening the file failed, this process was skipped above.
	    writer.println("#include <stdio.h>");

	    // Includes headers from classes, which covers the whole tree and not just this process.
	    for (int i = 0, e = classes.size(); i < e; i++) {
		writer.println("#include \"" + (String) classes.elementAt(i) + ".h\"");
	    }

	    // insert main method header
	    writer.println("");
	    writer.println("int main()");
	    writer.println("{");

	    // temp variable declaration

	    writer.println(" int i;");
	    writer.println(" void *r;");
	    writer.println(" struct timespec compute_time;");
	    writer.println(" struct timespec period;");
	    writer.println(" struct timespec deadline;");
	    writer.println(" struct timespec blocking_time;");
	    writer.println(" struct timespec start_time;");
	    writer.println("");

	    // iterate through atoms writing companion structures

	    for (int i = 0, e = processEntry.atoms.size(); i < e; i++) {

		Object atomComponent = processEntry.atoms.elementAt(i);
		String cls = atomComponent.getClass().getName();
		String atomComponentName = cls;
		if (atomComponentName.lastIndexOf('.') != -1)
		    atomComponentName = atomComponentName.substring(atomComponentName.lastIndexOf('.') + 1);

		// Each atom's companion is its short class name plus its hash code: a StateMgr with hash
		// 42 gives "struct StateMgr StateMgr42;". The Init, listener and thread lines below
		// rebuild the name the same way, so any change must be made everywhere.
		String atomCompanionName = atomComponentName + Integer.toString(atomComponent.hashCode());

		try {

		    // protocol agents & application agents require a -HashValue inserted
		    if ((applicationAgentClass == null ? (applicationAgentClass = classForName("mellerix.ApplicationAgent")) : applicationAgentClass)
			.isAssignableFrom(CouplerLoader.instance().loadClass(cls))
			|| (protocolAgentClass == null ? (protocolAgentClass = classForName("mellerix.ProtocolAgent")) : protocolAgentClass)
			.isAssignableFrom(CouplerLoader.instance().loadClass(cls))
			|| (stateMgrClass == null ? (stateMgrClass = classForName("mellerix.StateMgr")) : stateMgrClass)
			.isAssignableFrom(CouplerLoader.instance().loadClass(cls))
			) {
			writer.println("struct " + atomComponentName + " " + atomCompanionName + ";");
		    }

		} catch (Exception e1) {
		    e1.printStackTrace();
		}
	    }

	    // count the active ports, each one gets a thread

	    int count = 0;
	    // Counts ports whose getActive is true. The start loop further down applies the same test
	    // to the same elements, so the threads array size matches the number of slots it fills.
	    for (int i = 0, e = processEntry.elements.size(); i < e; i++) {

		Object component = processEntry.elements.elementAt(i);

		if (component instanceof Port) {
		    Port port = (Port) component;
		    if (port.getActive())
			count++;
		}
	    }

	    writer.println(" struct RealtimeThread *threads[" + count + "];");

	    writer.println("");

	    // write the companions with their initialization string

	    for (int i = 0, e = processEntry.atoms.size(); i < e; i++) {

		Object atomComponent = processEntry.atoms.elementAt(i);
		String cls = atomComponent.getClass().getName();
		String atomComponentName = cls;
		if (atomComponentName.lastIndexOf('.') != -1)
		    atomComponentName = atomComponentName.substring(atomComponentName.lastIndexOf('.') + 1);

		String atomCompanionName = atomComponentName + Integer.toString(atomComponent.hashCode());

		try {
		    // Only agents take timing parameters. State managers fall to the else branch and get a
		    // one-argument Init.
		    if ((applicationAgentClass == null ? (applicationAgentClass = classForName("mellerix.ApplicationAgent")) : applicationAgentClass)
			.isAssignableFrom(CouplerLoader.instance().loadClass(cls))
			|| (protocolAgentClass == null ? (protocolAgentClass = classForName("mellerix.ProtocolAgent")) : protocolAgentClass)
			.isAssignableFrom(CouplerLoader.instance().loadClass(cls))) {
			// Each time value defaults to zero and each flag to false when the bean has no
			// readable property of that name. A property of another type fails its cast, and the
			// catch below then skips this atom's Init.
			long costNanos = 0;
			long costSeconds = 0;
			long periodNanos = 0;
			long periodSeconds = 0;
			long deadlineSeconds = 0;
			long deadlineNanos = 0;
			boolean waitForInput = false;
			Object tmp = null;

			if ((tmp = getPropertyValue(atomComponent, "periodSeconds")) != null)
			    periodSeconds = ((Long)tmp).longValue();
			if ((tmp = getPropertyValue(atomComponent, "periodNanos")) != null)
			    periodNanos = ((Long)tmp).longValue();
			if ((tmp = getPropertyValue(atomComponent, "costSeconds")) != null)
			    costSeconds = ((Long)tmp).longValue();
			if ((tmp = getPropertyValue(atomComponent, "costNanos")) != null)
			    costNanos = ((Long)tmp).longValue();
			if ((tmp = getPropertyValue(atomComponent, "deadlineSeconds")) != null)
			    deadlineSeconds = ((Long)tmp).longValue();
			if ((tmp = getPropertyValue(atomComponent, "deadlineNanos")) != null)
			    deadlineNanos = ((Long)tmp).longValue();

			boolean active = false;
			if ((tmp = getPropertyValue(atomComponent, "active")) != null)
			    active = ((Boolean)tmp).booleanValue();
			boolean periodic = false;
			if ((tmp = getPropertyValue(atomComponent, "periodic")) != null)
			    periodic = ((Boolean)tmp).booleanValue();
			if ((tmp = getPropertyValue(atomComponent, "waitForInput")) != null)
			    waitForInput = ((Boolean)tmp).booleanValue();

			// write out a section of the initialization string

                        writer.println("compute_time.tv_sec = " + costSeconds + ";");
                        // All atoms reuse the same C temporaries, which are reassigned just before
                        // each Init call, so every call sees its own atom's values at that moment.
                        writer.println("compute_time.tv_nsec = " + costNanos + ";");
                        writer.println("period.tv_sec = " + periodSeconds + ";");
                        writer.println("period.tv_nsec = " + periodNanos + ";");
                        writer.println("deadline.tv_sec = " + deadlineSeconds + ";");
                        writer.println("deadline.tv_nsec = " + deadlineNanos + ";");
                        writer.println("blocking_time.tv_sec = 0;");
                        writer.println("blocking_time.tv_nsec = 0;");
                        writer.println("start_time.tv_sec = 0;");
                        writer.println("start_time.tv_nsec = 0;");
			writer.println("");

			// have the application agent perform some initialization

			if ((applicationAgentClass == null ? (applicationAgentClass = classForName("mellerix.ApplicationAgent")) : applicationAgentClass)
			    .isAssignableFrom(CouplerLoader.instance().loadClass(cls)))
			{
			    // Application agents are tested first, so a class that is both kinds gets this
			    // form. The arguments are the companion address, the five timespec addresses, and
			    // then active, periodic and waitForInput as 0 or 1 literals.
			    writer.println(atomComponentName + "Init(&" + atomCompanionName + ", "
				       + " &compute_time, "
				       + "&period, "
				       + "&deadline, "
				       + "&blocking_time, "
				       + "&start_time, "
				       + (active ? "1" : "0") + ", "
				       + (periodic ? "1" : "0") + " , " 
				       + (waitForInput ? "1" : "0") + ");");
			} else {

			    // protocol agents are a little different - they contain state changed listener and so require a special call to their xxxInit function

			    ProtocolAgentBase protocolAgent = (ProtocolAgentBase) atomComponent;

			    // The protocol form also passes a callback and the companion's own address before
			    // the timing arguments, and the interface name and read flag after the flags.
			    String tmp1 = protocolAgent.getInterface().getClass().getName();
			    // Drops only up to the first dot, e.g. "mellerix.Foo" gives "Foo", but "a.b.Foo"
			    // gives "b.Foo".
			    tmp1 = tmp1.substring(tmp1.indexOf('.') + 1,tmp1.length());
			    boolean read = protocolAgent.getInterface().getRead();

			    writer.println(atomComponentName + "Init(&" + atomCompanionName + ", "
				       + "ProtocolAgentBase_processStateChangeEvent, "
				       + "&" + atomCompanionName + ", "
				       + "&compute_time, "
				       + "&period, "
				       + "&deadline, "
				       + "&blocking_time, "
				       + "&start_time, "
				       + (active ? "1" : "0") + ", "
				       + (periodic ? "1" : "0") + " , " 
				       + (waitForInput ? "1" : "0") + " , "
				       + "\"" + tmp1 + "\" , "
				       + (read ? "1" : "0")
				       + ");");
			}
		    } else {

			// everything else only needs its companion passed in

			writer.println(atomComponentName + "Init(&" + atomCompanionName + ");\n");
		    }

		    // A blank line separates each atom's block in the generated code.
		    writer.println("");

		} catch (Exception e1) {
		    e1.printStackTrace();
		}
	    }

	    // weave the state change and propagation listeners between the atoms of this process

	    final ProcessEntry pentry = processEntry;
	    // Final copies let the anonymous visitor use this process's entry and writer. weavedEdges
	    // is created anew for each process, so duplicate suppression never spans files.
	    final PrintWriter pwriter = writer;
	    final Vector weavedEdges = new Vector(); // edges already written, keyed by interface and hash pair

	    // traverseListeners calls this for each agent it reaches, and it writes the C
	    // registrations linking that source to each of its listeners. Each link is recorded under
	    // a key so that, when the walk later reaches the other end, the same pair is not written
	    // again.
	    Visitor visitor = new Visitor() {
		    public void visit(Object source) {

			// only atoms of this process are woven
			if (!pentry.atoms.contains(source))
			    return;

			String sourceName = source.getClass().getName();
			pwriter.println("\n\n// ** FROM " + source + "\n");
			if (sourceName.lastIndexOf('.') != -1)
			    sourceName = sourceName.substring(sourceName.lastIndexOf('.') + 1, sourceName.length());

			if (source instanceof ProtocolAgent) {
			    ProtocolAgent protocolAgent = (ProtocolAgent) source;
			    String interfaceName = protocolAgent.getInterface().getClass().getName();
			    if (interfaceName.lastIndexOf('.') != -1)
				interfaceName = interfaceName.substring(interfaceName.lastIndexOf('.') + 1, interfaceName.length());

			    for (int j = 0; j < protocolAgent.listeners.size(); j++) {
				Object listener = protocolAgent.listeners.elementAt(j);
				String listenerName = listener.getClass().getName();
				if (listenerName.lastIndexOf('.') != -1)
				    listenerName = listenerName.substring(listenerName.lastIndexOf('.') + 1, listenerName.length());

				// an edge is identified by the interface and both hashes, lower first
				String hashPair = listener.hashCode() > source.hashCode()
				    ? Integer.toString(source.hashCode()) + Integer.toString(listener.hashCode())
				    : Integer.toString(listener.hashCode()) + Integer.toString(source.hashCode());
				// Interface "Foo" with source hash 7 and listener hash 3 gives "Foo37". When 3 is
				// the source, the key is also "Foo37", so the pair is written only once.
				String edge = interfaceName + hashPair;

				if (!weavedEdges.contains(edge)) {
				    weavedEdges.add(edge);
				    // Registers both directions. The listener hears the agent's changes through
				    // StateManagerBase_stateChange, and the agent hears the listener's through
				    // ProtocolAgentBase_stateChange.
				    pwriter.println("addStateChangeListener(&" + sourceName + Integer.toString(source.hashCode()) + ".stateChangeSource,\n"
						    + "&" + listenerName + Integer.toString(listener.hashCode()) + ","
						    + "StateManagerBase_stateChange,"
						    + "\"" + interfaceName + "\");");
				    pwriter.println("addStateChangeListener(&" + listenerName + Integer.toString(listener.hashCode()) + ".stateChangeSource,\n"
						    + "&" + sourceName + Integer.toString(source.hashCode()) + ","
						    + "ProtocolAgentBase_stateChange,"
						    + "\"" + interfaceName + "\");");
				}
			    }

			    for (int j = 0; j < protocolAgent.propagationListeners.size(); j++) {
				Object listener = protocolAgent.propagationListeners.elementAt(j);
				String listenerName = listener.getClass().getName();
				if (listenerName.lastIndexOf('.') != -1)
				    listenerName = listenerName.substring(listenerName.lastIndexOf('.') + 1, listenerName.length());

				String hashPair = listener.hashCode() > source.hashCode()
				    ? Integer.toString(source.hashCode()) + Integer.toString(listener.hashCode())
				    : Integer.toString(listener.hashCode()) + Integer.toString(source.hashCode());
				String edge = interfaceName + hashPair;

				// Propagation links share weavedEdges and the key format with state-change links.
				// A propagation link over the same interface and pair as a state-change link
				// already written is therefore skipped.
				if (!weavedEdges.contains(edge)) {
				    weavedEdges.add(edge);
				    // If the listener belongs to this process, both directions are registered,
				    // with the second if below adding the reverse. Otherwise only the call feeding
				    // the listener's propagation source into this agent is written.
				    if (pentry.atoms.contains(listener)) {
					pwriter.println("addStatePropagationListener(&" + sourceName + Integer.toString(source.hashCode()) + ".statePropagationSource,"
							+ "&" + listenerName + Integer.toString(listener.hashCode()) + ","
							+ "ProtocolAgentBase_statePropagated,"
							+ " \"" + interfaceName + "\");\n");
				    } else {
					pwriter.println("addStatePropagationListener(&" + listenerName + Integer.toString(listener.hashCode()) + ".statePropagationSource,"
							+ "&" + sourceName + Integer.toString(source.hashCode()) + ","
							+ "ProtocolAgentBase_statePropagated,"
							+ " \"" + interfaceName + "\");\n");
				    }
				    if (pentry.atoms.contains(listener)) {
					pwriter.println("addStatePropagationListener(&" + listenerName + Integer.toString(listener.hashCode()) + ".statePropagationSource,"
							+ "&" + sourceName + Integer.toString(source.hashCode()) + ","
							+ "ProtocolAgentBase_statePropagated,"
							+ " \"" + interfaceName + "\");\n");
				    }
				}
			    }

			    return;
			}

			if (source instanceof ApplicationAgent) {
			    Iterator w = ((ApplicationAgent) source).interfaceSet.values().iterator();
			    while (w.hasNext()) {
				InterfaceWrapper wrapper = (InterfaceWrapper) w.next();
				String interfaceName = wrapper.interfaze.getClass().getName();
				if (interfaceName.lastIndexOf('.') != -1)
				    interfaceName = interfaceName.substring(interfaceName.lastIndexOf('.') + 1, interfaceName.length());

				for (int j = 0; j < wrapper.listeners.size(); j++) {
				    Object listener = wrapper.listeners.elementAt(j);
				    String listenerName = listener.getClass().getName();
				    if (listenerName.lastIndexOf('.') != -1)
					listenerName = listenerName.substring(listenerName.lastIndexOf('.') + 1, listenerName.length());

				    String hashPair = listener.hashCode() > source.hashCode()
					? Integer.toString(source.hashCode()) + Integer.toString(listener.hashCode())
					: Integer.toString(listener.hashCode()) + Integer.toString(source.hashCode());
				    String edge = interfaceName + hashPair;

				    if (!weavedEdges.contains(edge)) {
					weavedEdges.add(edge);
					// Application agents keep their state-change source in an embedded
					// applicationAgentBase member, so both the source path and the callback target
					// go through that member.
					pwriter.println("addStateChangeListener(&" + sourceName + Integer.toString(source.hashCode()) + ".applicationAgentBase.stateChangeSource,\n"
							+ "&" + listenerName + Integer.toString(listener.hashCode()) + ","
							+ "StateManagerBase_stateChange,"
							+ "\"" + interfaceName + "\");");
					pwriter.println("addStateChangeListener(&" + listenerName + Integer.toString(listener.hashCode()) + ".stateChangeSource,\n"
							+ "&" + sourceName + Integer.toString(source.hashCode()) + ".applicationAgentBase,"
							+ "ApplicationAgentBase_stateChange,"
							+ "\"" + interfaceName + "\");");
				    }
				}
			    }

			    return;
			}

			if (source instanceof StateMgr) {
			    Iterator w = ((StateMgr) source).interfaceSet.values().iterator();
			    while (w.hasNext()) {
				InterfaceWrapper wrapper = (InterfaceWrapper) w.next();
				String interfaceName = wrapper.interfaze.getClass().getName();
				if (interfaceName.lastIndexOf('.') != -1)
				    interfaceName = interfaceName.substring(interfaceName.lastIndexOf('.') + 1, interfaceName.length());

				for (int j = 0; j < wrapper.listeners.size(); j++) {
				    Object listener = wrapper.listeners.elementAt(j);
				    String listenerName = listener.getClass().getName();
				    if (listenerName.lastIndexOf('.') != -1)
					listenerName = listenerName.substring(listenerName.lastIndexOf('.') + 1, listenerName.length());

				    String hashPair = listener.hashCode() > source.hashCode()
					? Integer.toString(source.hashCode()) + Integer.toString(listener.hashCode())
					: Integer.toString(listener.hashCode()) + Integer.toString(source.hashCode());
				    String edge = interfaceName + hashPair;

				    if (!weavedEdges.contains(edge)) {
					weavedEdges.add(edge);

					// application agents keep their state change source in an embedded base
					boolean applicationAgentBase = (applicationAgentBaseClass == null
									? (applicationAgentBaseClass = classForName("mellerix.ApplicationAgentBase"))
									: applicationAgentBaseClass).isAssignableFrom(listener.getClass());

					// The listener side uses either the embedded applicationAgentBase with
					// ApplicationAgentBase_stateChange, or the plain companion with
					// ProtocolAgentBase_stateChange.
					pwriter.println("addStateChangeListener(&" + sourceName + Integer.toString(source.hashCode()) + ".stateChangeSource,\n"
							+ "&" + listenerName + Integer.toString(listener.hashCode())
							+ (applicationAgentBase ? ".applicationAgentBase," : ",")
							+ (applicationAgentBase ? "ApplicationAgentBase" : "ProtocolAgentBase")
							+ "_stateChange,"
							+ "\"" + interfaceName + "\");");
					pwriter.println("addStateChangeListener(&" + listenerName + Integer.toString(listener.hashCode())
							+ (applicationAgentBase ? ".applicationAgentBase" : "")
							+ ".stateChangeSource,\n"
							+ "&" + sourceName + Integer.toString(source.hashCode()) + ","
							+ "StateManagerBase_stateChange,"
							+ "\"" + interfaceName + "\");");
				    }
				}
			    }

			    return;
			}
		    }
		};

	    // Cleared for each process, so agents already reached while weaving an earlier file are
	    // visited again for this one.
	    visited.clear();
	    // Weaving starts from each port's protocol agent, in collection order. visited is shared
	    // across these calls, so an agent reachable from two ports is woven once.
	    for (int i = 0, e = processEntry.elements.size(); i < e; i++) {

		Object component = processEntry.elements.elementAt(i);

		if (component instanceof Port) {
		    Port port = (Port) component;
		    System.out.println("WEAVING port(" + port + ") PA(" + port.getProtocolAgent() + ")");
		    traverseListeners(port.getProtocolAgent(), visitor);
		}
	    }
	    
	    // now iterate through PAs starting threads in the process

	    int threadIndex = 0;

	    // Threads are started only for active ports, each through the realtimeThread member of its
	    // protocol agent's companion. Each thread is stored so the join loop can wait on it.
	    for (int i = 0, e = processEntry.elements.size(); i < e; i++) {

		Object component = processEntry.elements.elementAt(i);

		if (component instanceof Port) {

		    Port port = (Port) component;

		    ApplicationAgent applicationAgent = port.getApplicationAgent();
		    ProtocolAgent protocolAgent = port.getProtocolAgent();

		    System.out.println(" SETUP port(" + port + ") PA(" + protocolAgent + ")");

		    if (port.getActive()) {

			String tmp1 = applicationAgent.getClass().getName();
			String tmp2 = protocolAgent.getClass().getName();

			String applicationHashName = tmp1;
			String companionPAName = tmp2;
		    
			if (applicationHashName.lastIndexOf('.') != -1)
			    applicationHashName = applicationHashName.substring(applicationHashName.lastIndexOf('.') + 1);
		    
			if (companionPAName.lastIndexOf('.') != -1)
			    companionPAName = companionPAName.substring(companionPAName.lastIndexOf('.') + 1);
			
			// fire it up
			
			writer.println("start(&" + companionPAName + Integer.toString(protocolAgent.hashCode()) + ".realtimeThread" + ");");
			// After this loop, threadIndex equals the number of threads started, and it bounds the
			// join loop below.
			writer.println(" threads[" + threadIndex++ + "]" + " = &" + companionPAName + Integer.toString(protocolAgent.hashCode()) + ".realtimeThread;");
			
		    }
		}
	    }

	    // now iterate through PAs joining                                                                                                                                  

	    writer.println("for (i=0; i< " + threadIndex + " ; i++)");
	    // The generated main waits for every started thread, in start order, before returning 0.
	    writer.println("{");
	    writer.println("waitForCompletion(threads[i]);");
	    writer.println("}");

	    writer.println(" return 0;");

	    // add the closing pice

	    writer.println("}");
	    
	    // Closes this process's file; the next iteration opens a new one into writer.
	    writer.close();

	    // skip over to the next one...

	}
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError. Because that is an Error, a missing
     * class gets past the catch (Exception) blocks in processComponent and close and reaches the
     * caller.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
