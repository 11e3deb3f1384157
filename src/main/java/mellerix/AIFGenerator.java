package mellerix;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class overrides XMLGenerator, and generates the AIF.dtd compliant files.
 * 
 */
public class AIFGenerator extends XMLGenerator
{
	/*PortWraper is a class which contains the objects of the node, port, application agent, protocol agent, state manager,
	 * interface, facet, and receptacle.  */
	class PortWrapper
	{
		//Creating an object of CouplerComponent which represents a port
		public CouplerComponent port;
		//Creating an object of ApplicationAgent
		public ApplicationAgent aa;
		//Creating an object of ProtocolAgent.
		public ProtocolAgent pa;
		//Creating an object of StateManager.
		public StateMgr sm;
		//Creating a variable of type Interface.
		public Interface interfaze;
		//Creating a facet object.
		public Facet facet;
		//Creating a receptacle object.
		public Receptacle receptacle;
		//Creating a boolean which is true if an object is a Receptacle and false if it is not a Receptacle. 
		public boolean partOfReceptacle = false;
		//Creating a boolean which is true if an object is a facet or receptacle, and false if it is neither.
		public boolean partOfFacetReceptacle = false;
		//Creating a boolean which is true if an object is sending or receiving data from a port.
		public boolean partOfSubscribePublish = false;
		//Creating an object of node.
		public Object node;
	}
	/*Container which contains two objects, facet and receptacle.*/
	class Invoc
	{
		public Facet facet;
		public Receptacle receptacle;
	}
	/*Container which contains two objects, component and node, which are used in the creation of the xml file.*/
	class ComponentWrapper
	{
		public CouplerComponent component;
		public CouplerNode node;
	}
	
	/*Hashtable that maps each node to a hashtable of its application agents grouped by class.*/
	Hashtable typesPerNode = new Hashtable();
	/*Hashtable that maps an application agent to the vector of its port wrappers.*/
	Hashtable portsPerAA = new Hashtable();
	/*Hashtable that maps a protocol agent to its port wrapper.*/
	Hashtable portsPerPA = new Hashtable();
	/*Hashtable that maps each node to the application agents on that processor.*/
	Hashtable AppAsPerCPU = new Hashtable();
	/*Hashtable that maps each node to the process elements on that processor.*/
	Hashtable processesPerCPU = new Hashtable();
	/*Hashtable of the communication ports per processor.*/
	Hashtable commportsPerCPU = new Hashtable();
	/*Hashtable that maps each node to a list of invocation ids.*/
	Hashtable invocationsPerCPU = new Hashtable();
	/*Hashtable that contains the method elements using the facet that is invoked by the method.*/
	Hashtable methodsPerInterface =  new Hashtable();
	/*Hashtable that contains the interface elements using the facet that implements this interface.*/
	Hashtable interfacesPerFacet = new Hashtable();
	/*Hashtable that contains the id of the process an application agent is running in.*/
	Hashtable AppAsPerProcess = new Hashtable();
	/*Hashtable that contains the timer that is attached to an application agent.*/
	Hashtable timerPerAA = new Hashtable();

	/*Vectors are used to contain the data, including elements, such as the name and the qualities of a port.
	-Each time an element is parsed, it is added to the vector and then called out for its name and specific hash codes.*/
	Vector ClockList = new Vector();
	Vector fList = new Vector();
	Vector processedElementsForAA = new Vector();
	Vector processedElements = new Vector();
	Vector processedAAs = new Vector();
	Vector processedEvents = new Vector();
	Vector processedPubPorts = new Vector();
	Vector processedSubPorts = new Vector();
	Vector threadList = new Vector();
	
	/*All AIF XML elements contain, id, guid, name, creator, creationDate, lastModifier, lastModDate, locked.*/
	CouplerComponent currentNode = null;
	CouplerComponent currentProcess = null;
	ApplicationAgent currentAA = null;
	CouplerNode currentCPU = null;
	/*Strings that contain the fields of the xml elements.
	 * -aaList is used to contain the infomation for the application agenets.
	 * totalAAList is a list of both the application agenets and the timers.
	 * pubList, receptacleList, and subList contain a different fieds of informed needed in order.
	 * to write the XML file.
	 */
	String timerList = new String();
	String aaList = new String();
	String totalAAList = new String();
	String subList = new String();
	String pubList = new String();
	String facetList = new String();
	String receptacleList = new String();
	
	/*Vector of the application agents per processor.*/
	Vector aaListForCPU  = new Vector();
	/*Vectors used to get arrays of system components, including system mode, publish port, network, processor, application component,
	 * commports,etc.
	 */
	Vector SystemMode = new Vector();
	Vector Publish = new Vector();
	Vector Network = new Vector();
	Vector Processor = new Vector();
	Vector ApplicationComp = new Vector();
	Vector CommPorts = new Vector();
	Vector ProcessorList = new Vector();
	Vector Process = new Vector();
	Vector Event = new Vector();
	Vector Invocation = new Vector();
	Vector Interfaces = new Vector();
	Vector Method = new Vector();
	Vector Threads = new Vector();
	Vector NormalComponents = new Vector();
	Vector Links = new Vector();
	Vector Timer = new Vector();
	Vector Interactions = new Vector();
	
	//Boolean pertaining to the network.
	boolean net = false;
	boolean sysModeCreated = false;

	//Variables which pertain to the characteristics of the printed system.
	int currentID = 1000;
	Hashtable idRemap = new Hashtable();
	
	//Class pertaining to the clock
	static Class clockClass;

	/*A check that is used to determine if there is a clock linked to the first object.
	 * 
	 * @param nodeID
	 * @return There will either be  True, if there is a clock, or False if there is not.
	 */
	public boolean isLinkedToClock(String nodeID)
	{
		for(int i = 0; i < ClockList.size(); i++)
		{
			String clockNodeID = new String();
			clockNodeID = (String)ClockList.elementAt(i);
			//True if there is a clock.
			if(new StringBuffer().append(clockNodeID).append(" ").toString().equals(nodeID))
				return true;
		}
		//False if there is not.
		return false;
	}
	
	/*A check that is used to determine if a node is part of a facet or a receptacle.
	 * @param o
	 * @return boolean
	 * 
	 */
	public boolean isFacetReceptacle(CouplerComponent o)
	{
		Vector set = o.getInterface().scopeSet;
		//First it enters a for looop that contains an if-else statment, which will decide the result..
		for(int i = 0; i < set.size(); i++)
		{
			//True if and only if the element within the set is a Facet or a Receptacle.
			if(set.elementAt(i) instanceof Facet || set.elementAt(i) instanceof Receptacle)
			{
				return true;
			}
		}
		//Otherwise it will return False.
		return false;
	}
	
	/*A check that is used to determine if a node is part of a facet.
	 * @param o
	 * @return boolean
	 * 
	 */
	public boolean isFacet(CouplerComponent o)
	{
		Vector set = o.getInterface().scopeSet;
		//First it enters a for looop that contains an if- statment, which will decide the result.
		for(int i = 0; i < set.size(); i++)
		{
			//True if and only if the element within the set is a Facet.
			if(set.elementAt(i) instanceof Facet)
			{
				return true;
			}
		}
		//Otherwise it will return False.
		return false;
	}
	
	/*A check that is used to determine if a node is part of a receptacle.
	 * @param o
	 * @return boolean
	 * 
	 */
	public boolean isReceptacle(CouplerComponent o)
	{
		Vector set = o.getInterface().scopeSet;
		//It first enters a for loop that has and if-else statement, which will then decide the result.
		for(int i = 0; i < set.size(); i++)
		{
			//True if and only if the element within the set is a Receptacle.
			if(set.elementAt(i) instanceof Receptacle)
			{
				return true;
			}
		}
		//Returns False if it is not a receptacle.
		return false;
	}
	
	/*A method that is used to retrieve Facet from a property.
	 * @param o
	 * @return Facet
	 * 
	 */
	public Facet getFacet(CouplerComponent o)
	{
		//Creates a set and contains the interface of the object o.
		Vector set = o.getInterface().scopeSet;
		//It first enters a for loop that has and if-else statement, which will then decide the return value.
		for(int i = 0; i < set.size(); i++)
		{
			//True when the element within the component o's interface is a facet.
			if(set.elementAt(i) instanceof Facet)
			{
				//In turn it returns the facet at position i.
				return (Facet)set.get(i);
			}
		}
		//Null otherwise.
		return null;
	}

	/* A method that is used to get the time in seconds.
	 * @param nanos
	 * @return seconds
	 * 
	 */
	public long getSeconds(long nanos)
	{
		long seconds = 0;
		//Divided by a billion because there is a billion nanoseconds in a second.
		while(nanos > 1000000000) //One billion
		{
			nanos -= 1000000000;
			//Incrementing the seconds.
			seconds = seconds + 1;
		}
		//Returns the number of seconds.
		return seconds;
	}
	
	/* A method that is used to get the times in nano seconds.
	 * @param nanos
	 * @return nanos
	 * 
	 */
	public long getNanos(long nanos)
	{
		long leftnanos = 0;
		//Divided by a billion because there is a billion nanoseconds in a second.
		while(nanos > 1000000000) 
		{
			nanos -= 1000000000;
		}
		//Returns the number of nanoseconds.
		return nanos;
	}

	/*A method that is used to get the time it takes for the execution of an agent.
	 * @param agent
	 * @param name
	 * @return total_time
	 * 
	 */
	public long getExecutionTime(ApplicationAgent agent, String name)
	{
		long execution_seconds = 0;
		long execution_nanos = 0;
		
		//Gets the finite state machine of the agent.
		AppAgentFSM fsm = (AppAgentFSM)agent.getFSM();
		//Iterates through the rows of the finite state machine.
		for(int i = 0; i < fsm.getRowCount(); i++)
		{
			//When the name is equivlant to the event in which the finite state machine is traversing again it gets the seconds and nanoseconds of it's valuse.
			if(((String)fsm.getValueAt(i, 0)).equals(name))
			{
				execution_seconds = ((Long)fsm.getValueAt(i, 4)).longValue();
				execution_nanos = ((Long)fsm.getValueAt(i, 5)).longValue();
				break;
			}
		}
		//Gets the total time and returns the total time in nanoseconds.
		long total_time = execution_seconds*1000000000 + execution_nanos;
		return total_time;
	}

	/*A method that is used to get the subscribe port ids of the listeners of a port.
	 * @param pw
	 * @return events
	 * 
	 */
	public String getListeners(PortWrapper pw)
	{
		//Creates a vector of the  propagation listeners.
		Vector listeners = ((CouplerComponent)pw.port).protocolAgent.propagationListeners;
		//Creates a string called events.
		String events = new String();
		//Performs a for loop that checks for every listner and gets it's number.
		for(int i = 0; i < listeners.size(); i++)
		{
			//Creates a protocal agent pa of type listener.
			ProtocolAgent pa = (ProtocolAgent)listeners.elementAt(i);
			//gets the hashcode of listener pa, where it is converted to a string and stored as pNumber.
			String pNumber = Integer.toString(((PortWrapper)(portsPerPA.get(pa))).port.hashCode());
			//Appends the subscribe id of the listener.
			events = new StringBuffer().append(events).append("Subscribe").append(pNumber).append(" ").toString();
		}
		//Returns the listener variable.
		return events;
	}

	/**
	 * Builds "Publish<hash> " ids over the same propagation listeners that getListeners reads. The
	 * result is compared against ClockList and, after replacing Publish with Event, used as a
	 * subscribe source.
	 */
	public String getSenders(PortWrapper pw)
	{
		//Creates a vector of the  propagation listeners.
		Vector senders = ((CouplerComponent)pw.port).protocolAgent.propagationListeners;
		//Creates a string cabem sednres.
		String snds = new String();

		//Performs a for loop that checks for every listner and gets it's number.
		for(int i = 0; i < senders.size(); i++)
		{
			//Creates a protocal agent pa of type sender.
			ProtocolAgent pa = (ProtocolAgent)senders.elementAt(i);
			//Gets the hashcode of ProtocolAgent pa and converts it to a string which it stores in pNumber.
			String pNumber = Integer.toString(((PortWrapper)(portsPerPA.get(pa))).port.hashCode());
			//Writes the appended elememts of snds.
			snds = new StringBuffer().append(snds).append("Publish").append(pNumber).append(" ").toString();
		}
		//Returns the sender variable.
		return snds;
	}


	/*A method that is used to find a common caller
	 * @param pw
	 * @return
	 * 
	 */
	public String findCommonCaller(Port pw)
	{
		//Gets the vector of the component names.
		Vector set1 = pw.getInterface().scopeSet;

		//Creates a var that gets the callerport.
		CallerPort clport = null;

		//Sets up a for loop, that interates through the set1 for loop and if it is a callerport, then a callport gets the value of the set.
		for(int j = 0; j < set1.size(); j++)
		{
			// Only the first caller port in the scope set is considered.
			if(set1.get(j) instanceof CallerPort)
			{
				clport = (CallerPort)set1.get(j);
				break;
			}
		}

		//If clport does not equal to null it will go and print that it has found the callerport.
		if(clport != null)
		{
			System.out.println("Found caller port");
		}
		//Creates a var that gathers the application agent's finite state machine.
		AppAgentFSM fsm = (AppAgentFSM)pw.getApplicationAgent().getFSM();

		//Gets the applicaiton agent's ports.
		Vector ports = ((ApplicationAgentBase)pw.getApplicationAgent()).getPorts();
		//For loop that iterates through the applicaition agent's finite state machine rows.
		for(int i=0; i<fsm.getRowCount(); i++)
		{
			//Gets the name of the specific row.
			String val = (String)fsm.getValueAt(i,0);
			//Makes port set to null.
			Port pp = null;
			//Finds the read port whose interface name equals the name of the row.
			for(int j=0; j<ports.size(); j++)
			{
				Port p = (Port)ports.get(j);
				// Row names are matched against read ports by interface class name. If no read
				// port matches, pp stays null.
				if(p.getInterface().getWrite() == false && p.getInterface().getClass().getName().equals(val))
				{
					pp = p;
					break;
				}
			}
			//Rows without a matching read port are skipped.
			if(pp == null)
				continue;
			//Prints found matching trigger port.
			System.out.println("Found matching trigger port");
			//Gets a varible of component names set.
			Vector set = pp.getInterface().scopeSet;
			CallerPort cp = null;
			//Iterates through the set variable and if it is a callerport and is a callerport clport it returns
			//the interfaces name.
			for(int j = 0; j < set.size(); j++)
			{
				if(set.get(j) instanceof CallerPort)
				{
					// Compared by reference, so only the exact caller port object counts as
					// common.
					if((CallerPort)set.get(j) == clport)
						return pp.getInterface().getClass().getName();
				}
			}
		}
		//Otherwise it will return an empty string.
		return "";
	}

	/*A method that is used to get the publish port that is written after the port of pw is triggered.
	 * @param pw
	 * @return the publish port id, or an empty string if there is none
	 * 
	 */
	public String getPublish(PortWrapper pw)
	{
		//Gets the application agent's finite state machine.
		AppAgentFSM fsm = (AppAgentFSM)pw.aa.getFSM();
		//Initializes done as 0.
		int done = 0;
		//The name of the interface whose next interaction is searched.
		String name = pw.port.getInterface().getClass().getName();
		Port p = null;
		//each time it iterates through, it checks is if done, if done is zero then continue
		//iterating through the ports.
		while(done == 0)
		{
			String classToFind = "";
			for(int i=0; i<fsm.getRowCount(); i++)
			{
				//if name equals has the same value as the string element on row i then classToFind gets the
				//value on that string name.
				String val = (String)fsm.getValueAt(i,0);
				if(val.equals(name))
				{
					// Column 2 of the FSM table holds the name of the interface written next.
					classToFind = (String)fsm.getValueAt(i,2);
					break;
				}
			}
			//If there is no next interaction it returns an empty string.
			if(classToFind.equals(""))
				return "";
			System.out.println("classToFind: " + classToFind);
			//Gets the ports of the application agent of the pw.
			Vector ports = ((ApplicationAgentBase)pw.aa).getPorts();

			p = null;
			
			//Finds the write port whose interface name equals classToFind.
			for(int j=0; j<ports.size(); j++)
			{
				Port pp = (Port)ports.get(j);
				if(pp.getInterface().getWrite() == true &&
						pp.getInterface().getClass().getName().equals(classToFind))
				{
					p = pp;
					break;
				}
			}

			//Without a matching write port there is no publish port.
			if(p == null)
				return "";
			//If the port is part of a receptacle the search continues with the common caller.
			if(isReceptacle(p) == true)
			{
				System.out.println("Part of receptacle");
				String result = findCommonCaller(p);
				// An empty string from findCommonCaller ends the search with no publish port.
				if(result == "")
					return "";
				name = result;
			}
			//Otherwise, the search is done.
			else
			{
				done = 1;
			}
		}
		//Prints the publish port that was found.
		System.out.println("Publish" + new StringBuffer().append(p.hashCode()).toString());
		//Returns the appended list.
		return new StringBuffer().append("Publish").append(p.hashCode()).toString();
	}
	
	/*A method that is used to get the event ids of the listeners of a port.
	 * @param pw
	 * @return senders
	 * 
	 */
	public String getTickSender(PortWrapper pw)
	{
		//Creates a vector of the portwrapper for the first element pw.
		Vector senders = ((CouplerComponent)pw.port).protocolAgent.propagationListeners;
		//Creates a string sender with the content elemwnts.
		String snds = new String();

		//Sets up a for loop that checks for the senders.
		for(int i = 0; i < senders.size(); i++)
		{
			//Creates a output of the variable pa as a protocol agent.
			ProtocolAgent pa = (ProtocolAgent)senders.elementAt(i);
			// Same listener walk as getListeners, but the ids are prefixed "Event".
			String pNumber = Integer.toString(((PortWrapper)(portsPerPA.get(pa))).port.hashCode());
			//Creates a string of snds.
			snds = new StringBuffer().append(snds).append("Event").append(pNumber).append(" ").toString();
		}
		//Returns the sender.
		return snds;
	}

	/*A method that is used inside parseTypeGroups() to collect the application agents and threads of the current process.
	 * @param node
	 * 
	 */
	public void findApplicationAgent(Object node)
	{
		//Returns on a null node.
		if(node == null) return;

		// Mellerix are containers. Only their leaf components are inspected, so nested mellerix
		// are flattened into the current process.
		if(node instanceof Coupler)
		{
			Iterator it = ((java.beans.beancontext.BeanContext)node).iterator();
			//For loop that iterates through the node.
			for(;it.hasNext();)
			{
				//The next child of the node.
				Object o = it.next();
				findApplicationAgent(o);
			}
			return;
		}

		if(node instanceof CouplerComponent)
		{
			//Grab teh component's couplercomponent
			CouplerComponent cn = (CouplerComponent)node;
			CouplerComponent cnTemp = cn;
			//Gets the applicationagent and puts it insert.
			ApplicationAgent aa = cn.applicationAgent;
			AppAsPerProcess.put(aa,"Process" + new StringBuffer().append(currentProcess.hashCode()).toString());

			//If the object is a clock.
			if(cn.applicationAgent.getClass().equals(clockClass != null ? clockClass : (clockClass = lookupClass("mellerix.Clock"))))
			{
				ClockList.add("Publish" + new StringBuffer().append(cn.hashCode()).toString());
				currentAA = cn.applicationAgent;
				//An active port gets a thread.
				if(((Port)cn).getActive() == true)
				{
					Threads.add(new StringBuffer().append("\t\t\t\t<Thread _id=\"Thread").append(cnTemp.hashCode()).append("\" guid=\"").append("Thread").append(cnTemp.hashCode()).append("\" name=\"").append(cnTemp.getInterface().getClass().getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").toString());
					Threads.add(" lastModDate=\"\" locked=\"false\" locker=\"\" />");
				}
				return;
			}
			//Sets up an if statment for the checking the current applicationAgent.
			if(processedAAs.contains(cn.applicationAgent) == false)
			{
				//Adds the applicatin agent to the vector processedaas.
				processedAAs.add(cn.applicationAgent);

				aaList = new StringBuffer().append(aaList).append("Normal").append(cn.applicationAgent.hashCode()).append(" ").toString();

				// The same agent is listed as "Normal<hash>" in the process list and as
				// "AppComp<hash>" among the component instances, and the NormalComponent's
				// dst_end_ links the two.
				totalAAList = new StringBuffer().append(totalAAList).append("AppComp").append(cn.applicationAgent.hashCode()).append(" ").toString();
				NormalComponents.add(new StringBuffer().append("\t\t\t\t<NormalComponent _id=\"Normal").append(cn.applicationAgent.hashCode()).append("\" guid=\"").append("Normal").append(cn.applicationAgent.hashCode()).append("\" name=\"").append(cn.applicationAgent.getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").toString());
				NormalComponents.add(new StringBuffer().append(" lastModDate=\"\" locked=\"false\" locker=\"\" owner_end_=\"Process").append(currentProcess.hashCode()).append("\" dst_end_=\"").append("AppComp").append(cn.applicationAgent.hashCode()).append("\" />").toString());
			}

			currentAA = cn.applicationAgent;
			//An active port gets a thread; read ports outside facets and receptacles also get trigger properties.
			if(((Port)cn).getActive() == true)
			{	
				// Only active read ports outside facets and receptacles carry a tQoSProp
				// reference. It points at the TriggerQoSProperties id that print emits for the
				// same port hash.
				if(((Port)cn).getWrite() == true || isFacetReceptacle(cn) == true)
				{
					Threads.add(new StringBuffer().append("\t\t\t\t<Thread _id=\"Thread").append(cnTemp.hashCode()).append("\" guid=\"").append("Thread").append(cnTemp.hashCode()).append("\" name=\"").append(cnTemp.getInterface().getClass().getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").toString());
					Threads.add(" lastModDate=\"\" locked=\"false\" locker=\"\" />");
				}
				else
				{
					Threads.add(new StringBuffer().append("\t\t\t\t<Thread _id=\"Thread").append(cnTemp.hashCode()).append("\" guid=\"").append("Thread").append(cnTemp.hashCode()).append("\" name=\"").append(cnTemp.getInterface().getClass().getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").toString());
					Threads.add(new StringBuffer().append(" lastModDate=\"\" locked=\"false\" locker=\"\" tQoSProp=\"TQoS").append(cnTemp.hashCode()).append("\" />").toString());
				}
			}
		}
	}
	/*CreateLink prints the link and each node's corrispoding commport.  */
	public void CreateLink()
	{
		CouplerNode cn = (CouplerNode)currentNode; //The current coupler node we print out.
		//Loops through the length of the arraylist.
		for(int seat = 0;seat<ProcessorList.size()-1;seat++)
		{
			// The link id joins two hash codes with no separator. For example, node 12 linked to
			// node 345 gives "Link12345".
			Links.add(new StringBuffer().append("\t\t<Link _id=\"Link").append(cn.hashCode()).append(((CouplerNode)ProcessorList.elementAt(seat)).hashCode()).append("\" guid=\"").append("Link").append(cn.hashCode()).append(((CouplerNode)ProcessorList.elementAt(seat)).hashCode()).append("\" name=\"").append(cn.getName()).append("to").append(((CouplerNode)ProcessorList.elementAt(seat)).getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").toString());
			Links.add(new StringBuffer().append(" lastModDate=\"\" locked=\"false\" locker=\"\" src_end_=\"CommPort").append(cn.hashCode()).append("\" dst_end_=\"CommPort").append(((CouplerNode)ProcessorList.elementAt(seat)).hashCode()).append("\" />").toString());
		}
	}
	void makeList(Object item, CouplerNode cn)
	{
		// AppAsPerCPU must already hold a vector for cn. print creates it just before calling
		// CreateAAList.
		Vector main = (Vector)AppAsPerCPU.get(cn);
		//goes through the coupler items.
		if(item instanceof Coupler)
		{
			Iterator it = ((java.beans.beancontext.BeanContext)item).iterator();

			for(;it.hasNext();)
			{
				Object o = it.next();

				makeList(o, cn);
			}

			return;
		}
		//Looks for the coupler component and grab the node of the coupler.
		if(item instanceof Port)
		{
			Port port = (Port)item;
			//Adds every contained application to the main vector.
			if(main.contains(port.applicationAgent) == false)
			{
				main.add(port.applicationAgent);
			}
		}
	}
	/*CreateAAList is used inside of print and loops throught the processors and apllication agents.  */
	void CreateAAList(CouplerNode cn)
	{
		Object temp = null; //Current object.
		//GRabs the nodes of the coupler node.
		Iterator it = (cn.iterator());
		//Goes through all the nodes of the coupler
		for(;it.hasNext();)
		{
			temp = (Object)it.next();
			//Adds the application agents of the child to the list of the node.
			makeList(temp, cn);
		}
	}
	/*Constructor of AIFGenerator. */
	public AIFGenerator(PrintWriter s, String ID)
	{
		super(s, ID);
	}
	
	/*Maps the known component implementation classes to their home type names.
	 * @param value
	 * @return
	 * 
	 */
	public String homeTypeRemap(Class value)
	{
		//Each of the following if statements checks for a known implementation class.
		//If it matches, the corresponding home type name is returned.
		if(value.getName().equals("Boeing.BM__ClosedEDComponentImpl"))
		{
			return "BM__CLOSED_ED_COMPONENT";
		}
		if(value.getName().equals("Boeing.BM__DeviceComponentImpl"))
		{
			return "BM__DEVICE_COMPONENT";
		}
		if(value.getName().equals("Boeing.BM__DisplayComponentImpl"))
		{
			return "BM__DISPLAY_COMPONENT";
		}
		if(value.getName().equals("Boeing.BM__PushDataSourceComponentImpl"))
		{
			return "BM__PUSH_DATASRC_COMPONENT";
		}
		if(value.getName().equals("Boeing.BM__OpenEDComponentImpl"))
		{
			return "BM__OPEN_ED_COMPONENT";
		}
		if(value.getName().equals("Boeing.BM__LazyActiveComponentImpl"))
		{
			return "BM__LAZY_ACTIVE_COMPONENT";
		}
		if(value.getName().equals("Boeing.BM__ModalComponentImpl"))
		{
			return "BM__MODAL_COMPONENT";
		}
		if(value.getName().equals("Boeing.BM__ModeSourceComponentImpl"))
		{
			return "BM__MODE_SOURCE_COMPONENT";
		}
		if(value.getName().equals("Boeing.BM__PassiveComponentImpl"))
		{
			return "BM__PASSIVE_COMPONENT";
		}

		return value.getName();
	}
	/*repaapID is used to replace id's in the XML.
	 * @param value
	 * @return
	 * 
	 */
	public int remapID(int value)
	{
		Integer iInt = new Integer(value);
		//Gets the integer iInt
		Integer remapped = (Integer)idRemap.get(iInt);

		//If there is no mapping yet, the next free id is assigned to iInt.
		if(remapped == null)
		{
			// Ids are handed out in order starting at 1000, and the same input always maps to the
			// same id. For example, the first new value gets 1000, the next 1001, and repeating
			// the first returns 1000.
			remapped = new Integer(currentID++);
			idRemap.put(iInt, remapped);
		}
		//returns the remapped variable.
		return remapped.intValue();
	}

	/*A method that is used to print system, using the elements of CouplerSystem o
	 * @param o
	 * @return void
	 * 
	 */
	public void print( CouplerSystem o)
	{

		// print prolog

		writer.println("<!DOCTYPE System SYSTEM \"AIF.dtd\">");
		
		// Need to generate system mode and interaction(s) here and pass it through to other functions
		String interactions = new StringBuffer().append("INTER").append(Integer.toString(new Object().hashCode())).toString();
		
		String systemMode = new StringBuffer().append("SysMode").append(Integer.toString(new Object().hashCode())).toString();
		
		SystemMode.add(new StringBuffer().append("\t\t\t<SystemMode _id=\"").append(systemMode).append("\" guid=\"").append(systemMode).append("\" name=\"").append(systemMode).append("\" creator=\"\" ").append("creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" faultMode=\"false\"").append(" Interactions=\"").append(interactions).append("\" />").toString());
		
		/* print system tag */
		writer.println("<System timeUnit=\"ns\">");

		//Enumerates the keys and puts into key variable.
		for(Enumeration nodeEnum = typesPerNode.keys(); nodeEnum.hasMoreElements();)
		{
			//Create a hashtable.
			Hashtable appAgentsPerClass = new Hashtable();
			CouplerNode key = (CouplerNode)nodeEnum.nextElement();
			//Setting up various vectors and strings.
			invocationsPerCPU.put(key, new String());

			AppAsPerCPU.put(key, new Vector());
			CreateAAList(key);
			Processor.add(new StringBuffer().append("\t\t<Processor guid=\"Proc").append(key.hashCode()).append("\" name=\"").append(key.getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" id=\"\">").toString());
			//Creates a hastable
			Hashtable appAgentTypes = new Hashtable();
			//hastable for the getting the node from returning the key.
			Hashtable appAgents = (Hashtable)typesPerNode.get(key);
			for(Enumeration appEnum = appAgents.keys(); appEnum.hasMoreElements();)
			{
				Class key2 = (Class)appEnum.nextElement();
				//Clock agents become timer components.
				if(key2.equals(clockClass != null ? clockClass : (clockClass = lookupClass("mellerix.Clock"))))
				{
					//Creates a enumerater named appEnum.
					Enumeration firstEnum = ((Hashtable)appAgents.get(key2)).keys();

					for(Enumeration appEnum1 = firstEnum; appEnum1.hasMoreElements();)
					{
						ApplicationAgent app = (ApplicationAgent)appEnum1.nextElement();
						Vector v = (Vector)portsPerAA.get(app);
						long execution_time = 0;
						String evID = new String();
						//For loop that iterates through portwrapper and gets all the portwrapeprs stored in the vector 
						//which stores the data throug the ports of the structure.
						for(int i=0; i<v.size(); i++)
						{
							PortWrapper pw = (PortWrapper)v.elementAt(i);
							Port po = (Port)pw.port;
							//Obtains the period and nanosecond.
							if(pw.interfaze instanceof TickInterface )
							{
								// For example, a period of 1 second and 250 nanoseconds gives
								// 1,000,000,250.
								execution_time = ((Port)(po)).getPeriodSeconds()*1000000000L + ((Port)(po)).getPeriodNanos();
							}
							else
							if(pw.interfaze instanceof Tick)
							{
								evID = new StringBuffer().append("Event").append(po.hashCode()).toString();
								Event.add(new StringBuffer().append("\t\t<Event _id=\"Event").append(po.hashCode()).append("\" guid=\"").append("Event").append(po.hashCode()).append("\" name=\"Interval Timeout\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" dst=\"").append(getListeners(pw)).append("\" timer=\"Timer").append(app.hashCode()).append("\" />").toString());
							}
						}

						aaList = new StringBuffer().append(aaList).append("Timer").append(app.hashCode()).append(" ").toString();
						totalAAList = new StringBuffer().append(totalAAList).append("Timer").append(app.hashCode()).append(" ").toString();

						Timer.add(new StringBuffer().append("\t\t<TimerComponent _id=\"Timer").append(app.hashCode()).append("\" guid=\"Timer").append(app.hashCode()).append("\" name=\"").append(app.getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" period=\"").append(execution_time).append("\" event=\"").append(evID).append("\" />").toString());

						// timerPerAA is filled here and read later. Because key enumeration order
						// is not defined, a write port of an agent in timerPerAA produces INTERVAL
						// TIMEOUT events only when its agent was handled after this point.
						timerPerAA.put(app, new StringBuffer().append("Timer").append(app.hashCode()).toString());
					}
				}
				//Otherwise it feeds into appEnum1.
				else
				{
					Enumeration appEnum1 = ((Hashtable)appAgents.get(key2)).keys();
					for(Enumeration appEnum2 = appEnum1; appEnum2.hasMoreElements();)
					{
						Vector applicationCompElements = new Vector();
						Vector publishElements = new Vector();
						Vector commPortElements = new Vector();
						Vector facetElements = new Vector();
						Vector receptacleElements = new Vector();

						Vector subscribePublishElements = new Vector();

						Vector actionElements = new Vector();
						Vector CalloutElements = new Vector();
						Vector invocationQoSElements = new Vector();
						Vector TriggerQoSElements = new Vector();

						int isSubPubValid = 0;
						ApplicationAgent app = (ApplicationAgent)appEnum2.nextElement();
						String processNumber = (String) AppAsPerProcess.get(app);

						ApplicationComp.add(new StringBuffer().append("\t\t\t<ApplicationComponent _id=\"AppComp").append(app.hashCode()).append("\" guid=\"").append("AppComp").append(app.hashCode()).append("\" name=\"").append(app.getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" groupID=\"\" itemID=\"\" owner=\"Normal").append(app.hashCode()).append("\" interactions=\"").append(interactions).append("\">").toString());
						Vector v = (Vector)portsPerAA.get(app);

						Vector receptas = new Vector();
						Vector facets = new Vector();

						Vector receptaList = new Vector();
						Vector facetsList = new Vector();

						for(int i=0; i<v.size(); i++)
						{
							PortWrapper pw = (PortWrapper)v.elementAt(i);

							Vector set = pw.interfaze.scopeSet;
							int isReceptacle = 0;
							int isFacet = 0;
							boolean isFacetReceptacle = false;

							boolean hasFacet = false;
							boolean hasReceptacle = false;
							boolean isWrite = false;


							boolean isRemote = false;

							Vector h_locale = (Vector)AppAsPerCPU.get(key);

							// Remote writers whose agent runs on another node add a
							// Publish/Subscribe pair to this node's CommPort lists. Writers on the
							// same node are skipped.
							for(Enumeration paEnum = ((CouplerComponent)pw.port).protocolAgent.propagationListeners.elements();paEnum.hasMoreElements();)
							{
								ProtocolAgent currentPA = (ProtocolAgent)paEnum.nextElement();

								if(currentPA.getInterface().getWrite()==true && isFacetReceptacle(pw.port) == false)
								{
									PortWrapper pwPA = (PortWrapper)portsPerPA.get(currentPA);

									if(h_locale.contains(((PortWrapper)portsPerPA.get(currentPA)).aa) == false)
									{
										pubList = new StringBuffer().append(pubList).append("Publish").append(pwPA.port.hashCode()).append(" ").toString();
										subList = new StringBuffer().append(subList).append("Subscribe").append(pw.port.hashCode()).append(" ").toString();
									}
								}

							}


							// The publish and subscribe handling below runs once per scope
							// element. An empty scope set therefore emits no Publish, Subscribe,
							// Action or TriggerQoS elements for the port.
							for(int j=0; j<set.size(); j++)
							{
								if(set.elementAt(j) instanceof Facet || set.elementAt(j) instanceof Receptacle)
								{
									hasFacet = true;
									pw.partOfFacetReceptacle = true;
									if(set.elementAt(j) instanceof Receptacle)
									{
										isReceptacle = 1;
										hasReceptacle = true;
										pw.partOfReceptacle = true;
										Hashtable appAgentsForClass = (Hashtable)appAgentsPerClass.get(pw.aa.getClass());
										if(appAgentsForClass == null)
										{
											appAgentsForClass = new Hashtable();
											appAgentsPerClass.put(pw.aa.getClass(), appAgentsForClass);
										}
										Vector v1 = (Vector)appAgentsForClass.get(pw.aa);
										if(v1 == null)
										{
											v1 = new Vector();
											appAgentsForClass.put(pw.aa, v1);
										}
										v1.add(pw);
									}

									if(set.elementAt(j) instanceof Facet)
										isFacet = 1;
								}

								isFacetReceptacle = isFacetReceptacle(pw.port);

								//Ports outside facets and receptacles become publish and subscribe ports, once per scope element.
								if(isFacetReceptacle == false)
								{
									if(((CouplerComponent)pw.port).protocolAgent.remote == true)
										isRemote = true;
									if(true)
									{
										PortWrapper po = pw;
										String portName = (po.port).getInterface().getClass().getName();

										if((po.port).getInterface().getWrite()==true )
										{
											System.out.println("Not part of facet or receptacle "+portName);
										
											if(timerPerAA.get(app) == null)
											{	
												// processedPubPorts keeps a port from being emitted
												// twice across scope elements and agents. The
												// continue skips to the next scope element.
												if(processedPubPorts.contains(new StringBuffer().append("Publish").append(Integer.toString(po.port.hashCode())).toString()))
													continue;

												processedPubPorts.add(new StringBuffer().append("Publish").append(Integer.toString(po.port.hashCode())).toString());
												//Obtains the PU blish port.
												publishElements.add(new StringBuffer().append(new StringBuffer().append("\t\t\t\t<PublishPort _id=\"Publish").append(po.port.hashCode()).append("\" guid=\"").append("Publish").append(po.port.hashCode()).append("\" name=\"").append(portName).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\"").toString()).append((((Network.size() > 0)?new StringBuffer().append(" CommPort=\"CommPort").append(key.hashCode()).append("\"").toString():"")).toString()).append(" event=\"").append("Event").append(po.port.hashCode()).append("\" generatesEventsFor=\"").append(getListeners(po)).append("\" />").toString());

												Event.add(new StringBuffer().append("\t\t<Event _id=\"Event").append(po.port.hashCode()).append("\" guid=\"").append("Event").append(po.port.hashCode()).append("\" name=\"DATA_AVAILABLE\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" dst=\"").append(getListeners(po)).append("\" publish=\"").append("Publish").append(po.port.hashCode()).append("\" />").toString());

											}
											else
												Event.add(new StringBuffer().append("\t\t<Event _id=\"Event").append(po.port.hashCode()).append("\" guid=\"").append("Event").append(po.port.hashCode()).append("\" name=\"INTERVAL TIMEOUT\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" dst=\"").append(getListeners(po)).append("\" timer=\"").append((String)timerPerAA.get(app)).append("\" />").toString());
										}
										if((po.port).getInterface().getWrite()==false)
										{
											if(isLinkedToClock(getSenders(po)) == false)
											{
												// Both branches produce the same SubscribePort. Each
												// one still deduplicates through processedSubPorts
												// before adding.
												if(processedSubPorts.contains(new StringBuffer().append("Subscribe").append(Integer.toString(po.port.hashCode())).toString()))
													continue;

												processedSubPorts.add(new StringBuffer().append("Subscribe").append(Integer.toString(po.port.hashCode())).toString());
												//Obtains the subscribe port.
												subscribePublishElements.add(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("\t\t\t\t<SubscribePort _id=\"Subscribe").append(po.port.hashCode()).append("\" guid=\"").append("Subscribe").append(po.port.hashCode()).append("\" name=\"").append(portName).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" asynchronous=\"false\" correlation=\"false\"").toString()).append((((Network.size() > 0)?new StringBuffer().append(" CommPort=\"CommPort").append(key.hashCode()).append("\"").toString():"")).toString()).append(" action=\"").append("TQoS").append(po.port.hashCode()).append("\" src=\"").append(getSenders(po).replaceAll("Publish", "Event")).append("\" />").toString()).toString());
											}
											else
											{
												if(processedSubPorts.contains(new StringBuffer().append("Subscribe").append(Integer.toString(po.port.hashCode())).toString()))
													continue;

												processedSubPorts.add(new StringBuffer().append("Subscribe").append(Integer.toString(po.port.hashCode())).toString());
												//Obtains a subscribe port.
												subscribePublishElements.add(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("\t\t\t\t<SubscribePort _id=\"Subscribe").append(po.port.hashCode()).append("\" guid=\"").append("Subscribe").append(po.port.hashCode()).append("\" name=\"").append(portName).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" asynchronous=\"false\" correlation=\"false\"").toString()).append((((Network.size() > 0)?new StringBuffer().append(" CommPort=\"CommPort").append(key.hashCode()).append("\"").toString():"")).toString()).append(" action=\"").append("TQoS").append(po.port.hashCode()).append("\" src=\"").append(getSenders(po).replaceAll("Publish", "Event")).append("\" />").toString()).toString());
											}

											AppAgentFSM fsm = (AppAgentFSM)pw.aa.getFSM();
											String interactionName = "";
											for(int x=0; x<fsm.getRowCount(); x++)
											{
												// Finds the interface written after this read port
												// fires, then the write port that carries it. A
												// listener of that write port which is a facet read
												// port makes this action a CallOut.
												if(((String)fsm.getValueAt(x,0)).equals(pw.port.getInterface().getClass().getName()))
												{
													interactionName = (String)fsm.getValueAt(x,2);
													break;
												}
											}
											Vector ports = ((ApplicationAgentBase)pw.aa).getPorts();
											Port pp = null;
											for(int pi=0; pi<ports.size(); pi++)
											{
												Port p = (Port)ports.get(pi);
												if(p.getInterface().getWrite() == true &&
														p.getInterface().getClass().getName().equals(interactionName))
												{
													pp = p;
													break;
												}
											}

											boolean foundFacet = false;
											Facet f = null;
											Port ppp = null;
											if(pp != null)
											{
												Enumeration listenerEnum = (pp.getProtocolAgent().propagationListeners).elements();
												while(listenerEnum.hasMoreElements())
												{
													ProtocolAgent currentPA = (ProtocolAgent)listenerEnum.nextElement();
													Port p = (Port)((PortWrapper)portsPerPA.get(currentPA)).port;

													if(currentPA.getInterface().getWrite() == false && isFacet(p))
													{
														foundFacet = true;
														ppp = p;
														f = getFacet(p);
														break;
													}
												}
											}

											if(foundFacet == true && pp != null && f != null)
											{
												System.out.println("Found facet");
												System.out.println("CALL port = " + pw.port.hashCode() + " aa=" + pw.aa.getName());
												CalloutElements.add(new StringBuffer().append("\t\t\t\t<CallOut _id=\"Cout").append(pw.port.hashCode()).append("\" guid=\"Cout").append(pw.port.hashCode()).append("\" name=\"").append(portName).append("\" action=\"Action").append(pw.port.hashCode()).append("\" locked=\"false\" locker=\"\" method=\"Method").append(ppp.hashCode()).append("\" creator=\"\" receptacle=\"").append("\" lastModDate=\"\" creationDate=\"\" lastModifier=\"\"/>").toString());
											}

											// The co attribute appears only when both a write port
											// and a facet were found. The port attribute is
											// dropped when getPublish returns an empty string.
											actionElements.add(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("\t\t\t\t<Action ").append((pp == null || f == null) ? "":(new StringBuffer().append("co=\"Cout").append(pw.port.hashCode()).append("\"").toString())).toString()).append(" _id=\"").append("Action").append(pw.port.hashCode()).append("\" guid=\"").append("Action").append(pw.port.hashCode()).append("\" name=\"").append(portName).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").toString()).append(" lastModDate=\"\" locked=\"false\" locker=\"\" WCET=\"").append(getExecutionTime(pw.aa,portName)).append("\" trigger=\"").toString()).append("TQoS").toString()).append(po.port.hashCode()).toString()).append((getPublish(pw) == "") ? "":(new StringBuffer().append("\" port=\"").append(getPublish(pw)).toString())).toString()).append("\" />").toString());


											// Period and deadline are both converted to
											// nanoseconds, to match timeUnit="ns" on the System
											// element.
											long requiredPeriod = ((Port)po.port).getPeriodSeconds()*1000000000L + ((Port)po.port).getPeriodNanos();
											long deadline = ((Port)po.port).getDeadlineSeconds()*1000000000L + ((Port)po.port).getDeadlineNanos();

											TriggerQoSElements.add(new StringBuffer().append("\t\t\t\t<TriggerQoSProperties _id=\"TQoS").append(po.port.hashCode()).append("\" guid=\"").append("TQoS").append(po.port.hashCode()).append("\" name=\"").append(portName).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" requiredPeriod=\"").append(Long.toString(requiredPeriod)).append("\" aggregateWCET=\"").append(getExecutionTime(pw.aa,portName)).append("\" expectedPeriod=\"\" deadline=\"").append(Long.toString(deadline)).append("\"").append(" priority=\"").append(((Port)po.port).getPriority()).append("\" importance=\"").append(((Port)po.port).getImportance()).append("\" action_end_=\"").append("Action").append(po.port.hashCode()).append("\" trigger_end_=\"").append("Subscribe").append(po.port.hashCode()).append("\" />").toString());
										}
									}
								}
							}
							// Read ports outside facets and receptacles are recorded under
							// appAgentsPerClass. That table is local to the node loop and is not
							// read afterwards.
							if((pw.interfaze.getRead()==true && isFacetReceptacle == false))
							{
								hasReceptacle = true;
								Hashtable appAgentsForClass = (Hashtable)appAgentsPerClass.get(pw.aa.getClass());
								if(appAgentsForClass == null)
								{
									appAgentsForClass = new Hashtable();
									appAgentsPerClass.put(pw.aa.getClass(), appAgentsForClass);
								}
								Vector v1 = (Vector)appAgentsForClass.get(pw.aa);
								if(v1 == null)
								{
									v1 = new Vector();
									appAgentsForClass.put(pw.aa, v1);
								}
								v1.add(pw);
							}

							if(isReceptacle == 1)
							{
								for(Enumeration paEnum = ((CouplerComponent)pw.port).protocolAgent.propagationListeners.elements();paEnum.hasMoreElements();)
								{
									ProtocolAgent currentPA = (ProtocolAgent)paEnum.nextElement();

									// receptaList keeps one Receptacle element per writing agent
									// for this component.
									if(currentPA.getInterface().getWrite()==true && receptaList.contains(((PortWrapper)(portsPerPA.get(currentPA))).aa) == false)
									{
										receptaList.add(((PortWrapper)(portsPerPA.get(currentPA))).aa);
										//Obtains the coresponding receptacleElements data.
										PortWrapper pwPA = (PortWrapper)portsPerPA.get(currentPA);
										if(h_locale.contains(((PortWrapper)portsPerPA.get(currentPA)).aa) == false)
										{
											facetList = new StringBuffer().append(facetList).append("Facet").append(pwPA.facet.hashCode()).append(" ").toString();

											receptacleList = new StringBuffer().append(receptacleList).append("Recep").append(pw.receptacle.hashCode()).append(" ").toString();
										}

										receptacleElements.add(new StringBuffer().append("\t\t\t\t<Receptacle _id=\"Recep").append(pw.receptacle.hashCode()).append("\" guid=\"").append("Recep").append(pw.receptacle.hashCode()).append("\" name=\"").append(homeTypeRemap(((PortWrapper)(portsPerPA.get(currentPA))).aa.getClass())).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" theInterface=\"Interface").append(((PortWrapper)(portsPerPA.get(currentPA))).facet.hashCode()).append("\" invokes=\"Facet").append(((PortWrapper)(portsPerPA.get(currentPA))).facet.hashCode()).append("\" />").toString());
									}
								}
							}

							if(isFacet == 1)
							{

								PortWrapper po = pw;
								String portName = po.port.getInterface().getClass().getName();
								//A read port of the facet becomes a method.
								if((pw.port.getInterface().getWrite()==false))
								{
									actionElements.add(new StringBuffer().append(new StringBuffer().append("\t\t\t\t<Action _id=\"Action").append(po.port.hashCode()).append("\" guid=\"").append("Action").append(po.port.hashCode()).append("\" iqos=\"IQoS").append(po.port.hashCode()).append("\" name=\"").append(portName).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" WCET=\"").append(getExecutionTime(pw.aa,portName)).toString()).append("\"/>").toString());
									System.out.println("PortName: "+ portName);

									Vector v1 = pw.port.getProtocolAgent().propagationListeners;
									Port receptacle = null;
									for(Enumeration paEnum = v1.elements();paEnum.hasMoreElements();)
									{
										ProtocolAgent currentPA = (ProtocolAgent)paEnum.nextElement();
										Port p = (Port)((PortWrapper)(portsPerPA.get(currentPA))).port;
										if(currentPA.getInterface().getWrite() && isReceptacle(p))
										{
											receptacle = p;
											break;
										}
									}
									// The method port is looked up only when the facet's read port has a
									// writing listener that is a receptacle. Otherwise receptacle stays null.
									Port methodPort = null;
									if(receptacle != null)
									{
									AppAgentFSM fsm = (AppAgentFSM)receptacle.getApplicationAgent().getFSM();
									String interactionName = "";
									for(int x=0; x<fsm.getRowCount(); x++)
									{
										// This reverses the usual lookup: it finds the row whose
										// next interface (column 2) is the receptacle's, and takes
										// that row's trigger name (column 0).
										if(((String)fsm.getValueAt(x,2)).equals(receptacle.getInterface().getClass().getName()))
										{
											interactionName = (String)fsm.getValueAt(x,0);
											break;
										}
									}
									Vector ports = ((ApplicationAgentBase)receptacle.getApplicationAgent()).getPorts();
									for(int pi=0; pi<ports.size(); pi++)
									{
										Port p = (Port)ports.get(pi);
										if(p.getInterface().getWrite() == false &&
												p.getInterface().getClass().getName().equals(interactionName))
										{
											System.out.println("type: " + p.getInterface().getClass().getName());
											
											if(isFacetReceptacle(p) == false)
												methodPort = p;
											break;
										}
									}
									}

									System.out.println("METHOD port = " + pw.port.hashCode() + " for PortName" + portName + " aa=" + pw.aa.getName());
									Method.add(new StringBuffer().append("\t\t<Method ").append((methodPort == null)?"":(new StringBuffer().append("co = \"Cout").append(methodPort.hashCode()).append("\" ").toString())).append("_id=\"").append("Method").append(po.port.hashCode()).append("\" guid=\"").append("Method").append(po.port.hashCode()).append("\" iqos=\"IQoS").append(po.port.hashCode()).append("\" name=\"").append(portName).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" dataSize=\"\" actions=\"").append("Action").append(po.port.hashCode()).append("\" />").toString());

									invocationQoSElements.add(new StringBuffer().append("\t\t\t\t<InvocationQoSProperties _id=\"IQoS").append(po.port.hashCode()).append("\" guid=\"").append("IQoS").append(po.port.hashCode()).append("\" name=\"").append(portName).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" requiredPeriod=\"").append(((Port)po.port).getPeriodSeconds()*1000000000L + ((Port)po.port).getPeriodNanos()).append("\" aggregateWCET=\"").append(getExecutionTime(pw.aa,portName)).append("\" expectedPeriod=\"\" deadline=\"\"").append(" priority=\"").append(po.port.getPriority()).append("\" importance=\"").append(po.port.getImportance()).append("\" action=\"").append("Action").append(po.port.hashCode()).append("\" method=\"Method").append(po.port.hashCode()).append("\" />").toString());
									Vector methods = (Vector)methodsPerInterface.get(pw.facet);
									if(methods == null)
										methods = new Vector();
									// The whole Method vector, holding the one Method element just
									// built, is stored per facet. A fresh vector is then created
									// so the stored one is not changed again.
									methods.add(Method);

									methodsPerInterface.put(pw.facet, methods);
									Method = new Vector();
								}

								for(Enumeration paEnum = ((CouplerComponent)pw.port).protocolAgent.propagationListeners.elements();paEnum.hasMoreElements();)
								{//about the same for the receptacles
									ProtocolAgent currentPA = (ProtocolAgent)paEnum.nextElement();

									// facetsList keeps one Facet, InvocationConnection and
									// Interface per writing agent for this component.
									if(currentPA.getInterface().getWrite()==true && facetsList.contains(((PortWrapper)(portsPerPA.get(currentPA))).aa) == false)
									{
										facetsList.add(((PortWrapper)(portsPerPA.get(currentPA))).aa);
										PortWrapper pwPA = (PortWrapper)portsPerPA.get(currentPA);
										if(h_locale.contains(((PortWrapper)portsPerPA.get(currentPA)).aa) == false)
										{
											facetList = new StringBuffer().append(facetList).append("Facet").append(pw.facet.hashCode()).append(" ").toString();

											receptacleList = new StringBuffer().append(receptacleList).append("Recep").append(pwPA.receptacle.hashCode()).append(" ").toString();
										}
										//CHecks to see if the interface port has an invocation.
										facetElements.add(new StringBuffer().append("\t\t\t\t<Facet _id=\"Facet").append(pw.facet.hashCode()).append("\" guid=\"").append("Facet").append(pw.facet.hashCode()).append("\" iqos=\"IQoS").append(po.port.hashCode()).append("\" name=\"").append(pw.facet.getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" distributableWrite=\"false\" distributableRead=\"false\" theInterface=\"").append("Interface").append(pw.facet.hashCode()).append("\" callout=\"").append("Invoc").append(pw.facet.hashCode()).append("\" />").toString());
										//Builds the invocation list of the node; the result is not stored.
										String str_inv = (String)invocationsPerCPU.get(key);
										str_inv = new StringBuffer().append(str_inv).append("Invoc").append(pw.facet.hashCode()).append(" ").toString();
										Invocation.add(new StringBuffer().append("\t\t<InvocationConnection _id=\"Invoc").append(pw.facet.hashCode()).append("\" guid=\"").append("Invoc").append(pw.facet.hashCode()).append("\" name=\"\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" asynchronous=\"false\" implements=\"").append(interactions).append("\" ").append("invokes_end_=\"").append("Facet").append(pw.facet.hashCode()).append("\" callout_end_=\"").append("Recep").append(((PortWrapper)(portsPerPA.get(currentPA))).receptacle.hashCode()).append("\" />").toString());

										//Then it adds the facets to the interfaces.
										Interfaces.add(new StringBuffer().append("\t<Interface _id=\"Interface").append(pw.facet.hashCode()).append("\" guid=\"").append("Interface").append(pw.facet.hashCode()).append("\" name=\"\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" receptacles=\"Recep").append(((PortWrapper)(portsPerPA.get(currentPA))).receptacle.hashCode()).append("\" implementedBy=\"").append("Facet").append(pw.facet.hashCode()).append("\">").toString());
										//then, we put each of these interface lists into a hashtable that goes along with the fList, which is facetList
										interfacesPerFacet.put(pw.facet, Interfaces);
										Interfaces = new Vector();
										fList.add(pw.facet);
									}
								}
							}
						}

						// isSubPubValid starts at 0 for every agent, so the collected child
						// elements are always added exactly once before the component is closed.
						if(isSubPubValid == 0)
						{
							for(int i=0; i<actionElements.size(); i++)
								ApplicationComp.add((String)actionElements.elementAt(i));
							for(int i=0; i<CalloutElements.size(); i++)
								ApplicationComp.add((String)CalloutElements.elementAt(i));
							for(int i=0; i<facetElements.size(); i++)
								ApplicationComp.add((String)facetElements.elementAt(i));
							for(int i=0; i<invocationQoSElements.size(); i++)
								ApplicationComp.add((String)invocationQoSElements.elementAt(i));
							for(int i=0; i<publishElements.size(); i++)
								ApplicationComp.add((String)publishElements.elementAt(i));
							for(int i=0; i<receptacleElements.size(); i++)
								ApplicationComp.add((String)receptacleElements.elementAt(i));
							for(int i=0; i<subscribePublishElements.size(); i++)
								ApplicationComp.add((String)subscribePublishElements.elementAt(i));
							for(int i=0; i<TriggerQoSElements.size(); i++)
								ApplicationComp.add((String)TriggerQoSElements.elementAt(i));

							isSubPubValid = 1;
						}
						
						ApplicationComp.add("\t\t\t</ApplicationComponent>");
						publishElements = new Vector();
					}
				}
			}
			//If there is more than one node it will create nodes
			if(ProcessorList.size()>1)
			{
				if (subList.length() != 0)
					CommPorts.add(new StringBuffer().append("\t\t\t<CommPort _id=\"CommPort").append(key.hashCode()).append("\" guid=\"").append("CommPort").append(key.hashCode()).append("\" name=\"").append("Comm ").append(key.getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" src=\"").append(receptacleList).append("\" dst=\"").append(facetList).append("\" subscriber=\"").append(subList).append("\" publisher=\"").append(pubList).append("\" />").toString());
				else
					CommPorts.add(new StringBuffer().append("\t\t\t<CommPort _id=\"CommPort").append(key.hashCode()).append("\" guid=\"").append("CommPort").append(key.hashCode()).append("\" name=\"").append("Comm ").append(key.getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" src=\"").append(receptacleList).append("\" dst=\"").append(facetList).append("\" />").toString());

			}
			//Traverses through the array to fill the string array.
			for(int i=0; i<ApplicationComp.size(); i++)
			{
				Processor.add((String)ApplicationComp.elementAt(i));
			}
			//Traverses through the array to fill the string array.
			for(int i=0; i<CommPorts.size(); i++)
			{
				Processor.add((String)CommPorts.elementAt(i));
			}
			//Traverses through the array to fill the string array.
			Vector processes = (Vector)processesPerCPU.get(key);
			for(int i=0; i<processes.size(); i++)
			{
				Processor.add((String)processes.elementAt(i));
			}
			//The system mode is added only to the first processor.
			if(sysModeCreated == false)
			{
				for(int i=0; i<SystemMode.size(); i++)
				{
					Processor.add((String)SystemMode.elementAt(i));
				}
				sysModeCreated = true;
			}
			// These lists are reset per node so that each Processor gets only its own components
			// and CommPort ids.
			CommPorts = new Vector();
			ApplicationComp = new Vector();
			pubList = new String();
			subList = new String();
			facetList = new String();
			receptacleList = new String();

			Processor.add("\t\t</Processor>");
		}


		writer.println(new StringBuffer().append("\t<Interactions _id=\"").append(interactions).append("\" guid=\"").append(interactions).append("\" name=\"Interaction").append(o.hashCode()).append("\" creator=\"\" ").append("creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" SystemMode=\"").append(systemMode).append("\" componentInstances=\"").append(totalAAList).append("\">").toString());

		for(int i=0; i<Event.size(); i++)
		{
			writer.println((String)Event.elementAt(i));
		}

		for(int i=0; i<Invocation.size(); i++)
			writer.println((String)Invocation.elementAt(i));

		for(int i=0; i<Timer.size(); i++)
			writer.println((String)Timer.elementAt(i));
		Timer = new Vector();
		writer.println("\t</Interactions>");
		//Writes the interfaces the the string array.
		for(int j=0; j<fList.size(); j++)
		{
			Facet f = (Facet)fList.elementAt(j);
			Vector methods = (Vector)methodsPerInterface.get(f);
			Interfaces = (Vector)interfacesPerFacet.get(f);

			// Each stored entry is a vector of Method strings, appended before the Interface
			// closing tag.
			for(int i=0; i<methods.size(); i++)
			{
				Vector temp = (Vector)methods.elementAt(i);
				for(int k=0; k<temp.size(); k++)
				Interfaces.add((String)temp.elementAt(k));
			}

			Interfaces.add("\t</Interface>");
			for(int i=0; i<Interfaces.size(); i++)
			{
				writer.println((String)Interfaces.elementAt(i));
			}
		}
		Interfaces = new Vector();
		// Network elements only carry the opening tag. The single closing tag written after the
		// processors closes it.
		for(int i=0; i<Network.size(); i++)
		{
			writer.println((String)Network.elementAt(i));
		}
		//Without a network element a default one is written.
		if(Network.size() == 0)
		{
			// With no Network element collected, a default one is opened using the hash code of
			// the first node key. This needs typesPerNode to hold at least one node; if it is
			// empty, nextElement throws NoSuchElementException.
			writer.println(new StringBuffer().append("\t<Network guid=\"id").append(((CouplerNode)typesPerNode.keys().nextElement()).hashCode()).append("\" name=\"\" creator=\"\" creationDate=\"\" lastModifier=\"\" lastModDate=\"\" locked=\"false\" locker=\"\">").toString());
		}
		//Loops through the links in the array.
		for(int i=0; i<Links.size(); i++)
		{
			writer.println((String)Links.elementAt(i));
		}
		//Loops through the processors in the array.
		for(int i=0; i<Processor.size(); i++)
		{
			writer.println((String)Processor.elementAt(i));
		}
		writer.println("\t</Network>");
		writer.println("</System>");
	}

	/*A method that is used to group the components of the system by node and application agent type.
	 * @param o
	 * @return
	 * 
	 */
	public void parseTypeGroups(Object o)
	{
		//If the object is equal to null it will return.
		if(o == null) return;

		// Objects are deduplicated by hash code, not by identity. A container reached through two
		// parents is therefore walked only once, which keeps ports from being registered twice in
		// portsPerAA.
		if(processedElements.contains(new Integer(o.hashCode())) == true)
			return;

		processedElements.add(new Integer(o.hashCode()));

		try
		{
			//If the object is of type coupler it will do this along with if the object is of type Coupler
			if(o instanceof Coupler)
			{
				//If the object is of type CouplerNode.
				if(o instanceof CouplerNode)
				{
					currentNode = (CouplerNode)o;
					//Adds the object currentNode with a vector that represents the linked list array representation.
					processesPerCPU.put((CouplerNode)currentNode, new Vector());

					//If the ProcessorList does not have o
					if(ProcessorList.contains((CouplerNode)o) == false)
						ProcessorList.add((CouplerNode)o);
					// A node is linked to every processor found before it. Since the node was just
					// appended, CreateLink stops at size()-1 so it never links the node to itself.
					if(ProcessorList.size()>1)
						CreateLink();//Creates the links and puts it into the array.
				}
				//A network gets its own network element.
				else if(o instanceof Network)
				{
					net = true;
					Network.add(new StringBuffer().append("\t<Network guid=\"id").append(o.hashCode()).append("\" name=\"").append(((Network)o).getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\" lastModDate=\"\" locked=\"false\" locker=\"\">").toString());

				}
				else if(o instanceof Process)
				{
					// currentProcess must be set before findApplicationAgent runs, because that
					// method writes "Process<hash>" into AppAsPerProcess and into each
					// NormalComponent's owner end.
					currentProcess = (Process)o;

					Process p1 = (Process)o;
					//Gets the application agents and threads of the process.
					findApplicationAgent(o);
					// These lists are reset after each process. An application agent already seen
					// in one process is then seen again in the next, while aaList,
					// NormalComponents and Threads are emptied after being copied into the Process
					// element.
					processedElementsForAA = new Vector();
					processedAAs = new Vector();
					Process.add(new StringBuffer().append("\t\t\t<Process _id=\"Process").append(p1.hashCode()).append("\" guid=\"").append("Process").append(p1.hashCode()).append("\" name=\"").append(p1.getName()).append("\" creator=\"\" creationDate=\"\" lastModifier=\"\"").append(" lastModDate=\"\" locked=\"false\" locker=\"\" dst=\"").append(aaList).append("\">").toString());
					aaList = new String();
					//Generates the threads.
					for(int i=0; i<NormalComponents.size(); i++)
					{
						Process.add((String)NormalComponents.elementAt(i));
					}
					for(int i=0; i<Threads.size(); i++)
					{
						Process.add((String)Threads.elementAt(i));
					}
					Threads = new Vector();
					NormalComponents = new Vector();
					Process.add("\t\t\t</Process>");
					// The process elements are added to the list of the node that is current while
					// the tree is walked. print later reads it back per node, so every node
					// reached in print needs an entry here.
					((Vector)processesPerCPU.get((CouplerNode)currentNode)).addAll(Process);
					Process = new Vector();

				}

				//Gets the iterator and traverses through each of teh containers.
				Iterator it = ((java.beans.beancontext.BeanContext)o).iterator();
				for(;it.hasNext();)
				{
					Object temp = (Object)it.next();
					parseTypeGroups(temp);
				}
				return;
			}
			//The component wrapper stores components part of the AIF.
			else if(o instanceof CouplerComponent)
			{
				CouplerComponent cc = (CouplerComponent)o;
				//Adds the components that are part of a they current node and the assosiated mellerix.
				//If the component's couplercompenents are not in a correlation it will return.
				if(cc.protocolAgent.propagationListeners.size() == 0) return;

				System.out.println("processing: " + cc.getInterface().getClass().getName());
				//Contains the nodees, types, and interfaces of the components.
				//Returns the typesPerNode for the currentNuber.
				Hashtable appAgentsPerClass = (Hashtable)typesPerNode.get(currentNode);
				//Places the components into the the hastable.
				if(appAgentsPerClass == null)
				{
					appAgentsPerClass = new Hashtable();
					typesPerNode.put(currentNode, appAgentsPerClass);
				}

				Hashtable appAgentsForClass = (Hashtable)appAgentsPerClass.get(cc.applicationAgent.getClass());
				//If appagent does not contain the class then it will create a new hastable and put the couple information in it.
				if(appAgentsForClass == null)
				{
					appAgentsForClass = new Hashtable();
					appAgentsPerClass.put(cc.applicationAgent.getClass(), appAgentsForClass);
				}

				Hashtable cw1 = (Hashtable)appAgentsPerClass.get(cc.applicationAgent.getClass());

				ComponentWrapper cw = new ComponentWrapper();
				cw.component = cc;
				cw.node = (CouplerNode)currentNode;
				if(cw1.containsKey(cc.applicationAgent) == false)
					cw1.put(cc.applicationAgent, cw);

				PortWrapper pw = new PortWrapper();



				//Gets the current ports descriptions and interfaces and node and so forth.
				pw.node = currentNode;
				pw.interfaze = ((CouplerComponent)o).getInterface();
				pw.pa = ((CouplerComponent)o).protocolAgent;
				pw.sm = ((CouplerComponent)o).stateMgr;
				pw.aa = (ApplicationAgent)(((CouplerComponent)o).applicationAgent);
				pw.port = (CouplerComponent)o;

				Vector set = pw.interfaze.scopeSet;
				//Takes the facet and receptacle from the scopeset.
				for(int i = 0; i < set.size(); i++)
				{
					// When the scope set holds several facets or receptacles, the last one of each
					// kind wins.
					if(set.elementAt(i) instanceof Facet)
					{
						pw.facet = (Facet)set.elementAt(i);
						continue;
					}
					if(set.elementAt(i) instanceof Receptacle)
					{
						pw.receptacle = (Receptacle)set.elementAt(i);
						continue;
					}
				}

				// A port with no protocol agent is recorded in typesPerNode but not in portsPerPA
				// or portsPerAA. print reads portsPerAA for each agent found in typesPerNode.
				if(pw.pa != null)
				{
					portsPerPA.put(pw.pa, pw);

					Vector v = (Vector)portsPerAA.get(pw.aa);
					if(v == null)
					{
						v = new Vector();
						portsPerAA.put(pw.aa, v);
					}
					v.add(pw);
				}

				return;
			}
		}
		//Catches any exceptions that may occur in the blocks of code above here.
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	//Looks up a class by name, as used for the Clock class.
	   static Class lookupClass(String className)
	    {
	    	try
	    	{
	    		return Class.forName(className);
	    	}
	    	catch (ClassNotFoundException e)
	    	{
	    		throw new NoClassDefFoundError(e.getMessage());
	  		}
	    }
}
