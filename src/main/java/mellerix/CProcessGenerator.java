/*
 * Generates the C source file for one process: it includes one header per generator class,
 * declares structs for the process's agents and state managers, and emits an Init call for every
 * atom, filling in timing and flag arguments for agents. It then wires state-change and
 * state-propagation listeners by traversing listeners from each port's protocol agent with a
 * visitor. Finally it starts the thread of every active port and waits for them all. A C variable
 * is named by the simple class name followed by the Java object's hashCode, so the same object
 * gets the same name in every section. The visitor shares the output writer and a list of edges
 * already written.
 */
package mellerix;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
 * Produces C output; of the three ProcessGenerator methods only generateProgram writes anything.
 */
public class CProcessGenerator 
            implements ProcessGenerator
{
  public CProcessGenerator () {}

  /**
   * Empty: the system, the C++ flag and the class path are ignored.
   */
  public void  initGenerator(CouplerSystem s, boolean cpp, String classPath) {}

  /**
   * Empty: neither the process nor the thread count is recorded.
   */
  public void assignProcess(Process p, int numThreads) {}

  /**
   * Makes four passes in a fixed order: struct declarations, Init calls, listener wiring, then
   * thread start and join. The C code is only valid in that order, because every struct must be
   * declared and initialised before the listener and start calls take its address.
   */
  public void  generateProgram (MultiLangGenerator generator, String outputDir, 
                    int procNum, ProcessEntry procEntry, final Process p) {
    // Creates a PrintWriter for the output directory/filename.

    PrintWriter out = null;
    try {
      // The parts are joined with no separator, so outputDir must end with one; for example "out/"
      // with process "Sensor" and procNum 2 gives "out/Sensor2.c".
      final String filename = outputDir + p.getName() + Integer.toString(procNum) + ".c";
      out = new PrintWriter(new FileOutputStream(filename));
    } catch (Exception e) {
      // If the file cannot be opened, nothing is generated for this process.
      e.printStackTrace();
      return;
    }

    out.println("#include <stdio.h>");

    // Each entry of generator.classes is cast to String and becomes a quoted include; an entry
    // "Foo" yields #include "Foo.h".
    for (int i=0; i < generator.classes.size(); ++i)
    {
        out.println("#include \"" + (String)generator.classes.elementAt(i) + ".h\"");
    }

    // generate structs for each composite and elementary.
    
    out.println("");


    out.println("int main()");
    out.println("{");

    // C can't declare structs, as init variable. 
    out.println(" int i;");
    out.println(" void *r;");
    // These timespec locals are shared by all agents: each agent's section reassigns them just
    // before its Init call, so one set serves every agent in turn.
    out.println(" struct timespec compute_time;");
    out.println(" struct timespec period;");
    out.println(" struct timespec deadline;");
    out.println(" struct timespec blocking_time;");
    out.println(" struct timespec start_time;");
    out.println("");

    // First pass over the atoms: only atoms whose class is assignable to ApplicationAgent,
    // ProtocolAgent or StateMgr get a struct declaration here.
    for (int i=0; i < procEntry.atoms.size() ; ++i)
    {
      Object composite = procEntry.atoms.elementAt(i);
    
      // Despite its name this holds the fully qualified class name, which is needed for loading
      // through CouplerLoader; the simple name is cut off after the last dot, so "mellerix.Foo"
      // becomes "Foo".
      final String clsNoPackage = composite.getClass().getName();
      String rawClsNoPackage = clsNoPackage;

      if (rawClsNoPackage.lastIndexOf('.') != -1)
             rawClsNoPackage = rawClsNoPackage.substring(rawClsNoPackage.lastIndexOf('.') + 1);

      // The C variable name: class Foo with hashCode 12345 gives "Foo12345". The later passes
      // build the same string, so they refer to this declaration.
      final String varCls = rawClsNoPackage + Integer.toString(composite.hashCode()); 

      try {
          if (applicationAgentClass.isAssignableFrom(CouplerLoader.instance().loadClass(clsNoPackage)) ||
              protocolAgentClass.isAssignableFrom(CouplerLoader.instance().loadClass(clsNoPackage)) ||
              stateMgrClass.isAssignableFrom(CouplerLoader.instance().loadClass(clsNoPackage)))
            out.println("struct " + rawClsNoPackage + " " + varCls + ";");
      } catch (Exception e) {
        // A class that fails to load only loses its declaration; the loop goes on to the next
        // atom.
        e.printStackTrace();
      }
    }

    // Counts only Port elements whose getActive is true; this count sizes the C threads array
    // declared below.
    int numPorts=0;

    // count the active ports; each one gets a thread slot.
    for (int i=0; i < procEntry.elements.size() ; ++i)
    {
      Object element = procEntry.elements.elementAt(i);

      if (element instanceof Port && ((Port)element).getActive())
        numPorts++;
      
    } // procEntry elements for loop.

    out.println(" struct RealtimeThread *threads[" + numPorts + "];");


    // Process creation:
    // for each port/atom, write code

    
    out.println("");

    // Initializing structs

    for (int i=0; i < procEntry.atoms.size() ; ++i)
    {
    // Second pass: emits the Init call for each atom, in the same atom order as the declarations.
    Object element = procEntry.atoms.elementAt(i);

    final String clsNoPackage = element.getClass().getName();
    String rawClsNoPackage = clsNoPackage;

    if (rawClsNoPackage.lastIndexOf('.') != -1)
       rawClsNoPackage = rawClsNoPackage.substring(rawClsNoPackage.lastIndexOf('.') + 1);

    final String varCls = rawClsNoPackage + Integer.toString(element.hashCode()); 

    try {
    
      // Only application and protocol agents read timing properties; any other atom goes to the
      // plain Init in the else branch.
      if (applicationAgentClass.isAssignableFrom(CouplerLoader.instance().loadClass(clsNoPackage)) ||
          protocolAgentClass.isAssignableFrom(CouplerLoader.instance().loadClass(clsNoPackage)))
      {
        // Every value defaults to zero or false, so an absent property emits 0 in the C code.
        long pSecs = 0;
        long cSecs = 0;
        long dSecs = 0;
        long pNanos = 0;
        long cNanos = 0;
        long dNanos = 0;

        boolean active = false;
        boolean periodic = false;
        boolean waitForInput = false;

        boolean booleanResult = false;

        // get periodSeconds, periodNanos, etc., if they exist.
        Object x = generator.getPropertyValue(element, "periodSeconds");

        // A property that is present must be a Long, and the boolean ones below must be a Boolean;
        // any other type throws ClassCastException, which the outer catch handles, and this atom
        // then gets no Init call.
        if (x != null)
          pSecs = ((Long)x).longValue();

        Object y =  generator.getPropertyValue(element, "periodNanos");

        if (y != null) 
          pNanos = ((Long)y).longValue();

        Object z =  generator.getPropertyValue(element, "costSeconds");
        
        if (z != null) 
          cSecs = ((Long)z).longValue();

        Object aa =  generator.getPropertyValue(element, "costNanos");

        if (aa != null) 
          cNanos = ((Long)aa).longValue();

        Object bb = generator.getPropertyValue(element, "deadlineSeconds");

        if (bb != null)
          dSecs = ((Long)bb).longValue();

        Object cc =  generator.getPropertyValue(element, "deadlineNanos");

        if (cc != null) 
          dNanos = ((Long)cc).longValue();

        Object dd =  generator.getPropertyValue(element, "active");

        if (dd != null)
        { 
          booleanResult = ((Boolean)dd).booleanValue();
          active = booleanResult;

        }

        Object ee = generator.getPropertyValue(element, "periodic");

        if (ee != null)
        { 
          booleanResult = ((Boolean)ee).booleanValue();
          periodic = booleanResult;

        }

        Object ff =  generator.getPropertyValue(element, "waitForInput");

        if (ff != null)
        { 
          booleanResult = ((Boolean)ff).booleanValue();

          waitForInput = booleanResult;
        }

        // Writes the C assignments that refill the shared timespecs; for example costSeconds 0 and
        // costNanos 500000 emit compute_time.tv_sec = 0; and compute_time.tv_nsec = 500000;.
        out.println("compute_time.tv_sec = " + cSecs + ";");
        out.println("compute_time.tv_nsec = " + cNanos + ";");

        out.println("period.tv_sec = " + pSecs + ";");
        out.println("period.tv_nsec = " + pNanos + ";");

        out.println("deadline.tv_sec = " + dSecs + ";");
        out.println("deadline.tv_nsec = " + dNanos + ";");

        // Blocking time and start time are written as zero whatever the properties hold.
        out.println("blocking_time.tv_sec = " + 0 + ";");
        out.println("blocking_time.tv_nsec = " + 0 + ";");

        out.println("start_time.tv_sec = " + 0 + ";");
        out.println("start_time.tv_nsec = " + 0 + ";");

        out.println(""); 

        // now output the interfaces initialization.

        if (applicationAgentClass.isAssignableFrom(CouplerLoader.instance().loadClass(clsNoPackage)))
        {
          // ApplicationAgent Init gets the struct address, the five timespec addresses, and
          // active, periodic and waitForInput as 1 or 0.
          out.println(rawClsNoPackage + "Init(&" + varCls 
                             + ", " 
                             + " &compute_time, " 
                             + "&period, "
                             + "&deadline, "
                             + "&blocking_time, "
                             + "&start_time, "
                             + (active?"1":"0") + ", "
                             + (periodic?"1":"0") + " , "
                             + (waitForInput?"1":"0") + ");");
     }
    else 
    {
        // must be a ProtocolAgent
        ProtocolAgentBase tempPA = (ProtocolAgentBase)element;
        
        // The element is cast to ProtocolAgentBase to reach its interface, so a ProtocolAgent that
        // does not extend ProtocolAgentBase throws here and is caught below.
        String interfaceClass = tempPA.getInterface().getClass().getName();

        // Unlike the other name stripping in this method, this cuts at the first dot:
        // "mellerix.Foo" gives "Foo", but "a.b.Foo" gives "b.Foo".
        String rawInterface = interfaceClass.substring(interfaceClass.indexOf('.') + 1,
                                                      interfaceClass.length());

        // The interface's getRead value is passed as the last Init argument, as 1 or 0.
        final boolean isCalleePort = tempPA.getInterface().getRead();

        // ProtocolAgent Init passes the ProtocolAgentBase_processStateChangeEvent handler name
        // followed by the struct's own address again, then the same timing and flag arguments, the
        // quoted interface name and the read flag.
        out.println(rawClsNoPackage + "Init(&" + varCls 
                          + ", " 
                          + "ProtocolAgentBase_processStateChangeEvent, "
                          + "&" + varCls + ", "
                          + "&compute_time, " 
                          + "&period, "
                          + "&deadline, "
                          + "&blocking_time, "
                          + "&start_time, "
                          + (active?"1":"0") + ", "
                          + (periodic?"1":"0") + " , "
                          + (waitForInput?"1":"0") + " , "
                          + "\"" + rawInterface + "\" , "
                          + (isCalleePort?"1":"0") + ");"); 
    }

    } // if instanceof AA or PA
    else
    {
        // Atoms that are neither kind of agent, state managers included, get an Init call with
        // only their struct address.
        out.println(rawClsNoPackage + "Init(&" + varCls + ");\n");
    }

    out.println("");
    }
    catch (Exception e) {
      // The error is printed and the loop goes on, so the C output simply has no Init call for
      // this atom.
      e.printStackTrace();
    }

    }

    // now visit to connect trees together with state/state propagation
    Vector weavedEdges = new Vector();

    // out is assigned inside the try above, so it is not effectively final and the anonymous
    // visitor cannot capture it; this final copy is the writer the visitor uses.
    final PrintWriter visitorOut = out;

// traverseListeners hands nodes to this visitor, and it returns at once for nodes that are not
// atoms of this process. Each edge is keyed by the simple interface name plus both hashCodes with
// the smaller first, so a pair met from either end is written only once per interface.
Visitor visitor = new Visitor() 
{
	public void visit(Object node)
    {
         // only interested in atoms in process.
         if (!procEntry.atoms.contains(node)) return;

          final String clsNoPackage = node.getClass().getName();
          String rawClsNoPackage = clsNoPackage;

          if (rawClsNoPackage.lastIndexOf('.') != -1)
           rawClsNoPackage = rawClsNoPackage.substring(rawClsNoPackage.lastIndexOf('.') + 1);

    			// Writes a C comment that names the node, so each block of wiring in the output
    			// can be traced back to its source object.
    			visitorOut.println("\n\n// ** FROM " + node +"\n");

            if (node instanceof ProtocolAgent) 
            {
              // its a protocol agent, so link it to the lowest level
              // state manager.

              ProtocolAgent pa = (ProtocolAgent)node;

              String interfaceClass = pa.getInterface().getClass().getName();

              String rawInterface = interfaceClass;

              if (rawInterface.lastIndexOf('.') != -1)
               rawInterface = rawInterface.substring
                               (rawInterface.lastIndexOf('.') + 1,
                                rawInterface.length());

              // for each listener, we have an edge
              for (int i=0; i < pa.listeners.size(); ++i) 
              {
                Object stateNode = pa.listeners.elementAt(i);

                final String stateNodeName = stateNode.getClass().getName();
                String rawStateNodeName = stateNodeName;

                if (rawStateNodeName.lastIndexOf('.') != -1)
                   rawStateNodeName = rawStateNodeName.substring
                               (rawStateNodeName.lastIndexOf('.') + 1);

                // The smaller hashCode goes first: a node with hash 7 and a listener with hash 42
                // give "742" in either direction.
                String hashStr = 
                  ((stateNode.hashCode() > node.hashCode()) ?
                  (Integer.toString(node.hashCode()) + Integer.toString(stateNode.hashCode()))
                  :
                  (Integer.toString(stateNode.hashCode()) + Integer.toString(node.hashCode())));

                // The interface prefix keeps a pair linked through two interfaces as two separate
                // edges.
                String hashCode = rawInterface + hashStr;

                
                if (!weavedEdges.contains(hashCode))
                {
                   weavedEdges.add(hashCode); 

                   // Two calls make the link run both ways: the agent's stateChangeSource notifies
                   // the listener through StateManagerBase_stateChange, and the listener's source
                   // notifies the agent through ProtocolAgentBase_stateChange.
                   visitorOut.println("addStateChangeListener(&" + rawClsNoPackage + 
                                           Integer.toString(node.hashCode()) + ".stateChangeSource,\n" +
                               "&" + rawStateNodeName +
                               Integer.toString(stateNode.hashCode()) + "," +
                              "StateManagerBase_stateChange," + 
                              "\"" + rawInterface + "\");");

                   visitorOut.println("addStateChangeListener(&" + rawStateNodeName+ 
                                           Integer.toString(stateNode.hashCode()) + ".stateChangeSource,\n" +
                               "&" + rawClsNoPackage +
                               Integer.toString(node.hashCode()) + "," +
                              "ProtocolAgentBase_stateChange," + 
                              "\"" + rawInterface + "\");");
                }

              }
        
             // for each propagation listener, we have an edge
             for (int i=0; i < pa.propagationListeners.size(); ++i) 
              {
                    // Propagation listeners use the same weavedEdges list and the same key format
                    // as the change listeners above.
                    Object stateNode = pa.propagationListeners.elementAt(i);

                    final String stateNodeName = stateNode.getClass().getName();
                    String rawStateNodeName = stateNodeName;

                    if (rawStateNodeName.lastIndexOf('.') != -1)
                     rawStateNodeName = rawStateNodeName.substring
                                 (rawStateNodeName.lastIndexOf('.') + 1);

                    String hashStr = 
                      ((stateNode.hashCode() > node.hashCode()) ?
                      (Integer.toString(node.hashCode()) + Integer.toString(stateNode.hashCode()))
                      :
                      (Integer.toString(stateNode.hashCode()) + Integer.toString(node.hashCode())));

                    String hashCode = rawInterface + hashStr;

                    if (!weavedEdges.contains(hashCode))
                    {
                       weavedEdges.add(hashCode); 

                       // if in process, then linked to other process
                       if (procEntry.atoms.contains(stateNode))
                           visitorOut.println("addStatePropagationListener(&" + rawClsNoPackage +
                                           Integer.toString(node.hashCode()) + ".statePropagationSource,"  +
                               "&" + rawStateNodeName +
                               Integer.toString(stateNode.hashCode()) + "," +
                              "ProtocolAgentBase_statePropagated,"  +
                              " \"" + rawInterface + "\");\n");
                       else
                           visitorOut.println("addStatePropagationListener(&" + rawStateNodeName +
                                           Integer.toString(stateNode.hashCode()) + ".statePropagationSource,"  +
                               "&" + rawClsNoPackage +
                               Integer.toString(node.hashCode()) + "," +
                              "ProtocolAgentBase_statePropagated,"  +
                              " \"" + rawInterface + "\");\n");

                     // Together with the if/else above, a listener that is an atom of this process
                     // is linked both ways, while a listener outside it gets only the edge from
                     // its own propagation source into this agent.
                     if (procEntry.atoms.contains(stateNode))
                           visitorOut.println("addStatePropagationListener(&" + rawStateNodeName +
                                           Integer.toString(stateNode.hashCode()) + ".statePropagationSource,"  +
                               "&" + rawClsNoPackage +
                               Integer.toString(node.hashCode()) + "," +
                              "ProtocolAgentBase_statePropagated,"  +
                              " \"" + rawInterface + "\");\n");


                    }
              }

             // Returning here keeps a node that matches more than one of these types from being
             // wired twice.
             return;
         } 
         else if (node instanceof ApplicationAgent) {

            // An ApplicationAgent is wired through the listeners of every InterfaceWrapper in its
            // interfaceSet, and the edge key uses the wrapped interface's simple name.
            Iterator it =  ((ApplicationAgent)node).interfaceSet.values().iterator();

            while (it.hasNext())
            {

                // for each listener, plug into Iwr listeners
                final InterfaceWrapper iw = (InterfaceWrapper)it.next();

                final String interfaceClass = iw.interfaze.getClass().getName();

                String rawInterface = interfaceClass;

                if (rawInterface.lastIndexOf('.') != -1)
                 rawInterface = rawInterface.substring
                                 (rawInterface.lastIndexOf('.') + 1,
                                  rawInterface.length());

                   for (int j=0; j < iw.listeners.size(); ++j) 
                      {
                        Object stateNode = iw.listeners.elementAt(j);

                        final String stateNodeName = stateNode.getClass().getName();
                        String rawStateNodeName = stateNodeName;

                        if (rawStateNodeName.lastIndexOf('.') != -1)
                       rawStateNodeName = rawStateNodeName.substring
                                     (rawStateNodeName.lastIndexOf('.') + 1);

                      String hashStr = 
                        ((stateNode.hashCode() > node.hashCode()) ?
                        (Integer.toString(node.hashCode()) + Integer.toString(stateNode.hashCode()))
                        :
                        (Integer.toString(stateNode.hashCode()) + Integer.toString(node.hashCode())));

                      String hashCode = rawInterface + hashStr;

                               
                if (!weavedEdges.contains(hashCode))
                {
                   weavedEdges.add(hashCode); 

                // The agent's side is reached through its applicationAgentBase member, both for
                // its stateChangeSource and as the target passed to
                // ApplicationAgentBase_stateChange.
                visitorOut.println("addStateChangeListener(&" + rawClsNoPackage +
                                           Integer.toString(node.hashCode()) + ".applicationAgentBase.stateChangeSource,\n" +
                               "&" + rawStateNodeName +
                               Integer.toString(stateNode.hashCode()) + "," +
                              "StateManagerBase_stateChange," + 
                              "\"" + rawInterface + "\");");

                visitorOut.println("addStateChangeListener(&" + rawStateNodeName +
                                           Integer.toString(stateNode.hashCode()) + ".stateChangeSource,\n" +
                               "&" + rawClsNoPackage +
                               Integer.toString(node.hashCode()) + ".applicationAgentBase," +
                              "ApplicationAgentBase_stateChange," + 
                              "\"" + rawInterface + "\");");
                 }
    
                // For now, no state propagation...
                     }
                }

                          
                return;
         }
         else if (node instanceof StateMgr) {

            // A StateMgr is wired like an ApplicationAgent, through each InterfaceWrapper's
            // listeners, but its listeners can be of either agent kind.
            Iterator it =  ((StateMgr)node).interfaceSet.values().iterator();

            while (it.hasNext())
            {
                // for each listener, plug into Iwr listeners
                final InterfaceWrapper iw = (InterfaceWrapper)it.next();

                final String interfaceClass = iw.interfaze.getClass().getName();

               String rawInterface = interfaceClass;

               if (rawInterface.lastIndexOf('.') != -1)
                rawInterface = rawInterface.substring
                                (rawInterface.lastIndexOf('.') + 1,
                                 rawInterface.length());


                   for (int j=0; j < iw.listeners.size(); ++j) 
                      {
                        Object stateNode = iw.listeners.elementAt(j);

                        final String stateNodeName = stateNode.getClass().getName();
                        String rawStateNodeName = stateNodeName;

                        if (rawStateNodeName.lastIndexOf('.') != -1)
                       rawStateNodeName = rawStateNodeName.substring
                                     (rawStateNodeName.lastIndexOf('.') + 1);

                      String hashStr = 
                        ((stateNode.hashCode() > node.hashCode()) ?
                        (Integer.toString(node.hashCode()) + Integer.toString(stateNode.hashCode()))
                        :
                        (Integer.toString(stateNode.hashCode()) + Integer.toString(node.hashCode())));

                      String hashCode = rawInterface + hashStr;

                               
                if (!weavedEdges.contains(hashCode))
                {
                   weavedEdges.add(hashCode); 

                // listeners may be application agents or protocol agents.
                visitorOut.println("addStateChangeListener(&" + rawClsNoPackage +
                                           Integer.toString(node.hashCode()) + ".stateChangeSource,\n" +
                               "&" + rawStateNodeName +
                               Integer.toString(stateNode.hashCode()) +
              ((applicationAgentBaseClass.isAssignableFrom(stateNode.getClass())) ?  ".applicationAgentBase," : ",")  
              +
              ((applicationAgentBaseClass.isAssignableFrom(stateNode.getClass())) ? "ApplicationAgentBase" : "ProtocolAgentBase")
                              + "_stateChange," + 
                              "\"" + rawInterface + "\");");

             // The listener side is chosen by whether its class extends ApplicationAgentBase: for
             // an application agent Foo with hash 7 this emits
             // &Foo7.applicationAgentBase.stateChangeSource, and otherwise
             // &Foo7.stateChangeSource.
             visitorOut.println("addStateChangeListener(&" + rawStateNodeName +
                                           Integer.toString(stateNode.hashCode()) + 
              ((applicationAgentBaseClass.isAssignableFrom(stateNode.getClass())) ?  ".applicationAgentBase" : "")
                                   + 
                                   ".stateChangeSource,\n" +
                               "&" + rawClsNoPackage +
                               Integer.toString(node.hashCode()) + "," +
                              "StateManagerBase_stateChange," + 
                              "\"" + rawInterface + "\");");

                 }
    
                // For now, no state propagation...
                     }
                }

                 return;
         }
    } // traverse
}; // visitor 

  // The generator's shared visited collection is cleared once before the port loop, so nothing
  // left by earlier calls remains; it is not cleared again between the ports of this process.
  generator.visited.clear();

    for (int i=0; i < procEntry.elements.size(); ++i)
    {
    Object element = procEntry.elements.elementAt(i);

    if (element instanceof Port)
    {
       Port p1 = (Port)element;


		 System.out.println("WEAVING port(" + p1 + ") PA(" + p1.getProtocolAgent() + ")");
        // Wiring starts from the protocol agent of every Port, active or not.
        generator.traverseListeners(p1.getProtocolAgent(), visitor);
  }

    }


    // now go through the code and trigger threads.

    int portCount = 0;

    // Third pass: only active ports get a thread started and recorded.
    for (int i=0; i < procEntry.elements.size() ; ++i)
    {
    Object element = procEntry.elements.elementAt(i);

    if (element instanceof Port)
    {
    final Port p1 = (Port)element;

    final ApplicationAgent appAgent = p1.getApplicationAgent();
    
    final ProtocolAgent pa  = p1.getProtocolAgent();

		
		 System.out.println(" SETUP port(" + p1 + ") PA(" + pa + ")");

    if (p1.getActive())
    {

    final String clsNoPackage = appAgent.getClass().getName();
    String rawClsNoPackage = clsNoPackage;
    final String protNoPackage = pa.getClass().getName();
    String rawProtNoPackage = protNoPackage;

    if (rawClsNoPackage.lastIndexOf('.') != -1)
       rawClsNoPackage = rawClsNoPackage.substring(rawClsNoPackage.lastIndexOf('.') + 1);
    if (rawProtNoPackage.lastIndexOf('.') != -1)
       rawProtNoPackage = rawProtNoPackage.substring(rawProtNoPackage.lastIndexOf('.') + 1);

    // The thread is the realtimeThread member of the protocol agent's struct, named by the same
    // class-plus-hashCode scheme as its declaration.
    out.println("start(&" + rawProtNoPackage + 
                Integer.toString(pa.hashCode()) + ".realtimeThread);");

    // portCount is incremented after use, so slots run from 0 upward. It uses the same getActive
    // test as numPorts, so the indices fit the declared array as long as getActive gives the same
    // answer in both loops.
    out.println(" threads[" + (portCount++) + "] = &" + rawProtNoPackage + 
                Integer.toString(pa.hashCode()) + ".realtimeThread;");



    }

    } // outer loop.

    } // orig port creation loop.

    // The generated loop waits for every started thread, in start order, before main returns 0.
    out.println("for (i=0; i< " + portCount + " ; i++)");
    out.println("{");
    out.println("waitForCompletion(threads[i]);");
    out.println("}");


    out.println(" return 0;");
    out.println("}");

    // Closing flushes the buffered text; without it the file could be left incomplete.
    out.close();
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so that the static field initialisers
   * below can call it; a missing class then fails when this class is initialised.
   */
  static Class classForName(String clsName) {
    try {
      return Class.forName(clsName);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  // class objects used for the assignability checks.
  static Class applicationAgentClass = classForName("mellerix.ApplicationAgent");
  static Class protocolAgentClass = classForName("mellerix.ProtocolAgent");
  static Class stateMgrClass = classForName("mellerix.StateMgr");
  /**
   * Used only when wiring StateMgr listeners, to choose between the applicationAgentBase member
   * path and the direct path.
   */
  static Class applicationAgentBaseClass = classForName("mellerix.ApplicationAgentBase");

}
