/*
 * Generates C++ process classes that run MATLAB/Simulink-generated block code in data-flow order,
 * and drives MATLAB and AutoIt to build that block code. initGenerator runs once: findSubSystem
 * collects the top-level blocks, and blocks whose data-flow inputs all come from constants become
 * roots. parseTypeGroups then records edges from each block to the blocks it writes to,
 * setOrderNumber gives each block its longest depth from a root, and createScheduleOrder groups
 * blocks by depth into schedule. generateProgram must come after that, because print reads
 * schedule to emit each block's step call and memcpy copies per process. processedElements is one
 * visited set reused by several phases and cleared between them.
 */
package mellerix;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import timeweaver.ReadEnv;

/**
 * This process generator generates C source code specific to MATLAB/SIMULINK
 * module applications.
 *
 * Only top-level functions are converted to C code.  This implies that
 * functional encapsulators must be immediately under the subsystem in the
 * MATLAB environnment.
 *
 * The MATLAB blocks of the subsystem are exported through a MATLAB script and
 * their C code is built by driving MATLAB with AutoIt.  For generating the
 * source code for all the applications, it then loops through the
 * application, port, and protocol port to generate calls to step() and
 * memcpy() source code statements.
 */

public class SimulinkProcessGenerator implements ProcessGenerator {
	
	
	boolean logging = false;
	
	/**
	 * Visited set shared by the traversals: findSubSystem, findParentEncaps and parseTypeGroups
	 * store Integer hash codes, while setOrderNumber and createScheduleOrder store the objects
	 * themselves, so it is cleared between phases.
	 */
	Vector processedElements;
	
	/**
	 * Roots for edge building and ordering: top-level blocks where every data-flow read port has a
	 * constant coupler in scope (a block with no data-flow reads qualifies too).
	 */
	Vector startingBlocks;
	/**
	 * Filled by findSubSystem: subsystems holds FunctionalEncapsulators, components holds
	 * application agents reached through deployment ports, and allTopLevelBlocks holds both in
	 * discovery order.
	 */
	Vector topLevelSubSystems;
	Vector topLevelComponents;
	Vector allTopLevelBlocks;

	/**
	 * Upstream block to its outgoing EdgeWrappers, whose start is the downstream block;
	 * setOrderNumber follows these edges.
	 */
	Hashtable compositeEdgeStart;
	/**
	 * Downstream block to its incoming EdgeWrappers; only used while edges are built, then cleared
	 * and set to null.
	 */
	Hashtable compositeEdgeEnd;
	/**
	 * Process to the number given through assignProcess.
	 */
	Hashtable processTable;
	/**
	 * Block to its depth; a block reached by several paths keeps the largest depth.
	 */
	Hashtable orderTable;  
	/**
	 * Depth (Integer) to the Vector of blocks at that depth, built from orderTable.
	 */
	Hashtable schedule;
	
	
	/**
	 * Upstream block of the block parseTypeGroups is visiting; null at each root call, so roots
	 * get no incoming edge.
	 */
	Object currentComponent;
	
	/**
	 * Returns true as soon as any entry in the port interface's scopeSet is a DataConstantCoupler,
	 * which marks the input as fed by a constant rather than by another block.
	 */
	boolean checkParameter(Port input)
	{
		Vector links = input.getInterface().scopeSet;
		for (int i=0; i<links.size(); i++)
		{
			if (links.get(i) instanceof DataConstantCoupler)
				return true;
		}
		return false;
	}
	
	/**
	 * Collect the top level subsystems and components below the given element
	 */
	
	void findSubSystem(Object start)
	{
		if (start == null)
			return;
		// Elements are matched by hash code, so a coupler reached through two paths is walked
		// once.
		if (processedElements.contains(new Integer(start.hashCode())))
			return;
		processedElements.add(new Integer(start.hashCode()));
		try
		{
			// An encapsulator is recorded and not descended into, so only the first encapsulator
			// level below the couplers counts as top level.
			if (start instanceof FunctionalEncapsulator)
			{
				topLevelSubSystems.add(start);
				allTopLevelBlocks.add(start);
			}
			else if (start instanceof DeploymentPort)
			{
				// The first child of a deployment port is taken as its Port, and that port's
				// application agent is recorded as a top-level component.
				Port component = (Port)((BeanContext) start).iterator().next();
				topLevelComponents.add(component.getApplicationAgent());
				allTopLevelBlocks.add(component.getApplicationAgent());
			}
			else if (start instanceof Coupler)
			{
				// Only couplers are descended; objects of any other type are ignored.
				Iterator iterator = ((BeanContext)start).iterator();
				while (iterator.hasNext())
				{	
					findSubSystem(iterator.next());
				}
				return;
			}	
			
		}
		catch (Exception e)
		{
			// A failure here is printed and the walk continues with the caller's remaining
			// siblings.
			e.printStackTrace();
		}
	}
	
	/**
	 * For an encapsulator, gathers the Port children of each direct ProtocolPort child (one level
	 * down); any other object is treated as an ApplicationAgentBase and asked for its ports.
	 */
	Vector getPorts(Object object)
	{
		if (object instanceof FunctionalEncapsulator)
		{
			//loop through and get all ports
			Vector ports = new Vector();
			Iterator protoApps= ((BeanContext)object).iterator();
			while (protoApps.hasNext())
			{
				Object object2 = protoApps.next();
				if (object2 instanceof ProtocolPort)
				{
					Iterator childIterator = ((BeanContext)object2).iterator();
					while (childIterator.hasNext())
					{
						Object child2 = childIterator.next();
						if (child2 instanceof Port)
							ports.add(child2);
					}
				}
			}
			
			return ports;
		}
		else
		{
			return ((ApplicationAgentBase)(object)).getPorts();
		}
	}
	
	/**
	 * Returns only the direct ProtocolPort children, in iterator order.
	 */
	Vector getProtocolPorts(Object object)
	{
		Vector ppVector = new Vector();
		Iterator iterator = ((BeanContext)object).iterator();
		while (iterator.hasNext())
		{
			Object obj = iterator.next();
			if (obj instanceof ProtocolPort)
				ppVector.add(obj);
			
		}
		return ppVector;
	}
	
	/**
	 * Records the number for a process; calling again for the same process replaces the earlier
	 * number.
	 */
	public void assignProcess(Process topLevelProcess, int processNumber)
	{
		processTable.put(topLevelProcess, new Integer(processNumber));	
	}
	
	/**
	 * Three stages run in order: write and run a MATLAB script that exports the model's top-level
	 * blocks, read that export, then write and run an AutoIt script that builds C code for each
	 * block through the MATLAB user interface.
	 */
	void generateSimulinkCode()
	{
		try
		{
		/**
		 * Create the matlab script
		 */
		
		String dir = System.getProperty("file.separator");
		// The MATLAB script, the export file and the AutoIt files are all placed in the directory
		// named by the TIMEWEAVER environment variable.
		String tw = ReadEnv.getEnvVars().getProperty("TIMEWEAVER");
		String matlabScript = "";
		String autoItScript = "";
		// Model name shared by the MATLAB script and the AutoIt script; both refer to the same
		// model.
		String blockName = "subsystems";
		String exportFileName = tw + dir + "exportPosition.txt";
		
		matlabScript = matlabScript + "function []=tmp();\n\n";
		matlabScript = matlabScript + "cd c:\\matlab7\\work\n";
		matlabScript = matlabScript + "load_system('" + blockName + "');\n";
		matlabScript = matlabScript + "components=find_system('" + blockName + "','SearchDepth',1);\n";
		matlabScript = matlabScript + "fid=fopen('" + exportFileName + "','wb');\n";
		// Starting at index 2 skips the first find_system result, the model itself; each exported
		// line has the form name x,y type, and the fixed step size is written last as a
		// single-token line.
		matlabScript = matlabScript + "for i=2:length(components)\n";
		matlabScript = matlabScript + "\tposition=get_param(char(components(i)),'Position');\n";
		matlabScript = matlabScript + "\tname=get_param(char(components(i)),'Name');\n";
		matlabScript = matlabScript + "\ttype=get_param(char(components(i)),'BlockType');\n";
		matlabScript = matlabScript + "\tfprintf(fid,'%s %d,%d %s\\n',name,position(1),position(2),type);\n";
		matlabScript = matlabScript + "end\n";
		matlabScript = matlabScript + "sample_time=get_param('" + blockName + "','FixedStep');\n";
		matlabScript = matlabScript + "fprintf(fid,'%s\\n',sample_time);\n";
		matlabScript = matlabScript + "fclose(fid);\n";
		matlabScript = matlabScript + "exit;\n";
			
		// The file name must match the "tmp" argument passed to MATLAB below, or MATLAB would not
		// find the script.
		PrintWriter fileSubSystem = new PrintWriter(new FileOutputStream(tw + dir + "tmp.m"));
		fileSubSystem.println(matlabScript);
		fileSubSystem.close();
		
		/**
		 * Call the matlab script and wait for it to exit
		 */
		
		
		String args[] = {"matlab", "-nojvm", "-r", "tmp"};
		// Blocks until MATLAB exits; the script ends with exit, so the export file is complete
		// before it is read.
		java.lang.Process process = Runtime.getRuntime().exec(args);
		process.waitFor();
		
		
		/**
		 * Read  position file and prepare the autoit file with all block positions
		 */
		
		BufferedReader exportStream = new BufferedReader(new FileReader(exportFileName));
		String tmpString = "";
		String posString = "";
		String nameString = "";
		
		Hashtable matlabBlockTable = new Hashtable();
		Hashtable matlabSubsystemBlockTable = new Hashtable();
		
		// Lines with a single token, such as the trailing sample time, are skipped; for example
		// "Ctrl 120,45 Subsystem" goes to the subsystem table and "Gain1 200,80 Gain" to the block
		// table, and a repeated name keeps its last position.
		while ((tmpString=exportStream.readLine())!=null)
		{
			nameString = "";
			posString = "";
			String typeString = "";
			StringTokenizer stringTokenizer = new StringTokenizer(tmpString, " ");
			nameString = stringTokenizer.nextToken();
			if (stringTokenizer.hasMoreTokens())
			{
				posString = stringTokenizer.nextToken();
				typeString = stringTokenizer.nextToken();
				if (typeString.equals("Subsystem"))
				{
					matlabSubsystemBlockTable.put(nameString,posString);
					continue;
				}
				
				matlabBlockTable.put(nameString, posString);
			}
		}
		exportStream.close();
		
		// The script focuses MATLAB or starts it, changes to the work directory, opens the model
		// file and switches mouse coordinates to be relative to the active window, so the exported
		// positions can be clicked.
		autoItScript = autoItScript + "If WinExists( 'MATLAB' ) Then\n" + "WinActivate( 'MATLAB' )\n" + "else\n" + "Run ( 'matlab.exe' )\n" + "WinWaitActive ( 'MATLAB' )\n" + "EndIf\n";
		autoItScript = autoItScript + "Send ( '^0' )\n";
		autoItScript = autoItScript + "Send ( 'cd c:\\matlab7\\work' & '{ENTER}' )\n";
		autoItScript = autoItScript + "Send ( '^o' )\n";
		autoItScript = autoItScript + "WinWaitActive( 'Open' )\n";
		autoItScript = autoItScript + "Send( '" + blockName +".mdl' & '{ENTER}' )\n";
		autoItScript = autoItScript + "WinWaitActive( '" + blockName + "' )\n";
		autoItScript = autoItScript + "Opt( 'MouseCoordMode','0' )\n";
		autoItScript = autoItScript + "WinWaitActive( '" + blockName + "' )\n";
		
		/**
		 * For every block in the top level, automate the generation of the
		 * matlab C code
		 */
		
		Iterator matlabBlockIterator = matlabBlockTable.entrySet().iterator();
		// Each plain block is shift-clicked, grouped into a new subsystem, and renamed with a
		// _tmpSub suffix through set_param, then a build is started; each step waits on a window
		// title, and after a fixed-point click in the build dialog the script pauses for 20
		// seconds before returning to the model window.
		while (matlabBlockIterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) matlabBlockIterator.next();
			String name = (String) entry.getKey();
			String pos = (String) entry.getValue();
			autoItScript = autoItScript + "Send ( '{SHIFTDOWN}' )\n";
			autoItScript = autoItScript + "MouseClick( 'left'," + pos + ")\n";
			autoItScript = autoItScript + "Send ( '{SHIFTUP}' )\n";
			autoItScript = autoItScript + "Send ( '^g' )\n";
			autoItScript = autoItScript + "WinActivate( 'MATLAB' )\n";
			autoItScript = autoItScript + "Send ( '^0' )\n";
			autoItScript = autoItScript + "Send ( \"set_param{(}'" + blockName +"/Subsystem','Subsystem','" + name + "_tmpSub" + "'{)}\" & \"{ENTER}\" )\n" ;
			autoItScript = autoItScript + "Send ( '!wA' )\n";
			autoItScript = autoItScript + "WinWaitActive( '" + blockName +"' )\n"; 
			autoItScript = autoItScript + "MouseClick( 'left'," + pos +")\n"; 
			autoItScript = autoItScript + "Sleep( 1000 )\n";
			autoItScript = autoItScript + "Send( '!tws' )\n";
			autoItScript = autoItScript + "WinWaitActive( 'Build code for Subsystem: "+ name +"_tmpSub" + "' )\n";
			autoItScript = autoItScript + "MouseClick( 'left',366,325 )\n"; 
			autoItScript = autoItScript + "Sleep( 20000 )\n";
			autoItScript = autoItScript + "Send ( '!wA' )\n";
			autoItScript = autoItScript + "WinWaitActive( '" + blockName + "' )\n";
		}
		
		// Blocks that are already subsystems skip grouping and renaming: each is clicked and built
		// under its own name, and the build window title is matched on that name.
		Iterator matlabSubsystemBlockIterator = matlabSubsystemBlockTable.entrySet().iterator();
		while (matlabSubsystemBlockIterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) matlabSubsystemBlockIterator.next();
			String name = (String) entry.getKey();
			String pos = (String) entry.getValue();
			autoItScript = autoItScript + "MouseClick( 'left'," + pos +")\n"; 
			autoItScript = autoItScript + "Sleep( 1000 )\n";
			autoItScript = autoItScript + "Send( '!tws' )\n";
			autoItScript = autoItScript + "WinWaitActive( 'Build code for Subsystem: "+ name + "' )\n";
			autoItScript = autoItScript + "MouseClick( 'left',366,325 )\n"; 
			autoItScript = autoItScript + "Sleep( 20000 )\n";
			autoItScript = autoItScript + "Send ( '!wA' )\n";
			autoItScript = autoItScript + "WinWaitActive( '" + blockName + "' )\n";
		}
		
		
		
		/**
		 * Run the actual autoit file
		 */

		String autoItPath = tw + dir + "autoit3.exe";
		String autoItFile = tw + dir + "matlab.au3";
		PrintWriter fileAutoIt = new PrintWriter(new FileOutputStream(autoItFile));
		fileAutoIt.print(autoItScript);
		fileAutoIt.close();
		String args2[] = {autoItPath, autoItFile};
		// Hashtable iteration order decides the build order of the blocks, so no order between
		// blocks is fixed.
		java.lang.Process process2 = Runtime.getRuntime().exec(args2);
		// AutoIt is run on the matlab.au3 file in the TIMEWEAVER directory; the script text
		// assembled above is written to that file first.
		process2.waitFor();

		}
		catch (Throwable throwable)
		{
			// Any failure, such as an I/O error or an interrupted wait, is printed and swallowed,
			// and initGenerator finishes normally.
			throwable.printStackTrace();
		}



	}
	
	
	
	
	/**
	 * Set on the first initGenerator call; later calls return at once, even with another system.
	 */
	boolean init = false;
	/**
	 * Initialize the simulink code generation. It sets the starting blocks to the top level
	 * blocks whose data flow inputs are all fed by constants, then builds and prints the
	 * schedule order and generates the matlab C code.
	 * @param topLevelSystem the bean context that holds ALL simulink modules
	 */
	public void initGenerator(CouplerSystem topLevelSystem, boolean in_logging,String currPAKey)
	{
		if (init)
			return;
		init = true;

		// All tables are created here, so generateProgram and print depend on this method having
		// run first.
		processedElements = new Vector();

		compositeEdgeStart = new Hashtable();
		compositeEdgeEnd = new Hashtable();
		processTable = new Hashtable();
		orderTable = new Hashtable();
		schedule = new Hashtable();

		logging = in_logging;
		
		//find top level composite nodes

		topLevelSubSystems = new Vector();
		topLevelComponents = new Vector();
		allTopLevelBlocks = new Vector();
		
		startingBlocks = new Vector();
		// Discovery fills the three top-level vectors, and its hash-code entries are then cleared
		// so parseTypeGroups starts with an empty visited set.
		findSubSystem(topLevelSystem);
		processedElements.clear();
		
		//create list of starting nodes for typeGroup construction
		
		for (int i=0; i<allTopLevelBlocks.size(); i++)
		{
			
			// Example: a block with one read port fed by a constant and one write port starts a
			// chain, while a block with any read port fed by another block does not; ports of
			// other interfaces are ignored.
			Object fe = allTopLevelBlocks.get(i);	
			Vector ports = getPorts(fe);
			
			boolean starting = true;
			for (int j=0; j<ports.size(); j++)
			{
				
				Port port = (Port) ports.get(j);
				if ((port.getInterface() instanceof DataFlowInterface))
				{	
					if ((port.getRead()) && (!this.checkParameter(port)))
						starting = false;
				}
			}
			if (starting)
				startingBlocks.add(fe);
		}
		
		
		//construct typegroups
		for (int i=0; i<startingBlocks.size(); i++)
			parseTypeGroups(startingBlocks.get(i));
		
		// After all edges are built only compositeEdgeStart is still needed, so the reverse map is
		// released.
		compositeEdgeEnd.clear();
		compositeEdgeEnd = null;
		// setOrderNumber stores objects instead of hash codes and uses the set as its current
		// recursion path, so the parse entries must be gone first.
		processedElements.clear();
		
		//set the ordering number for each node
		
		for (int i=0; i<startingBlocks.size(); i++)
		{
			// Every root starts at depth 0; a later root can still raise depths that an earlier
			// root set.
			setOrderNumber(startingBlocks.get(i), null, 0);
		}
		processedElements.clear();
		createScheduleOrder();
		
		// The visited set is released once the schedule is built.
		processedElements = null;
		
		//print order
		printScheduleOrder();
		
		//print matlab C code
		generateSimulinkCode();
	}
	
	public void generateProgram(MultiLangGenerator multiLangGenerator, String modulePath, int processNumber, ProcessEntry pe, Process process)
	{	
		PrintWriter fileXXXMain = null;
		PrintWriter fileXXXh = null;
		PrintWriter fileXXXcpp = null;

		String path = null;
		String tmpName = process.getName();
		// Example: process "Ctrl" with number 3 gives "Ctrl3"; with modulePath "out/mod_" the
		// files are "out/mod_Ctrl3.cpp", "out/mod_Ctrl3Main.cpp" and "out/Ctrl3.h", and with no
		// separator in modulePath the header is just "Ctrl3.h".
		String processName = new StringBuffer().append(tmpName).append(Integer.toString(processNumber)).toString();
		
		try 
		{
			path = new StringBuffer(modulePath).append(processName).append(".cpp").toString();
			// The header goes in the directory part of modulePath up to its last separator, while
			// the .cpp files are named by appending directly to modulePath.
			String pathh = new StringBuffer(modulePath.substring(0, 1+modulePath.lastIndexOf(java.io.File.separator))).append(processName).append(".h").toString();
			String pathMain = new StringBuffer(modulePath).append(processName).append("Main.cpp").toString();
			fileXXXMain = new PrintWriter(new FileOutputStream(pathMain));
			fileXXXh = new PrintWriter(new FileOutputStream(pathh));
			fileXXXcpp = new PrintWriter(new FileOutputStream(path));
		}
		catch (Exception exception) 
		{
			// If any of the three files cannot be opened, nothing is printed.
			exception.printStackTrace();
			return;
		}
		// print writes only the header and the .cpp; the Main file is created and closed empty.
		print(fileXXXh, fileXXXcpp, process, processNumber, modulePath);
		if (fileXXXMain != null)
			fileXXXMain.close();
		if (fileXXXh != null)
			fileXXXh.close();
		if (fileXXXcpp != null)
			fileXXXcpp.close();
		return;
	}
	
	
	
	/********************Helper functions for script creation************************/
	
	
	class EdgeWrapper {
		/**
		 * As built by parseTypeGroups, start is the downstream block and end is the upstream block
		 * that writes to it.
		 */
		public Object start;
		public Object end;

		public EdgeWrapper(Object s, Object e) {
			this.start = s;
			this.end = e;
		}
	}
	
	/**
	 * Searches below start for the given encapsulator by identity. The search stops at the
	 * first child that holds a match.
	 */
	Object findParentEncaps(Object encaps, Object start)
	{
		if (start == null)
			return null;
		// Entries added here go into the shared visited set; getConnectedComponent removes them
		// after its search.
		if (this.processedElements.contains(new Integer(start.hashCode())))
			return null;
		processedElements.add(new Integer(start.hashCode()));
		Object parent = null;
		try
		{
			// On a match the encapsulator itself is returned, and each caller loop stops at the
			// first non-null result.
			if ((start instanceof FunctionalEncapsulator) && (start == encaps))
			{
				return start; 
			}
			else if (start instanceof Coupler)
			{
				Iterator iterator = ((BeanContext)start).iterator();
				while (iterator.hasNext())
				{	
					parent = findParentEncaps(encaps, iterator.next());
					if (parent != null)
						break;
				}
				return parent;
			}	
			return parent;	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return parent;
	}
	
	/**
	 * Maps a listener of a write port's protocol agent to the top-level block on the receiving
	 * side: an application agent that is a top-level component directly, otherwise the
	 * encapsulator of a ProtocolPort in that port's link scope, searched below the top-level
	 * subsystems if needed.
	 */
	Object getConnectedComponent(Object connectedComponent)
	{
		//get the agent
		ProtocolAgent protoAgent = null;
		if (connectedComponent instanceof ProtocolAgent)
			protoAgent = (ProtocolAgentBase) connectedComponent;
		if (protoAgent == null)
		{
			System.out.println("Did not find protocol Agent");
			// A null return makes parseTypeGroups skip this listener.
			return null;
		}
		//if coupler connects with application component --> return that component
		ApplicationAgentBase appBase = (ApplicationAgentBase)(((Port) protoAgent.getParent()) .getInterface().getApplicationAgent());
		if (this.topLevelComponents.contains(appBase))
			return appBase;
		//get the encapsulator where the parent protoport is
		Vector linkVector = ((Port) protoAgent.getParent()).getInterface().scopeSet;
		ProtocolPort protoPort = null;
		// When the scope set holds several ProtocolPort entries, the last one is used.
		for (int j=0; j < linkVector.size(); j++)
		{
			//link is always defined by encapsulators
			if (linkVector.get(j) instanceof ProtocolPort)
				protoPort = (ProtocolPort) linkVector.get(j);
		}
		Encapsulator topLevelPrimeEncaps = protoPort.getEncapsulator();
		//figure out if that encapsulator is directly under a subsystem or in a parent
		Object parent = null;
		if (this.topLevelSubSystems.contains(topLevelPrimeEncaps))
		{
			return topLevelPrimeEncaps;	
		}
		// The search appends hash codes to the shared visited set; cutting it back to this size
		// keeps the port entries parseTypeGroups relies on and drops the search's own entries.
		int mark = processedElements.size();
		for (int j=0; j<topLevelSubSystems.size(); j++)
		{
			parent = findParentEncaps(topLevelPrimeEncaps,(topLevelSubSystems.get(j)));
			if (parent != null)
				break;
		}
		processedElements.setSize(mark);
		if (parent == null)
			System.out.println("Could not find top level encapsulator");
		
		return parent;
	}
	
	/**
	 * Depth-first over data-flow writes: each call records an edge from currentComponent to start,
	 * then follows the listeners of start's write ports. Example: if A writes to B,
	 * parseTypeGroups(A) reaches B and stores EdgeWrapper(B, A) under compositeEdgeStart[A] and
	 * compositeEdgeEnd[B].
	 */
	void parseTypeGroups(Object start)
	{
		if (start == null)
			return;
		try
		{
			Object sourceComponent  = start;
			System.out.println("Parsing " + sourceComponent);
			if (this.currentComponent != null)
			{
				if (this.compositeEdgeStart.get(currentComponent) == null)
				{
					Vector edges = new Vector();
					this.compositeEdgeStart.put(currentComponent,edges);
				}
				if (this.compositeEdgeEnd.get(sourceComponent) == null)
				{
					Vector edges = new Vector();
					this.compositeEdgeEnd.put(sourceComponent,edges);
				}
				
				Vector forwardEdges = (Vector) this.compositeEdgeStart.get(currentComponent);
				Vector backwardEdges = (Vector) this.compositeEdgeEnd.get(sourceComponent);
				
				EdgeWrapper ew = new EdgeWrapper(sourceComponent, currentComponent);
				forwardEdges.add(ew);
				backwardEdges.add(ew);
				
				String str = "";
				String sourceName = "";
				if (sourceComponent instanceof Encapsulator)
					sourceName = ((Encapsulator)sourceComponent).getName();
				else
					sourceName = ((ApplicationAgent)sourceComponent).getName();
				
				String curName = "";
				if (currentComponent instanceof Encapsulator)
					curName = ((Encapsulator)currentComponent).getName();
				else
					curName = ((ApplicationAgent)currentComponent).getName();
				
				System.out.println("Creating edge from " + curName + " to " + sourceName);
			}
			// currentComponent is saved and restored around the port loop, so after a recursive
			// call the next sibling is again linked to this block.
			Object prev = currentComponent;
			currentComponent = sourceComponent;
			
			//check on dataflow ports
			Vector ports = this.getPorts(sourceComponent);
			for (int i=0; i<ports.size(); i++)
			{
				if (ports.get(i) == null)
					continue;
				CouplerComponent sourcePort = (CouplerComponent)ports.get(i);
				
				if (sourcePort.getInterface() instanceof DataFlowInterface)
				{
					if (sourcePort.getInterface().getWrite())
					{
						// Each write port is followed once for the whole build: a block reached by
						// a second path gets the extra edge, but its outputs are not explored
						// again, which also ends cycles.
						if (!this.processedElements.contains(new Integer(sourcePort.hashCode())))
						{
							this.processedElements.add(new Integer(sourcePort.hashCode()));
							//get the connected component
							Vector pas = sourcePort.getProtocolAgent().propagationListeners;
							for (int j=0; j < pas.size(); j++)
							{
								Object connectedComp = getConnectedComponent(pas.get(j));
								parseTypeGroups(connectedComp);
							}
						}
					}
				}
				
			}
			currentComponent = prev;
		}
		catch (Exception e)
		{
			// An exception skips the rest of this block's ports and is printed.
			e.printStackTrace();
		}
	}
	
	/**
	 * DFS through the edges starting at the given node and set the order of each
	 * node by increasing depth. A node reached more than once keeps its highest
	 * depth number.
	 */
	void setOrderNumber(Object component, Object parent, int orderNumber)
	{
		int newOrderNumber = orderNumber; 
		
		Object head = component;
		
		// processedElements holds the nodes on the current recursion path, so a node already on
		// that path ends the recursion and cycles terminate.
		if (this.processedElements.contains(head))
			return;
		// Revisiting only for a larger depth gives longest-path depths. Example, edges A->B, B->C,
		// A->C: if C is visited first from A it gets 1, then B gets 1 and C is raised to 2 through
		// B; in the other order C gets 2 through B and the A->C visit with 1 returns.
		if (this.orderTable.get(head) != null)
			if ((((Integer)(this.orderTable.get(head))).intValue()) >= newOrderNumber)
				return;
		
		// Encapsulators and top-level application components are each named through their own type.
		System.out.println("Setting order number " + orderNumber + " for " + ((head instanceof Encapsulator) ? ((Encapsulator)(head)).getName() : ((ApplicationAgent)(head)).getName()));
		
		orderTable.put(head, new Integer(newOrderNumber));
		
		if (this.compositeEdgeStart.get(head) == null)
			return;
		else
		{
			
			// The node is on the path only while its successors are visited, and is removed
			// afterward so other paths can reach it again with a larger depth.
			processedElements.add(head);
			Vector edges = (Vector) this.compositeEdgeStart.get(head);
			for (int i=0; i < edges.size(); i++)
			{
				EdgeWrapper ew = (EdgeWrapper) edges.get(i);
				Object pnext = ew.start;
				setOrderNumber(pnext, head, newOrderNumber+1);
			}
			processedElements.remove(head);
		}
	}
	
	/**
	 * Inverts orderTable into schedule; within one depth, blocks keep Hashtable iteration order,
	 * which is not fixed.
	 */
	void createScheduleOrder()
	{
		Iterator iterator = this.orderTable.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry ent = (Map.Entry)(iterator.next());
			Integer keyInteger = (Integer) ent.getValue();
			Object top = ent.getKey();
			Vector elements = null;
			if (this.schedule.get(keyInteger) == null)
			{
				elements = new Vector();
				schedule.put(keyInteger, elements);
			}
			else
				elements = (Vector) schedule.get(keyInteger);
			elements.add(top);
			if (!this.processedElements.contains(top))
			{
				processedElements.add(top);
			}	
			else
				System.out.println("Adding again " + top);
		}
	}
	
	/**
	 * Prints "depth name" lines for depths 0, 1, 2 and so on, stopping at the first depth with no
	 * entry in schedule.
	 */
	void printScheduleOrder()
	{
		String print = "";
		int count = 0;
		while (true)
		{
			Vector elements = (Vector) schedule.get(new Integer(count));
			if (elements == null)
				break;
			for (int i=0; i<elements.size(); i++)
			{
				print = "";
				Object element = elements.get(i);
				if (element instanceof Encapsulator)
					print = ((Encapsulator)element).getName();
				else
					print = ((ApplicationAgent)element).getName();
				print = count + " " + print;
				System.out.println(print);
			}
			count = count + 1;
		}
	}
	
	
	Vector getConnectedProtocolPorts(ProtocolPort pp)
	{
		// The first Port child of the protocol port stands for it; its direction decides which
		// peers count as connected.
		Port port = null;
		Iterator pcchildren = pp.iterator();
		while (pcchildren.hasNext())
		{
			Object pcc = pcchildren.next();
			if (pcc instanceof Port)
			{	port = (Port)pcc;
				break;
			}
		}
		Vector visitedElements = new Vector();
		Vector returnedPorts = new Vector();
		Vector linkVector = port.getInterface().scopeSet;
		boolean wr = port.getInterface().getWrite();
		for (int i=0; i < linkVector.size(); i++)
		{
			// For each data-flow coupler in the port's scope, candidates are the listeners of the
			// port's protocol agent whose read flag equals wr: for a writing port, peers that
			// read.
			if (linkVector.get(i) instanceof DataFlowCoupler)
			{	
				DataFlowCoupler dfc = (DataFlowCoupler) linkVector.get(i);
				//used to select the corresponding port
				
				Vector protoAgentVector = port.getProtocolAgent().propagationListeners;
				for (int j=0; j<protoAgentVector.size(); j++)
				{
					ProtocolAgent protoAgent = (ProtocolAgent) protoAgentVector.get(j);
					//successful connection is a connection with opposite mode (wr or re)
					//when compared with original port.
					if (protoAgent.getInterface().getRead() != wr)
						continue;
					//now find the entry with that particular coupler
					Vector linkVector2 = protoAgent.getInterface().scopeSet;
					ProtocolPort protoPort = null;
					boolean found = false;
					// protoPort takes the last ProtocolPort entry seen before the loop breaks on
					// the matching coupler, so an entry listed after that coupler is not picked
					// up.
					for (int k=0; k<linkVector2.size(); k++)
					{
						
						if ((linkVector2.get(k) instanceof DataFlowCoupler) && (linkVector2.get(k) == dfc))
						{	
							// Each interface is counted once per call, so a port linked through
							// several mellerix appears once.
							if (!visitedElements.contains(protoAgent.getInterface()))
							{
								found = true;
								visitedElements.add(protoAgent.getInterface());
								break;
							}
							else
								continue;
						}
						else if (linkVector2.get(k) instanceof ProtocolPort)
							protoPort = (ProtocolPort) linkVector2.get(k);
					}
					// A peer is returned only if its scope holds the same coupler object and a
					// ProtocolPort was seen.
					if (found)
					{
						if (protoPort != null)
							returnedPorts.add(protoPort);
					}
				}
			}
		}
		
		return returnedPorts;
	}
	
	/**
	 * Holder pairing a source and destination protocol agent with a size, a type name and an event
	 * name; the constructor only stores its arguments.
	 */
	public class PALink {
		ProtocolAgent src;
		ProtocolAgent dst;
		int size;
		String type;
		String eventName;

		public PALink(ProtocolAgent s, ProtocolAgent d, int si, String t,String e) {
			this.src = s;
			this.dst = d;
			this.size = si;
			this.type = t;
			this.eventName = e;
		}
	}

	/**
	 * Climbs parents recursively: an application agent climbs through its deployment port's
	 * parents, a coupler component through its own parents. The first Process found in depth-first
	 * parent order is returned, and null if none is found or the type is neither.
	 */
	Object getProcess(Object element)
	{
		if (element instanceof Process)
			return element;
		Vector parents = null;
		if (element instanceof ApplicationAgentBase)
		{	
			ApplicationAgentBase topLevelComp = (ApplicationAgentBase) element;
			DeploymentPort deployPort = topLevelComp.getDeploymentPort();
			parents = deployPort.getParents();
		}
		else if (element instanceof CouplerComponent)
		{
			parents = ((CouplerComponent)(element)).getParents();	
		}
		if (parents == null)
			return null;
		else
			for (int i=0; i< parents.size(); i++)
			{
				Object result = getProcess(parents.get(i));
				if ( result != null)
					if ((result instanceof Process))
						return (Process)(result);
			}
		
		return null;
	}
	/*************************Actual printing********************************/
	
	void print(PrintWriter fileProcessh, PrintWriter processcpp, Process process, int processNumber, String moduleName)
	{
		String tmpName = process.getName();
		String processName = new StringBuffer().append(tmpName).append(Integer.toString(processNumber)).toString();
		
		String begin = "";
		Integer integer = new Integer(0);
		String function_calls = "";
		String init = "";
		String includes = "";
		
		/**
		 * loop through the schedule by increasing order number
		 */
		
		while(true)
		{
			Vector matlab_vector = (Vector) this.schedule.get(integer);
			if (matlab_vector == null)
				break;
			for (int i=0; i<matlab_vector.size(); i++)
			{
				begin = "";
				// Example: a block named "Gain Block" is emitted as "Gain", matching the
				// code-generation prefix used for its step, initialize and _U/_Y symbols.
				Encapsulator fe = (Encapsulator)(matlab_vector.get(i));
				String matlabBlockName = fe.getName();
				//remove everything starting at space included in matlab name
				if (matlabBlockName.indexOf(" ") != -1)
					matlabBlockName = matlabBlockName.substring(0,matlabBlockName.indexOf(" "));
				
				// Blocks deployed to other processes are left out of this process's code.
				Process process2 = (Process) getProcess(fe);
				if (process2 != process)
					continue;
				
				/**
				 * Call step on the element directly
				 */
				
				begin = begin + matlabBlockName + "_step();\n";
				
				/**
				 * Call initialize on the element
				 */
				
				init = init + matlabBlockName + "_initialize(1);\n";
				// Each block in this process adds an _initialize(1) call for init() and an include
				// of its generated header.
				includes = includes + "#include \"" + matlabBlockName + ".h\"\n";
				
				
				
				/**
				 * Copy every output to the connected inputs of blocks in the same process
				 */

				//get the protocol ports
				Vector protoPorts = getProtocolPorts(fe);
				Vector ports = this.getPorts(fe);
				System.out.println("Processing " + matlabBlockName);
				for (int j=0; j<protoPorts.size(); j++)
				{
					ProtocolPort pp = (ProtocolPort) protoPorts.get(j);	
					// Only the first connected port of an input is checked: if it is in this
					// process, the input is skipped because that source's own copy fills it;
					// inputs with no connected port are also skipped.
					if (pp.isInput())
					{
						Vector cps = getConnectedProtocolPorts(pp);
						// An input whose source is in the same process is skipped, since the
						// source's copy fills it; only the first connected port is checked, and an
						// input with no connected port is skipped.
						if (cps.isEmpty())
							continue;
						ProtocolPort cp = (ProtocolPort)(cps.get(0));
						Process cpProcess = (Process) getProcess(cp.getEncapsulator());
						if (cpProcess == process)
							continue;
					}
					Port port = (Port)(pp.iterator().next());
					
					Vector connectedPorts = getConnectedProtocolPorts(pp);
					for (int k=0; k<connectedPorts.size(); k++)
					{
						ProtocolPort cpp = (ProtocolPort) connectedPorts.get(k);
						Encapsulator connectedEncaps = cpp.getEncapsulator();
						String connectedMatlabName = connectedEncaps.getName();
						Process process3 = (Process) getProcess(connectedEncaps);
						if (process3 != process)
							continue;
						if (connectedMatlabName.indexOf(" ") != -1)
							connectedMatlabName = connectedMatlabName.substring(0,connectedMatlabName.indexOf(" "));
						
						// Example: output "u" of "Ctrl" linked to input "u_in" of "Plant" with
						// data type double emits
						// "memcpy(&Plant_U.u_in,&Ctrl_Y.u,sizeof(double));".
						begin = begin + "memcpy(&" + connectedMatlabName + "_U." + cpp.getName() + "," + "&" + matlabBlockName + "_Y." + pp.getName() + "," + "sizeof(" + ((DataFlowInterface)port.getInterface()).getDataType() + ")" + ");\n";
					}
					
				}
				
				// The block's step call comes before its copies, so outputs are copied only after
				// the step has computed them.
				function_calls = function_calls + begin;
			}
			integer = new Integer(integer.intValue() + 1);
		}
		
		String tmp = "";
		
		// The .cpp holds a constructor that passes the timing and reservation arguments to
		// ApplicationAgentBase, init() with the initialize calls, a dispatcher that sends
		// TickInterface events to doTickInterface, and doTickInterface, which calls initPorts and
		// then the scheduled step and copy sequence.
		tmp = tmp + "#include \"" + processName +  ".h\"\n";
		tmp = tmp + "#include <string.h>\n";
		
		tmp = tmp + "\n";
		tmp = tmp + processName + "::" + processName	+ " (struct timespec *compute_time,\n";
		tmp = tmp + "struct timespec *period,\n";
		tmp = tmp + "struct timespec *deadline,\n";
		tmp = tmp + "struct timespec *blocking_time,\n";
		tmp = tmp + "struct timespec *start_time,\n";
		tmp = tmp + "rk_reserve_param_t type,\n";
		tmp = tmp + "int par_active,\n";
		tmp = tmp + "int par_periodic,\n";
		tmp = tmp + "int par_waitForInput) : ";
		tmp = tmp + " ApplicationAgentBase(compute_time, \n";
		tmp = tmp + "period, deadline, blocking_time, start_time, \n";
		tmp = tmp + "type, par_active, par_periodic, par_waitForInput)\n";
		tmp = tmp + "{\n";
		
		tmp = tmp + "}\n\n";
		tmp = tmp + "void " + processName + "::init()\n";
		tmp = tmp + "{\n";
		tmp = tmp + init;
		tmp = tmp + "}\n\n";
		
		tmp = tmp + "void " + processName + "::processStateChangeEvent(StateChangeEvent *sce)\n";
		tmp = tmp + "{\n";
		tmp = tmp + "if (strcmp(sce->interfaceName, \"TickInterface\")==0)\n";
		tmp = tmp + "{\n";
		tmp = tmp + "doTickInterface(sce);\n";
		tmp = tmp + "}\n";
		tmp = tmp + "}\n\n";
		
		
		tmp = tmp + "void " + processName + "::doTickInterface(StateChangeEvent *sce)\n";
		tmp = tmp + "{\n";
		tmp = tmp + "StateChangeEvent send_sce;\n";
		tmp = tmp + "initPorts();\n";
		tmp = tmp + function_calls;
		tmp = tmp + "}\n\n";
		
		processcpp.print(tmp);
		
		// The header includes ApplicationAgentBase.h and each block's header, and declares the
		// class that the .cpp defines.
		fileProcessh.print("#include \"ApplicationAgentBase.h\"\n" + includes + "\nclass " + processName
				+ " : public ApplicationAgentBase\n{\npublic:\n" + processName + "(struct timespec *compute_time,\n"
				+ "struct timespec *period,\nstruct timespec *deadline,\nstruct timespec *blocking_time,\n"
				+ "struct timespec *start_time,\nrk_reserve_param_t type,\nint par_active,\nint par_periodic,\n"
				+ "int par_waitForInput);\n\nvoid init();\nvoid initPorts();\n"
				+ "void processStateChangeEvent(StateChangeEvent *sce);\nvoid doTickInterface(StateChangeEvent *sce);\n};\n");
	
		
	}
	
	/**
	 * Returns the value from the read method of the first bean property with the given name; null
	 * when no such property exists, when it has no read method, or when introspection or the call
	 * throws.
	 */
	private Object getPropertyValue(Object in, String prop)
	{
		try
		{
			Object propValue = null;
			PropertyDescriptor[] props = Introspector.getBeanInfo(in.getClass()).getPropertyDescriptors();
			Object returnedValue = null;
			Object[] args = {};
			boolean found = false;
			
			for (int i=0; i < props.length; i++)	
			{
				PropertyDescriptor prop2 = props[i];
				if (prop2.getName().equals(prop))
				{
					found = true;
					Method accessor = prop2.getReadMethod();
					if (accessor != null)
					{
						propValue = accessor.invoke(in,args);
						return propValue;
					}
				}
			}
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	
	/**
	 * Template name to the next suffix to hand out, stored as a decimal string.
	 */
	Hashtable appTemplateTable = new Hashtable();
	
	
	
	/**
	 * Gives per-template instance names: for "Filter" the first call returns "Filter0" and stores
	 * "1", the next returns "Filter1" and stores "2", and so on.
	 */
	String generateAppTemplateNumber(String appTemplateName,String tab)
	{
		if (appTemplateTable.get(appTemplateName) == null)
		{
			String decl = tab + "#include \"" + appTemplateName + ".h\"\n";
			appTemplateTable.put(appTemplateName, "1");
			return appTemplateName + "0";
		}
		else
		{
			String bval = (String)appTemplateTable.get(appTemplateName);
			int ival = Integer.parseInt(bval);
			ival = ival + 1;
			appTemplateTable.put(appTemplateName, Integer.toString(ival));
			return appTemplateName + bval;
		}
	}
	
	/**
	 * Holder for four strings: an event, a number of elements, a data type and one more value; the
	 * constructor only stores them.
	 */
	public class ioEvent {
		String event;
		String numElem;
		String dType;
		String other;

		public ioEvent(String e, String n, String d, String o) {
			this.event = e;
			this.numElem = n;
			this.dType = d;
			this.other = o;
		}
	}
	
	
}
