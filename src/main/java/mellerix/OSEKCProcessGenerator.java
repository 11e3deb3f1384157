/*
 * Writes three generated files for one process: a C source with OSEK tasks, alarms and a startup
 * hook, an OIL configuration, and a header of interface numbers. generateProgram walks the process
 * entry's atoms and ports several times. It declares structs and OSEK objects, gives each active
 * port a task body, arms alarms in InitTask, emits an Init call per atom in StartupHook, and then
 * weaves listener connections through a Visitor handed to generator.traverseListeners. The init
 * step and the visitor share interfaceNumbers and currentInterfaceNum, so an interface short name
 * maps to one number in both the C code and Lib.h. hashCodeInclude and paNameInclude are filled
 * while declaring and later select which protocol agents get resource and task pointers and OIL
 * objects.
 */
package mellerix;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Generates OSEK C code, the OIL configuration and the interface number
 * header for a process.
 */
public class OSEKCProcessGenerator implements ProcessGenerator {

    /**
     * Has an empty body; the process and index passed in are not used, and generateProgram
     * receives its process as an argument.
     */
    public void assignProcess(Process p, int i){

    }

    /**
     * Has an empty body; none of its arguments are stored or used.
     */
    public void initGenerator(CouplerSystem cs, boolean dummy, String str){

    }

    /**
     * Next number to hand out: each interface short name not yet in interfaceNumbers takes this
     * value, and the counter then rises by one, so the first new interface gets 2 and the next
     * gets 3.
     */
    int currentInterfaceNum = 2; // 0 and 1 are reserved for tick and completion interface
    /**
     * Maps an interface short class name to its Integer number. The same number is passed to the
     * generated Init and addStateChangeListener calls and is written as a #define into Lib.h.
     */
    Hashtable interfaceNumbers = new Hashtable();
    /**
     * Hash codes of the protocol agents on active ports, in the order they were declared. They are
     * kept as Integer so that contains matches by value when StartupHook decides whether to pass
     * resource and task pointers.
     */
    Vector hashCodeInclude = new Vector();
    /**
     * Short class names of the protocol agents in hashCodeInclude, at the same positions.
     */
    Vector paNameInclude = new Vector();

    /**
     * Writes basePath + process name + prId + ".c", then test.oil and Lib.h in the directory of
     * basePath. The C sections must be written in this order, because the later ones use names
     * declared earlier and the field vectors filled on the way.
     */
    public void generateProgram(MultiLangGenerator generator,
                                String basePath,
                                int prId,
                                ProcessEntry pe,
                                Process process) {
        // If a file cannot be opened the exception is printed and nothing more is written.
        PrintWriter cWriter = null;
        try {
            // For example, basePath "out/", name "Ctrl" and prId 3 give "out/Ctrl3.c".
            String genFilePath = basePath + process.getName() +
                    Integer.toString(prId) + ".c";
            cWriter = new PrintWriter(new FileOutputStream(genFilePath));
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The two reserved names are entered before any other interface, and later code only adds
        // absent keys, so Lib.h always defines them as 0 and 1.
        interfaceNumbers.put("TickInterface", new Integer(0));
        interfaceNumbers.put("CompletionInterface", new Integer(1));

        cWriter.println("#include <stdio.h>");
        // One include per name in generator.classes; a class named Sensor yields #include
        // "Sensor.h".
        for(int i=0; i < generator.classes.size(); i++){
          String className = (String)generator.classes.elementAt(i);
          cWriter.println("#include \""+className+".h\"");

        }
        cWriter.println("#include \"osekworks.h\"");
        cWriter.println("");
        // These C globals are scratch storage: StartupHook overwrites every timespec before each
        // Init call and passes their addresses, so one set serves all atoms.
        cWriter.println(" int i;");
        cWriter.println(" void *r;");
        cWriter.println(" struct timespec compute_time;");
        cWriter.println(" struct timespec period;");
        cWriter.println(" struct timespec deadline;");
        cWriter.println(" struct timespec blocking_time;");
        cWriter.println(" struct timespec start_time;");
        cWriter.println("");
        // The instance name is the short class name followed by the hash code, e.g. class
        // a.b.Sensor with hash 12345 gives Sensor12345. Every later section builds names the same
        // way, so the declarations, Init calls and listener calls refer to the same C variable.
        for(int i=0; i < pe.atoms.size(); i++){
            Object obj = (Object)pe.atoms.elementAt(i);
            String className = obj.getClass().getName();
            String shortName = className;
            if(shortName.lastIndexOf('.') != -1){
                shortName = shortName.substring(shortName.lastIndexOf('.')+1);
            }
            String instanceName = shortName + Integer.toString(obj.hashCode());
            //Declare a struct variable for each agent and state manager
            try{
                // The class is loaded through CouplerLoader by its full name. Atoms that are not
                // application agents, protocol agents or state managers get no struct declaration.
                // If loading throws, the stack trace is printed and only that atom is skipped.
                if (!
                    (ApplicationAgent.class.isAssignableFrom(CouplerLoader.instance().loadClass(className)))
                    && !(ProtocolAgent.class.isAssignableFrom(CouplerLoader.instance().loadClass(className)))
                    && !(StateMgr.class.isAssignableFrom(CouplerLoader.instance().loadClass(className)))
                ){
                    continue;
                }
                {
                    String objectDecl =
                        "struct " +shortName + " " + instanceName +";";
                    cWriter.println(objectDecl);
                }
            }catch(Exception e){
              e.printStackTrace();
            }
        }
        // InitTask is declared here and defined further down; the OIL header makes it the
        // autostarting task.
        cWriter.println("DeclareTask(InitTask);");
        
        // First pass over the ports. For each active port it declares a task, an alarm, a resource
        // and an event named after the protocol agent's short class name and hash code. The same
        // name is later used for the task body, the alarm arming and the OIL objects.
        for(int i=0; i < pe.elements.size(); i++){
          Object elem = (Object)pe.elements.elementAt(i);
          if (elem instanceof Port){
            Port port = (Port)elem;
            ApplicationAgent aa = port.getApplicationAgent();
            ProtocolAgent pa = port.getProtocolAgent();
            System.out.println(" SETUP port("+port+") PA("+pa+")");
            if(port.getActive()){
              String paName = aa.getClass().getName();
              String paCN = pa.getClass().getName();
              if(paName.lastIndexOf('.') != -1)
                paName = paName.substring(paName.lastIndexOf('.')+1);
              if(paCN.lastIndexOf('.') != -1)
                paCN = paCN.substring(paCN.lastIndexOf('.')+1);
              // A protocol agent of class x.Proto with hash 77 yields Task_Proto77 and
              // Alarm_Proto77 here, and Resource_Proto77 and Event_Proto77 below.
              cWriter.println("DeclareTask(Task_"+ paCN +Integer.toString(pa.hashCode()) + ");");
              cWriter.println("DeclareAlarm(Alarm_"+ paCN +Integer.toString(pa.hashCode()) + ");");
              
              // Both vectors are appended together, so index i in each refers to the same agent
              // when the OIL file is built.
              hashCodeInclude.add(new Integer(pa.hashCode()));
              paNameInclude.add(paCN);
              
              
              String resource = " " + paCN +Integer.toString(pa.hashCode());
              String pResourceName = new String("Resource_"+ paCN +Integer.toString(pa.hashCode()));
              cWriter.println("DeclareResource(Resource_"+ paCN +Integer.toString(pa.hashCode()) + ");");
              cWriter.println("DeclareEvent(Event_"+ paCN +Integer.toString(pa.hashCode()) + ");");
            }
          }
        }

        // Second pass, with the same active-port filter as the first, so every declared task gets
        // exactly one TASK body. The body hands the agent's struct to ProtocolAgentBaseRun.
        for(int i=0; i < pe.elements.size(); i++){
          Object elem = (Object)pe.elements.elementAt(i);
          if (elem instanceof Port){
            Port port = (Port)elem;
            ApplicationAgent aa = port.getApplicationAgent();
            ProtocolAgent pa = port.getProtocolAgent();
            System.out.println(" SETUP port("+port+") PA("+pa+")");
            if(port.getActive()){
              String paName = aa.getClass().getName();
              String paCN = pa.getClass().getName();
              if(paName.lastIndexOf('.') != -1)
                paName = paName.substring(paName.lastIndexOf('.')+1);
              if(paCN.lastIndexOf('.') != -1)
                paCN = paCN.substring(paCN.lastIndexOf('.')+1);
              // For the Proto77 example this emits TASK(Task_Proto77) {
              // ProtocolAgentBaseRun((void*)&Proto77); }.
              cWriter.println("TASK(Task_"+ paCN +Integer.toString(pa.hashCode()) + ")");
              cWriter.println("{");
              cWriter.println("  ProtocolAgentBaseRun((void*)&"+ paCN +Integer.toString(pa.hashCode()) + ");");
              cWriter.println("}");              
            }
          }
        }
        
        // InitTask body: a third pass over the active ports arms one alarm per declared task.
        cWriter.println("TASK(InitTask)");
        cWriter.println("{");
        
        for(int i=0; i < pe.elements.size(); i++){
          Object elem = (Object)pe.elements.elementAt(i);
          if (elem instanceof Port){
            Port port = (Port)elem;
            ApplicationAgent aa = port.getApplicationAgent();
            ProtocolAgent pa = port.getProtocolAgent();
            System.out.println(" SETUP port("+port+") PA("+pa+")");
            if(port.getActive()){
              String paName = aa.getClass().getName();
              String paCN = pa.getClass().getName();
              if(paName.lastIndexOf('.') != -1)
                paName = paName.substring(paName.lastIndexOf('.')+1);
              if(paCN.lastIndexOf('.') != -1)
                paCN = paCN.substring(paCN.lastIndexOf('.')+1);
              // Period in SystemTimer ticks of 1 ms (the counter counts to 65535); for example
              // 1 s plus 500000000 ns gives 1500. It is used as both the alarm offset and cycle.
              long p = pa.getPeriodNanos() / 1000000L + pa.getPeriodSeconds() * 1000L;
              // SetRelAlarm takes the alarm, a relative offset and a cycle. With p = 1500 the task
              // is first activated after 1500 ticks and then every 1500 ticks.
              cWriter.println("SetRelAlarm(Alarm_"+ paCN +Integer.toString(pa.hashCode()) 
                  + ", "+p+","+p+");");
            }
          }
        }
        // TerminateTask is written once, after every alarm has been armed.
        cWriter.println("TerminateTask();");
       
        // Closes InitTask; StartupHook follows as a separate C function.
        cWriter.println("}");

        
        // StartupHook is enabled in the OIL header with STARTUPHOOK = TRUE, so it runs the
        // per-atom Init calls and the woven listener calls.
        cWriter.println("void StartupHook(void)");
        cWriter.println("{");

        //initialize agents and protocol agents

        for(int i=0; i < pe.atoms.size(); i++){
            Object obj = (Object)pe.atoms.elementAt(i);
            String className = obj.getClass().getName();
            String shortName = className;
            if(shortName.lastIndexOf('.') != -1){
                shortName = shortName.substring(shortName.lastIndexOf('.')+1);
            }
            String instanceName = shortName + Integer.toString(obj.hashCode());
            try{
                // Application and protocol agents get the full Init call with timing arguments.
                // Every other atom gets a single-argument Init on its instance.
                if (
                    (ApplicationAgent.class.isAssignableFrom(CouplerLoader.instance().loadClass(className)))
                    || (ProtocolAgent.class.isAssignableFrom(CouplerLoader.instance().loadClass(className)))
                ){
                	// Each value keeps its zero or false default when getPropertyValue returns
                	// null. A value that is not a Long or Boolean throws a ClassCastException,
                	// which the catch below prints, so that atom's Init is not written.
                	long cn=0,cs=0;
                	long ps=0,pn=0;
                	long ds=0,dn=0;
                	boolean ac=false, per=false, wfi=false;
                	Object tmp = null;
                	if((tmp = generator.getPropertyValue(obj, "periodSeconds")) != null)
                		ps=((Long)   tmp).longValue();
                	if((tmp = generator.getPropertyValue(obj, "periodNanos")) != null)
                		pn=((Long)   tmp).longValue();
                	if((tmp = generator.getPropertyValue(obj, "costSeconds")) != null)
                		cs=((Long)   tmp).longValue();
                	if((tmp = generator.getPropertyValue(obj, "costNanos")) != null)
                		cn=((Long)   tmp).longValue();
                	if((tmp = generator.getPropertyValue(obj, "deadlineSeconds")) != null)
                		ds=((Long)   tmp).longValue();
                	if((tmp = generator.getPropertyValue(obj, "deadlineNanos")) != null)
                		dn=((Long)   tmp).longValue();
                	if((tmp = generator.getPropertyValue(obj, "active")) != null)
                		ac=((Boolean)tmp).booleanValue();
                	if((tmp = generator.getPropertyValue(obj, "periodic")) != null)
                		per=((Boolean)tmp).booleanValue();
                	if((tmp = generator.getPropertyValue(obj, "waitForInput")) != null)
                		wfi=((Boolean)tmp).booleanValue();
                	// The globals are set just before each Init call, so every atom sees its own
                	// values. The blocking and start times are always written as zero.
                	cWriter.println("compute_time.tv_sec = "+cs+";");
                	cWriter.println("compute_time.tv_nsec = "+cn+";");
                	cWriter.println("period.tv_sec = "+ps+";");
                	cWriter.println("period.tv_nsec = "+pn+";");
                	cWriter.println("deadline.tv_sec = "+ds+";");
                	cWriter.println("deadline.tv_nsec = "+dn+";");
                	cWriter.println("blocking_time.tv_sec = 0;");
                	cWriter.println("blocking_time.tv_nsec = 0;");
                	cWriter.println("start_time.tv_sec = 0;");
                	cWriter.println("start_time.tv_nsec = 0;");
                	cWriter.println("");
 
                  // The class is loaded again to choose the Init form; application agents pass the
                  // five timespec pointers followed by the active, periodic and waitForInput flags
                  // as 1 or 0.
                  if(ApplicationAgent.class.isAssignableFrom(CouplerLoader.instance().loadClass(className))){
                    cWriter.println(shortName + "Init(&" + instanceName + ", " +
                    					" &compute_time, "+
                    					"&period, "+
                    					"&deadline, "+
                    					"&blocking_time, "+
                    					"&start_time, "+
                    					(ac?"1":"0")   +", "+
                    					(per?"1":"0")  +" , "+
                    					(wfi?"1":"0") 
                    					+");");
                  }else{
                    // Reaching here means the class is assignable to ProtocolAgent. The cast to
                    // ProtocolAgentBase throws if the object is not one, and the catch below then
                    // skips this atom.
                    ProtocolAgentBase proto1 = (ProtocolAgentBase)obj;
                    String port = proto1.getInterface().getClass().getName();
                    // Strip entire path name to get interface class name
                    String portx = port.substring(port.lastIndexOf('.')+1, port.length());
                    // Looks up or assigns the interface number. A first-seen interface Speed gets
                    // the current counter, say 2, and raises it to 3; a later agent on Speed
                    // reuses 2, and so does the visitor.
                    int portnum = currentInterfaceNum;

                    if(interfaceNumbers.get(portx) == null){
                        interfaceNumbers.put(portx, new Integer(currentInterfaceNum));
                        currentInterfaceNum++;
                    }else{
                        portnum = ((Integer)interfaceNumbers.get(portx)).intValue();
                    }
                   	// The interface's read flag becomes 1 or 0 in the Init call.
                   	int read = (proto1.getInterface().getRead()?1:0);
                   	
                   	
                   	// Stays NULL unless this agent's hash code was recorded for an active port. In
                   	// that case the pointers name the Resource_ and Task_ objects declared above,
                   	// and because shortName and paCN are both the short class name of the same
                   	// object, the names match.
                   	String rname = "NULL";
                   	String tname = "NULL";

                   	if(hashCodeInclude.contains(new Integer(proto1.hashCode()))) {
                      	rname = "&Resource_"+ shortName +Integer.toString(proto1.hashCode());
                      	tname = "&Task_"+ shortName +Integer.toString(proto1.hashCode());
                   	}
                   	
                    // The Init arguments are: instance, the state-change callback with the
                    // instance as its context, the timing pointers, the three flags, the interface
                    // number, the read flag, and then the resource and task pointers.
                    cWriter.println(shortName + "Init(&" + instanceName + ", " +
                     								"ProtocolAgentBase_processStateChangeEvent, "+
                     								"&" + instanceName + ", " +
                     								"&compute_time, "+
                     								"&period, "+
                     								"&deadline, "+
                     								"&blocking_time, "+
                     								"&start_time, "+
                     								(ac?"1":"0")   +", "+
                     								(per?"1":"0")  +" , "+
                      								(wfi?"1":"0") + " , "+
                     								portnum + ", "+
                     								read + ", "+
                     								rname + ", "+
                     								tname +
                                    ");");
                  }
                }else{
                    cWriter.println(shortName + "Init(&" + instanceName + ");");
                }
                cWriter.println("");
            }catch(Exception e){
              // Any failure for one atom prints its stack trace and leaves the remaining atoms to
              // be processed.
              e.printStackTrace();
            }
        }

        // cWriter is assigned again further down, so the anonymous Visitor cannot capture it; this
        // final alias can be captured.
        final PrintWriter weaveWriter = cWriter;
        // Holds keys made of the interface short name and the two hash codes, smaller first. It is
        // shared by every traversal in this call, so a pair on one interface is woven only once,
        // even when it is reached from both ends.
        Vector weavedEdges = new Vector();

        // Weaves the listener connections between the atoms of this process entry;
        // each edge is emitted only once per interface
        Visitor v = new Visitor(){
          // Objects outside this process entry's atoms are ignored. For each atom a marker comment
          // naming it is written before its listener calls.
          public void visit(Object pa){

            if(!pe.atoms.contains(pa))
             return;

            String className = pa.getClass().getName();
            weaveWriter.println("\n\n// ** FROM "+pa+"\n");
            String shortName = className;
            if(shortName.lastIndexOf('.') != -1){
              shortName = shortName.substring(shortName.lastIndexOf('.')+1);
            }

            if(pa instanceof ProtocolAgent){
              ProtocolAgent agent = (ProtocolAgent)pa;
              //Find interface number for this protocolAgent;
              String port = agent.getInterface().getClass().getName();
              String portx = port.substring(port.lastIndexOf('.')+1, port.length());
              int portnum = currentInterfaceNum;

              if(interfaceNumbers.get(portx) == null){
                interfaceNumbers.put(portx, new Integer(currentInterfaceNum));
                currentInterfaceNum++;
              }else{
                portnum = ((Integer)interfaceNumbers.get(portx)).intValue();
              }

              for(int i=0; i< agent.listeners.size(); i++){
                Object listenerPA = (Object)agent.listeners.elementAt(i);
                String listenerShortName = listenerPA.getClass().getName();
                if(listenerShortName.lastIndexOf('.') != -1){
                  listenerShortName = listenerShortName.substring(listenerShortName.lastIndexOf('.')+1);
                }
                // The ordering makes the key direction-free: hashes 10 and 25 on interface Speed
                // give "Speed1025" whether the agent or the listener is visited first.
                String wEdge = (listenerPA.hashCode()>pa.hashCode())?
                               (Integer.toString(pa.hashCode()) +
                               Integer.toString(listenerPA.hashCode())):
                               (Integer.toString(listenerPA.hashCode()) +
                               Integer.toString(pa.hashCode()));
                wEdge = portx+wEdge;
                if(!weavedEdges.contains(wEdge)){
                  weavedEdges.add(wEdge);
                  // Two calls connect both directions: the agent's source notifies the listener
                  // through StateManagerBase_stateChange, and the listener's source notifies the
                  // agent through ProtocolAgentBase_stateChange.
                  weaveWriter.println("addStateChangeListener(&"+shortName +
                      Integer.toString(pa.hashCode())+".stateChangeSource,\n"+
                      "&"+listenerShortName+Integer.toString(listenerPA.hashCode())+","+
                      "StateManagerBase_stateChange,"+portnum+");\n");

                  weaveWriter.println("addStateChangeListener(&"+listenerShortName +
                      Integer.toString(listenerPA.hashCode())+".stateChangeSource,\n"+
                      "&"+shortName+Integer.toString(pa.hashCode())+","+
                      "ProtocolAgentBase_stateChange,"+portnum+");\n");
                }
              }
              //Iterate through propagationlisteners and add entries in case state
              //propagates.
              for(int i=0; i < agent.propagationListeners.size(); i++){
                // The edge key is built as for plain listeners and shares weavedEdges with them,
                // so a propagation pair is skipped when the same pair on the same interface was
                // already woven as a state-change edge.
                Object listenerPA = (Object)agent.propagationListeners.elementAt(i);
                String listenerShortName = listenerPA.getClass().getName();
                if(listenerShortName.lastIndexOf('.') != -1){
                  listenerShortName = listenerShortName.substring(listenerShortName.lastIndexOf('.')+1);
                }
                String wEdge = (listenerPA.hashCode()>pa.hashCode())?
                               (Integer.toString(pa.hashCode()) +
                               Integer.toString(listenerPA.hashCode())):
                               (Integer.toString(listenerPA.hashCode()) +
                               Integer.toString(pa.hashCode()));
                wEdge = portx+wEdge;
                if(!weavedEdges.contains(wEdge)){
                  weavedEdges.add(wEdge);

                  //Need to make sure that listener is in this PE
                  if(pe.atoms.contains(listenerPA))
                    weaveWriter.println("addStatePropagationListener(&"+shortName +
                                     Integer.toString(pa.hashCode())+".statePropagationSource,"+
                                     "&"+listenerShortName+Integer.toString(listenerPA.hashCode())+","+
                                     "ProtocolAgentBase_statePropagated,"+portnum+");\n");
                  else
                    weaveWriter.println("addStatePropagationListener(&"+listenerShortName +
                                     Integer.toString(listenerPA.hashCode())+".statePropagationSource,"+
                                     "&"+shortName+Integer.toString(pa.hashCode())+","+
                                     "ProtocolAgentBase_statePropagated,"+portnum+");\n");

                  //If the listener is in this PE, also connect the reverse direction
                  if(pe.atoms.contains(listenerPA))
                    weaveWriter.println("addStatePropagationListener(&"+listenerShortName +
                                     Integer.toString(listenerPA.hashCode())+".statePropagationSource,"+
                                     "&"+shortName+Integer.toString(pa.hashCode())+","+
                                     "ProtocolAgentBase_statePropagated,"+portnum+");\n");
                }
              }
            }else if(pa instanceof ApplicationAgent){
              // Application agents may carry several interfaces. Each wrapper's interface is
              // numbered like a protocol agent's, and its listeners are connected through the
              // agent's embedded applicationAgentBase.
              InterfaceWrapper w = null;
              ApplicationAgent aPA = (ApplicationAgent)pa;


              //Now iterate through all interfaces and add a listener
              //for each
              for(Iterator i=aPA.interfaceSet.values().iterator(); i.hasNext();){
                w = (InterfaceWrapper)i.next();
                String port = w.interfaze.getClass().getName();
                String portx = port.substring(port.lastIndexOf('.')+1, port.length());
                int portnum = currentInterfaceNum;

                if(interfaceNumbers.get(portx) == null){
                  interfaceNumbers.put(portx, new Integer(currentInterfaceNum));
                  currentInterfaceNum++;
                }else{
                  portnum = ((Integer)interfaceNumbers.get(portx)).intValue();
                }

                for(int j=0; j< w.listeners.size(); j++){
                  Object listenerPA = (Object)w.listeners.elementAt(j);
                  String listenerShortName = listenerPA.getClass().getName();
                  if(listenerShortName.lastIndexOf('.') != -1){
                    listenerShortName = listenerShortName.substring(listenerShortName.lastIndexOf('.')+1);
                  }
                  String wEdge = (listenerPA.hashCode()>pa.hashCode())?
                                 (Integer.toString(pa.hashCode()) +
                                 Integer.toString(listenerPA.hashCode())):
                                 (Integer.toString(listenerPA.hashCode()) +
                                 Integer.toString(pa.hashCode()));
                  wEdge = portx+wEdge;
                  if(!weavedEdges.contains(wEdge)){
                    weavedEdges.add(wEdge);
                  // The agent's embedded source notifies the listener through
                  // StateManagerBase_stateChange, and the listener's source notifies the embedded
                  // base through ApplicationAgentBase_stateChange.
                  weaveWriter.println("addStateChangeListener(&"+shortName +
                      Integer.toString(pa.hashCode())+".applicationAgentBase.stateChangeSource,\n"+
                      "&"+listenerShortName+Integer.toString(listenerPA.hashCode())+","+
                      "StateManagerBase_stateChange,"+portnum+");\n");

                  weaveWriter.println("addStateChangeListener(&"+listenerShortName +
                      Integer.toString(listenerPA.hashCode())+".stateChangeSource,\n"+
                      "&"+shortName+Integer.toString(pa.hashCode())+".applicationAgentBase,"+
                      "ApplicationAgentBase_stateChange,"+portnum+");\n");
                  }
                }
              }
            }else if(pa instanceof StateMgr){
              // For a state manager, the listener's class decides the C form: ApplicationAgentBase
              // listeners are addressed through their .applicationAgentBase member with
              // ApplicationAgentBase_stateChange, and any other listener uses the plain struct
              // with ProtocolAgentBase_stateChange.
              InterfaceWrapper w = null;
              StateMgr aPA = (StateMgr)pa;

              //Now iterate through all interfaces and add a listener
              //for each
              for(Iterator i=aPA.interfaceSet.values().iterator(); i.hasNext();){
                w = (InterfaceWrapper)i.next();
                String port = w.interfaze.getClass().getName();
                String portx = port.substring(port.lastIndexOf('.')+1, port.length());
                int portnum = currentInterfaceNum;

                if(interfaceNumbers.get(portx) == null){
                  interfaceNumbers.put(portx, new Integer(currentInterfaceNum));
                  currentInterfaceNum++;
                }else{
                  portnum = ((Integer)interfaceNumbers.get(portx)).intValue();
                }

                for(int j=0; j< w.listeners.size(); j++){
                  Object listenerPA = (Object)w.listeners.elementAt(j);
                  String listenerShortName = listenerPA.getClass().getName();
                  if(listenerShortName.lastIndexOf('.') != -1){
                    listenerShortName = listenerShortName.substring(listenerShortName.lastIndexOf('.')+1);
                  }
                  String wEdge = (listenerPA.hashCode()>pa.hashCode())?
                                 (Integer.toString(pa.hashCode()) +
                                 Integer.toString(listenerPA.hashCode())):
                                 (Integer.toString(listenerPA.hashCode()) +
                                 Integer.toString(pa.hashCode()));
                  wEdge = portx+wEdge;
                  if(!weavedEdges.contains(wEdge)){
                    weavedEdges.add(wEdge);

                    // For an application-agent listener App5 this emits
                    // addStateChangeListener(&Mgr9.stateChangeSource,
                    // &App5.applicationAgentBase,ApplicationAgentBase_stateChange,n). The call
                    // after it connects App5's embedded source back to Mgr9 with
                    // StateManagerBase_stateChange.
                    weaveWriter.println("addStateChangeListener(&"+shortName +
                    Integer.toString(pa.hashCode())+".stateChangeSource,\n"+
                    "&"+listenerShortName+Integer.toString(listenerPA.hashCode())+
                    (ApplicationAgentBase.class.isAssignableFrom(listenerPA.getClass())?
                     ".applicationAgentBase,":",")+
                    (ApplicationAgentBase.class.isAssignableFrom(listenerPA.getClass())?
                     "ApplicationAgentBase":"ProtocolAgentBase")+
                    "_stateChange,"+portnum+");\n");

                    weaveWriter.println("addStateChangeListener(&"+listenerShortName +
                    Integer.toString(listenerPA.hashCode())+
                    (ApplicationAgentBase.class.isAssignableFrom(listenerPA.getClass())?
                     ".applicationAgentBase":"")+
                    ".stateChangeSource,\n"+
                    "&"+shortName+Integer.toString(pa.hashCode())+","+
                    "StateManagerBase_stateChange,"+portnum+");\n");
                  }
                }
              }
            }
          }
        };

        // generator.visited is cleared once here, before the per-port traversals below, and not
        // between them.
        generator.visited.clear();

        //Using the visitor, iterate through all elements, and
        //add listeners based on pe
        for(int i=0; i < pe.elements.size(); i++){
          // Every port is traversed from its protocol agent, whether or not it is active, and all
          // output goes into StartupHook through weaveWriter.
          Object elem = (Object)pe.elements.elementAt(i);
          if (elem instanceof Port){
            Port port = (Port)elem;
            System.out.println("WEAVING port("+port+") PA("+port.getProtocolAgent()+")");
            generator.traverseListeners(port.getProtocolAgent(), v);
          }
        }
        for(int i=0; i < pe.elements.size(); i++){
          Object elem = (Object)pe.elements.elementAt(i);
          if (elem instanceof Port){
            Port port = (Port)elem;
            ApplicationAgent aa = port.getApplicationAgent();
            ProtocolAgent pa = port.getProtocolAgent();
            System.out.println(" SETUP port("+port+") PA("+pa+")");
            if(port.getActive()){
              String paName = aa.getClass().getName();
              String paCN = pa.getClass().getName();
              if(paName.lastIndexOf('.') != -1)
                paName = paName.substring(paName.lastIndexOf('.')+1);
              if(paCN.lastIndexOf('.') != -1)
                paCN = paCN.substring(paCN.lastIndexOf('.')+1);
            }
          }
        }

        // Closes StartupHook, so the woven listener calls run after all the Init calls in the same
        // hook.
        cWriter.println(" return;");
        cWriter.println("}");

        // The C file is closed before cWriter is reused for the OIL file.
        cWriter.close();
        
        System.out.println(basePath);
        // Keeps everything up to and including the last separator: the directory of basePath.
        String genFileBase = basePath.substring(0, basePath.lastIndexOf(java.io.File.separator) + 1);
        
        try {
            // The OIL file name is fixed; it does not include the process name or id.
            String genFilePath = genFileBase + "test.oil";
            cWriter = new PrintWriter(new FileOutputStream(genFilePath));
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        // The fixed header defines the autostarting non-preemptive InitTask at priority 5, the
        // SystemTimer counter used by every alarm, its interrupt, and the OS with the startup hook
        // enabled. The CPU block it opens stays open for the per-agent objects.
        String sConfig = "OIL_VERSION = \"2.2\";\n" +
    	"#include <ppcestsbc555.oil>\n" +
    	"\n" +
    	"CPU Sample_CPU1 {\n" +
    	"\n" +
    	"TASK InitTask {\n" +
    	"SCHEDULE = NON;\n" +
    	"PRIORITY = 5;\n" +
    	"ACTIVATION = 1;\n" +
    	"AUTOSTART = TRUE;\n" +
    	"STACKSIZE = 128;\n" +
    	"APPMODE = Mode0;\n" +
    	"};\n" +
    	"\n" +
    	"COUNTER SystemTimer {\n" +
    	"MAXALLOWEDVALUE = 65535;\n" +
    	"TICKSPERBASE = 1000;\n" +
    	"MINCYCLE = 1;\n" +
    	"};\n" +
    	"\n" +
    	"ISR SystemTimerISR {\n" +
    	"CATEGORY = 2;\n" +
    	"ENABLE_AT_STARTUP = TRUE;\n" +
    	"VECTOR = DECREMENTER;\n" +
    	"};\n" +
    	"\n" +
    	"RESOURCE RES_SCHEDULER;\n" +
    	"\n" +
    	"APPMODE Mode0 {\n" +
    	"VALUE = AUTO;\n" +
    	"};\n" +
    	"\n" +
    	"OS StdOS {\n" +
    	"STATUS = STANDARD;\n" +
    	"STARTUPHOOK = TRUE;\n" +
    	"ERRORHOOK = FALSE;\n" +
    	"SHUTDOWNHOOK = FALSE;\n" +
    	"PRETASKHOOK = FALSE;\n" +
    	"POSTTASKHOOK = FALSE;\n" +
    	"SYSTEMSTACKSIZE = 512;\n" +
    	"};\n" +
    	"\n" ;
        
        // Adds one TASK, ALARM, EVENT and RESOURCE group per recorded agent. The names repeat
        // those declared in the C file, so both must be built from the same short name and hash
        // code.
        for (int i = 0; i < hashCodeInclude.size(); i++) {
        	Integer pa = (Integer) hashCodeInclude.get(i);
        	// Object names use the protocol agent short class name, matching the C declarations.
        	String n = (String) paNameInclude.get(i);
        	// Agent tasks are fully preemptive at priority 3, below InitTask's 5. Each has one
        	// activation slot and its own resource and event, and is started only by its alarm on
        	// SystemTimer.
        	String sTasks = 
        		"TASK Task_" + n + pa.toString() + " {\n" +
        		"SCHEDULE = FULL;\n" +
        		"PRIORITY = 3;\n" +
        		"ACTIVATION = 1;\n" +
        		"AUTOSTART = FALSE;\n" +
        		"STACKSIZE = 128;\n" +
        		"APPMODE = Mode0;\n" +
        		"RESOURCE = Resource_" + n + pa.toString() + ";\n" +
        		"EVENT = Event_" + n + pa.toString() + ";\n" +
        		"};\n" +
        		"\n" + 
        		"ALARM Alarm_" + n + pa.toString() + " {\n" +
        		"COUNTER = SystemTimer;\n" +
        		"ACTION = ACTIVATETASK  {\n" +
        		"TASK = Task_" + n + pa.toString() + ";\n" +
        		"};\n" +
        		"};\n" +
        		"\n" +
        		"EVENT Event_" + n + pa.toString() + " {\n" +
        		"MASK = AUTO;\n" +
        		"};\n" +
        		"\n" + 
        		"RESOURCE Resource_" + n + pa.toString() + " {\n" +
        		"};\n" +
        		"\n";
        	
        	sConfig += sTasks;
        }
        // Close the CPU block once, after all tasks
        sConfig += "};";
        
        // println adds a final newline after the closing brace of the CPU block.
        cWriter.println(sConfig);
        cWriter.close();
        
        try {
            // Lib.h goes in the same directory as test.oil.
            String genFilePath = genFileBase + "Lib.h";
            System.out.println(genFilePath);

            cWriter = new PrintWriter(new FileOutputStream(genFilePath));

            // Writes one #define per entry, e.g. "#define Speed 2", including the reserved tick
            // and completion interfaces. Hashtable iteration order is unspecified, so the order of
            // the lines can vary.
            for(Iterator i=interfaceNumbers.entrySet().iterator(); i.hasNext();){
                Map.Entry entry = (Map.Entry) i.next();
                cWriter.println("#define "+(String)entry.getKey() +
                                " "+((Integer)entry.getValue()).toString());
            }

            cWriter.close();
        }
        catch (Exception e) {
            // A failure here prints the stack trace only; the C and OIL files are already
            // complete.
            e.printStackTrace();
        }
    }

}
