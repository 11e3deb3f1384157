/*
 * Builds an EPM XML description of a deployed system and writes it to a file. generateEPM first
 * calls getHardware, which walks the system's BeanContext tree recursively. The walk gives each
 * network, processor and assigned process an id and records which processors sit on which network
 * and which processes run on which processor. For reader and report agents, it also records
 * input/output elements found through processIOBlock and getConnectedPorts. The collected lists
 * are then printed in order as process, processor and network elements.
 */
package mellerix;

import java.beans.beancontext.BeanContext;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Automatic EPM generator class.
 *
 *
 */
public class EPMGenerator {

  /**
   * Maps each visited network, processor and assigned process to its generated id string ("id0",
   * "id1", ...).
   */
  Hashtable _ids;
  Vector processors;
  Vector processes;
  Vector networks;
  /**
   * Relation tables filled during the walk; keys are the objects themselves and values are id
   * strings or vectors of id strings, while processToNamedPipe holds vectors of XML element
   * strings per process.
   */
  Hashtable networkToProcessor;
  Hashtable processorToNetwork;
  Hashtable  processorToProcess;  
  Hashtable processToProcessor;
  Hashtable processToNamedPipe;
  /**
   * Hash codes of objects already visited, so the recursive walk does not revisit shared or cyclic
   * children such as agents reached again through their ports.
   */
  Vector processedElements;
  /**
   * Next id number; it is incremented in visit order, so ids depend on the iteration order of the
   * BeanContexts.
   */
  int currentID;
  /**
   * Enclosing network, processor and process at the current point of the walk, used to link each
   * child to its parent.
   */
  Network currentNetwork;
  CouplerNode currentProcessor;
  Process currentProcess;
  String epmFilename;

  /**
   * Maps a Process to an Integer; processes without an entry are left out of the walk and the
   * output.
   */
  Hashtable processAssignment;
  
  Object sysObj;
  
  // Constructor
  public EPMGenerator(String filename, Object sysObj, Hashtable processAssignment) {
    this.sysObj = sysObj;
    epmFilename = filename;
    this.processAssignment = processAssignment;
	_ids = new Hashtable();
    networks = new Vector();
    processors = new Vector();
    processes = new Vector();
    processToNamedPipe = new Hashtable();
    processToProcessor = new Hashtable();
    processorToProcess = new Hashtable();
    processorToNetwork = new Hashtable();
    networkToProcessor = new Hashtable();

    processedElements = new Vector();
    currentID = 0;
    currentProcessor = null;
    currentNetwork = null;
    currentProcess = null;
  }

  /**
   * Returns true if any member of the interface's scope set is a DataConstantCoupler, meaning the
   * port takes a constant parameter rather than a data flow.
   */
  public boolean checkParameter(DataFlowInterface dfi) {
    Vector cs = dfi.scopeSet;

    for (int i=0; i<cs.size(); i++)
      if (cs.get(i) instanceof DataConstantCoupler)
	return true;

    return false;
  }

  /**
   * Collects the interfaces at the other end of this port's data flow. For each DataFlowCoupler
   * scoping the port, it scans its protocol agent's propagation listeners. It keeps a listener's
   * interface when that interface reads what this port writes and is scoped by the same coupler
   * instance. Each interface is added once.
   */
  public Vector getConnectedPorts(Port p) {
    Vector ports = new Vector();
    Vector scopeSet = p.getInterface().scopeSet;
    for (int i=0; i<scopeSet.size(); i++) 
      if (scopeSet.get(i) instanceof DataFlowCoupler) {
	DataFlowCoupler dfc = (DataFlowCoupler) scopeSet.get(i);
	// search the other side
	Vector scopeSet2 = p.getProtocolAgent().propagationListeners;
	for (int j=0; j<scopeSet2.size(); j++) {
	  ProtocolAgent pa = (ProtocolAgent) scopeSet2.get(j);
	  // Compares by reference: the listener's read value must be the very object this port writes.
	  if (pa.getInterface().getRead() == p.getInterface().getWrite()) {
	    Vector scopeSet3 = pa.getInterface().scopeSet;
	    for (int k=0; k<scopeSet3.size(); k++)
	      if (scopeSet3.get(k) instanceof DataFlowCoupler && scopeSet3.get(k) == dfc)
		if (!ports.contains(pa.getInterface()))
		  ports.add(pa.getInterface());
	  }
	}
      }
    return ports;
  }

  /**
   * Finds the named pipe feeding a reader or report agent and renders it as one input or output
   * element. Read ports that take a constant parameter are skipped. The search stops at the first
   * connected agent whose class name contains "NamedPipe".
   */
  public String processIOBlock(ApplicationAgentBase aab)
  {
    ApplicationAgentBase namedPipe = null;    
    // get the ports of the application
    Vector ports = aab.getPorts();
    for (int i=0; i<ports.size(); i++) {
      Port p = (Port) ports.get(i);
      if (p.getInterface() instanceof DataFlowInterface) {
	// get the read ports
	if (!p.getRead()) continue;
	// check if the port was parameterized by a DataConstantCoupler
	if (checkParameter((DataFlowInterface) p.getInterface()))
	  continue;
	// get a vector of dataflow interfaces this port depends on
	Vector ifaces = getConnectedPorts(p);
	// find a named pipe in the dependency set
	for (int j=0; j<ifaces.size(); j++) {
	  DataFlowInterface dfi = (DataFlowInterface) ifaces.get(j);
	  if (dfi.getApplicationAgent().getClass().getName().indexOf("NamedPipe") != -1) {
	    namedPipe = (ApplicationAgentBase) dfi.getApplicationAgent();
	    break;
	  }
	}
	if (namedPipe != null)
	  break;
      }
    }
    
    // With no pipe found an empty string is returned, so the caller still stores an entry but it
    // adds no text.
    if (namedPipe == null) {
      System.out.println("Could not find NamedPipe");
      return "";
    }
    
    String input = "";
    ports = namedPipe.getPorts();
    String filepath = "";
    String mode = "";
    for (int i=0; i<ports.size(); i++) {
      Port p = (Port)ports.get(i);
      if (p.getInterface() instanceof DataFlowInterface) {
	if (p.getRead()) {
	  // The pipe's read ports carry their settings as initial values: "r" selects an input
	  // element, "w" an output element, and any other value is taken as the file path.
	  if (p.getInitialValue().equals("r")) {
	    mode = "\t\t<input path=\"";
	  } else if (p.getInitialValue().equals("w")) {
	    mode = "\t\t<output path=\"";
	  } else {
	    filepath = p.getInitialValue();
	  }
	}
      }
    }
    // E.g. values "r" and "data.txt" give a tab-indented line of the form input path="data.txt" in
    // an empty element; if neither "r" nor "w" is present the mode part is empty.
    input += mode + filepath + "\"/>\n";
    return input;
  }

  // walks the hardware graph and collects the hardware set
  public void getHardware(Object obj) {
    if (obj == null)
      return;

    // Visits are keyed by hashCode, so two distinct objects with equal hash codes are treated as
    // one.
    if (processedElements.contains(new Integer(obj.hashCode())))
      return;

    processedElements.add(new Integer(obj.hashCode()));
    
    try {
      if (obj instanceof CouplerSystem) {
	Iterator i = ((BeanContext) obj).iterator();
	while (i.hasNext()) {
	  getHardware(i.next());
	}
	return;
      }
      if (obj instanceof Network) {
        // Networks are numbered before their children, so a network's id is lower than those of
        // the processors inside it.
        _ids.put(obj, "id"+Integer.toString(currentID));
	currentID++;
	networks.add(obj);
	// The enclosing network is saved and restored, so nested networks do not leak their context to
	// siblings visited afterwards.
	Network previousNetwork = currentNetwork;
	currentNetwork = (Network) obj;

	Iterator i = ((BeanContext) obj).iterator();
	while (i.hasNext()) {
	  getHardware(i.next());
	}
	currentNetwork = previousNetwork;
	return;
      }
      
      if (obj instanceof CouplerNode) {
        _ids.put(obj, "id"+Integer.toString(currentID));
	currentID++;

	// Processors found outside any network get no network link and later print without a _network
	// attribute.
	if (currentNetwork != null) {
	  Vector v;
	  
	  if (networkToProcessor.containsKey(currentNetwork))
	    v = (Vector) networkToProcessor.get(currentNetwork);
	  else {
	    v = new Vector();
	    networkToProcessor.put(currentNetwork, v);
	  }

	  processorToNetwork.put(obj, _ids.get(currentNetwork) );
	  v.add(_ids.get(obj));
	}
	
	processors.add(obj);
	// currentProcessor is not restored after the children are walked, so it keeps pointing at the
	// last processor entered.
	currentProcessor = (CouplerNode) obj;
	
	Iterator i = ((BeanContext) obj).iterator();
	while (i.hasNext()) {
	  getHardware(i.next());
	}
	return;
	
      }
      
      if (obj instanceof Process) {
	// Unassigned processes get no id, and their children are not walked.
	if (processAssignment.get(obj) == null)
	  return;

        _ids.put(obj, "id"+Integer.toString(currentID));
	currentID++;

	Vector v;
	if (processorToProcess.containsKey(currentProcessor))
	  v = (Vector) processorToProcess.get(currentProcessor);
	else {
	  v = new Vector();
	  processorToProcess.put(currentProcessor, v);
	}

	// Records the id of the enclosing processor; if no processor has been entered yet, the key is
	// null.
	processToProcessor.put(obj, _ids.get(currentProcessor));

	v.add(_ids.get(obj));
	processes.add(obj);
	currentProcess = (Process) obj;

	Iterator i = ((BeanContext) obj).iterator();
	while (i.hasNext()) {
	  getHardware(i.next());
	}
	return;
      }
      
      if (obj instanceof DeploymentPort) {
	Iterator i = ((BeanContext) obj).iterator();
	while (i.hasNext()) {
	  getHardware(i.next());
	}
	return;
      }
      
      // Only data-flow ports are followed, and only to their owning application agent.
      if (obj instanceof Port) {
	if (!(((Port) obj).getInterface() instanceof DataFlowInterface) )
	  return;

	getHardware( ((Port) obj).getApplicationAgent() );
	return;
      }
      
      if (obj instanceof ApplicationAgentBase) {
	ApplicationAgentBase aab = (ApplicationAgentBase) obj;
	// Agents are picked by class name substring; their IO element is filed under the process
	// currently being walked.
	if (aab.getClass().getName().indexOf("OBReport") != -1 ||
	    aab.getClass().getName().indexOf("FileReader") != -1 ) 
        {
	  String input = processIOBlock(aab);
	  Vector v;
	  if (processToNamedPipe.containsKey(currentProcess))
	    v = (Vector) processToNamedPipe.get(currentProcess);
	  else {
	    v = new Vector();
	    processToNamedPipe.put(currentProcess, v);
	  }
	  v.add(input);
	}
	return;
      }	  
    } catch (Exception e) {
      // A failure is printed and ends only the current branch; the caller's loop carries on with
      // the next sibling.
      e.printStackTrace();
    }
  }
  
  /**
   * Runs the walk and writes the whole document in one pass. Collected state is not cleared, so a
   * second call finds sysObj already visited and reuses the lists from the first walk.
   */
  public void generateEPM() {
    String output = "<EPM xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"epm.xsd\" name=\"test\">\n";

    getHardware(sysObj);
    
    // generate process information
    for (int i=0; i<processes.size(); i++) {
      Process cp = (Process) processes.get(i);
      String processid = (String) _ids.get(cp);
      if (processAssignment.get(cp) == null)
	continue;
      // Executable is the process name followed by its assignment number, e.g. name "filter" with
      // assignment 2 gives "filter2".
      String processAssign = ((Integer) processAssignment.get(cp)).toString();
      String processorid = (String) processToProcessor.get(cp);
      
      String processStr = "";

      processStr += "\t<process _id=\"" + processid + "\" _processor=\"" + 
	processorid + "\" executable=\"" + cp.getName()+processAssign + "\" name=\"" + 
	cp.getName() + "\">\n";
      
      // write ApplicationAgent information
      if (processToNamedPipe.get(cp) != null) {
	Vector v = (Vector) processToNamedPipe.get(cp);
	for (int j=0; j<v.size(); j++)
	  processStr += (String) v.get(j);
      }
      processStr += "\t</process>\n";
      output += processStr;
    }
    
    // generate Processor information
    for (int i=0; i<processors.size(); i++) {
      CouplerNode cp = (CouplerNode) processors.get(i);
      String processorid = (String) _ids.get(cp);
      String networkid = "";
      
      if (processorToNetwork.get(cp) != null)
	networkid = (String) processorToNetwork.get(cp);
      
      // The _process attribute lists the ids of the processor's processes separated by single
      // spaces, e.g. "id3 id4", or stays empty.
      String processorStr = "\t<processor _id=\"" + processorid + "\"";
      if (!networkid.equals(""))
	processorStr += " _network=\"" + networkid + "\"";
      processorStr += " _process=\"";
	
      // get the list of processes
      if (processorToProcess.get(cp) != null) {
	boolean first=true;
	Vector v = (Vector) processorToProcess.get(cp);
	for (int j=0; j<v.size(); j++) {
	  String tempid = (String) v.get(j);
	  processorStr += ((first) ? "" : " ") + tempid;
	  first = false;
	}
      }
      
      String ipAddress = "";

      // The name attribute takes the IP address of the first deployment property holder found, or
      // stays empty when there is none.
      Vector v = cp.getPropertyHolders();
      for (int j=0; j<v.size(); j++) {
	if (v.get(j) instanceof AddressableProtocolAgent.DeploymentPropertyHolder) {
	  ipAddress = ((AddressableProtocolAgent.DeploymentPropertyHolder) v.get(j)).getIPAddress();
	  break;
	}
      }

      processorStr += "\" name=\"" + ipAddress + "\" processingUnits=\"CyclesPerSec\" processingSpeed=\"" + cp.getCyclesPerSecond() + "\"/>\n";
      
      output += processorStr;
    }

    // generate network information
    for (int i=0; i<networks.size(); i++) {
      Network cn = (Network) networks.get(i);

      String networkid = (String) _ids.get(cn);
      
      // The _processor attribute lists the processor ids on this network separated by spaces, in
      // the order they were visited.
      String networkStr = "\t<network _id=\"" + networkid + "\" _processor=\"";

      // get the list of processors on the network
      if (networkToProcessor.get(cn) != null) {
	boolean first=true;
	Vector v = (Vector) networkToProcessor.get(cn);
	for (int j=0; j<v.size(); j++) {
	  String tempid = (String) v.get(j);
	  networkStr += ((first) ? "" : " ") + tempid;
	  first = false;
	}
      }

      networkStr += "\" name=\"" + cn.getName() + "\" bandwidthUnits=\"BitsPerSec\" bandwidth=\"" + cn.getBandwidth() + "\"/>\n";

      output += networkStr;
    }
    output += "</EPM>\n";

    try {
      // Writes the assembled text to the named file, replacing it; any I/O failure is printed and
      // nothing else is reported.
      PrintWriter writer = new PrintWriter(new FileOutputStream(epmFilename));
      writer.print(output);
      writer.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
