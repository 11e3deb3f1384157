/*
 * Generates a C++ source file whose main() builds and runs one process. It first writes an include
 * for each class in master.classes. It then declares a C++ object for each application agent,
 * protocol agent or state manager in pe.atoms; agents get timing parameters read from their
 * properties. Next, an anonymous Visitor is driven from each port's protocol agent through
 * master.traverseListeners and writes listener registrations between those objects. Finally, each
 * active port's protocol agent is started as a thread, and the program joins them all. Every C++
 * instance name is the simple class name followed by hashCode(), so the declaration and wiring
 * steps must build names the same way.
 */
package mellerix;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

public class CplusplusProcessGenerator implements ProcessGenerator {
  public void initGenerator(CouplerSystem system, boolean b, String c) {};

  public void assignProcess(Process p, int i) {

  };

  public void generateProgram(MultiLangGenerator master, String cFile, int cProg, ProcessEntry pe, Process p) {
    PrintWriter out = null;
    try {
        // The output path is master.fName, then the process name, then cProg, then ".cpp"; for
        // example fName "out/", name "P" and cProg 2 give "out/P2.cpp". If the file cannot be
        // opened, the stack trace is printed and nothing is generated.
        String file = master.fName + p.getName() + Integer.toString(cProg) + ".cpp";

     FileOutputStream os = new FileOutputStream(file);
     out = new PrintWriter(os);
    }
    catch (Exception e) {
     e.printStackTrace();
     return;
    }

    out.println("#include <stdio.h>");
    for (int className = 0 ; className < master.classes.size() ; className++) {
     out.println("#include \"" + (String) master.classes.elementAt(className) + ".h\"");
    }

    out.println("");
    out.println("int main()");
    out.println("{");
    // The generated main declares these timing structs once; they are reassigned before each agent
    // declaration and passed to its constructor by address.
    out.println(" int i;");
    out.println(" void *r;");
    out.println(" struct timespec compute_time;");
    out.println(" struct timespec period;");
    out.println(" struct timespec deadline;");
    out.println(" struct timespec blocking_time;");
    out.println(" struct timespec start_time;");
    out.println(" rk_reserve_param_data_t type;");
    out.println("");

    for (int currAtom = 0 ; currAtom < pe.atoms.size() ; currAtom++) {
     Object o = pe.atoms.elementAt(currAtom);
     String className = o.getClass().getName();
     // Strips the package so "mellerix.Foo" becomes "Foo", and instanceName becomes e.g.
     // "Foo12345" for hashCode 12345; the Visitor below rebuilds exactly this name when wiring.
     String lastComp = className;
     if (lastComp.lastIndexOf('.') != -1) {
       lastComp = lastComp.substring( lastComp.lastIndexOf('.') + 1) ;
     }
     String instanceName = lastComp + Integer.toString(o.hashCode());

     try {
      // Class objects are looked up lazily and cached in the static fields below; because of the
      // || short-circuit, protocolAgentClass is only filled when the application-agent test fails.
      if (applicationAgentClass == null) {
       applicationAgentClass = classForName("mellerix.ApplicationAgent");
      }
      if (applicationAgentClass.isAssignableFrom(CouplerLoader.instance().loadClass(className)) ||
         (protocolAgentClass == null ? (protocolAgentClass = classForName("mellerix.ProtocolAgent")):protocolAgentClass).
            isAssignableFrom(CouplerLoader.instance().loadClass(className)) ) {
       // Every property that getPropertyValue reports as null keeps these defaults. A value of
       // another type makes the Long or Boolean cast throw before anything is printed for this
       // atom, so the atom is skipped entirely.
       long nanos = 0;
       long secs = 0;
       long cost_nanos = 0;
       long cost_secs = 0;
       long deadline_secs = 0;
       long deadline_nanos = 0;
       boolean active = false;
       boolean periodic = false;
       boolean waitForInput = false;
       Object value = null;

       value = master.getPropertyValue(o,  "periodSeconds");
       if (value != null) {
        secs = ((Long) value).longValue();
       }
       value = master.getPropertyValue(o,  "periodNanos");
       if (value != null) {
        nanos = ((Long) value).longValue();
       }
       value = master.getPropertyValue(o,  "costSeconds");
       if (value != null) {
        cost_secs = ((Long) value).longValue();
       }
       value = master.getPropertyValue(o,  "costNanos");
       if (value != null) {
        cost_nanos = ((Long) value).longValue();
       }
       value = master.getPropertyValue(o,  "deadlineSeconds");
       if (value != null) {
        deadline_secs = ((Long) value).longValue();
       }
       value = master.getPropertyValue(o,  "deadlineNanos");
       if (value != null) {
        deadline_nanos = ((Long) value).longValue();
       }
       value = master.getPropertyValue(o,  "active");
       if (value != null) {
        active = ((Boolean) value).booleanValue();
       }
       value = master.getPropertyValue(o,  "periodic");
       if (value != null) {
        periodic = ((Boolean) value).booleanValue();
       }
       value = master.getPropertyValue(o,  "waitForInput");
       if (value != null) {
        waitForInput = ((Boolean) value).booleanValue();
       }
       // Blocking time and start time are always zero and all three reservation modes are
       // RSV_SOFT; only cost, period and deadline come from the agent.
       out.println("compute_time.tv_sec = " + cost_secs + ";");
       out.println("compute_time.tv_nsec = " + cost_nanos + ";");
       out.println("period.tv_sec = " + secs + ";");
       out.println("period.tv_nsec = " + nanos + ";");
       out.println("deadline.tv_sec = " + deadline_secs + ";");
       out.println("deadline.tv_nsec = " + deadline_nanos + ";");
       out.println("blocking_time.tv_sec = 0;");
       out.println("blocking_time.tv_nsec = 0;");
       out.println("start_time.tv_sec = 0;");
       out.println("start_time.tv_nsec = 0;");
       out.println("type.sch_mode = RSV_SOFT;");
       out.println("type.enf_mode = RSV_SOFT;");
       out.println("type.rep_mode = RSV_SOFT;");
       out.println("");

       if (applicationAgentClass.isAssignableFrom(CouplerLoader.instance().loadClass(className))) {
        // Flags are written as 1 or 0 in the order active, periodic, waitForInput; for example
        // true, false, true gives "1, 0 , 1".
        out.println(lastComp + " " + instanceName + "( &compute_time, &period, &deadline, &blocking_time, &start_time, &type, " +
                   (active ? "1" : "0") + ", " + (periodic ? "1" : "0") + " , " + (waitForInput ? "1" : "0") + ");");
       }
       else { // special ProtocolAgent case
        ProtocolAgentBase pa = (ProtocolAgentBase) o;
        String interfaceName = pa.getInterface().getClass().getName();
        // Drops everything up to and including the first '.', so "mellerix.Foo" becomes "Foo".
        interfaceName = interfaceName.substring(interfaceName.indexOf('.') + 1, interfaceName.length());
        // Protocol agents get two extra constructor arguments: the quoted interface name and the
        // interface's read flag as 1 or 0.
        boolean isRead = pa.getInterface().getRead();
        out.println(lastComp + " " + instanceName + "( &compute_time, &period, &deadline, &blocking_time, &start_time, &type, " +
                   (active ? "1" : "0") + ", " + (periodic ? "1" : "0") + " , " + (waitForInput ? "1" : "0") + " , \"" +
                   interfaceName + "\" , " + (isRead ? "1" : "0") + ");");
       }
       out.println("");
      } 

      else if ((stateMgrClass == null ? (stateMgrClass = classForName("mellerix.StateMgr")):stateMgrClass).
         isAssignableFrom(CouplerLoader.instance().loadClass(className))) {
       // State managers are declared with no constructor arguments.
       out.println(lastComp + " " + instanceName + "; ");
      }
     }
     catch (Exception e) {
      // Loading or cast failures for one atom are printed and generation continues with the next
      // atom; Errors such as the one thrown by classForName are not caught here.
      e.printStackTrace();
     }
    }

    // The array length is twice the size of master.elements; slots are filled only for active
    // ports below.
    out.println(" Thread* threads[" + (master.elements.size() *2) + "];");
    out.println("");

    // The anonymous Visitor reads the writer and the process entry through these final locals.
    final PrintWriter pw = out;
    final ProcessEntry pe_f = pe;
    // keys of edges already written, so each connection is wired only once
    final Vector edgesWeaved = new Vector();
    // Called for each object reached from a port's protocol agent. For objects inside this
    // process, it writes addStateChangeListener or addStatePropagationListener calls that link the
    // object with each of its listeners.
    Visitor visitor = new Visitor() {
      public void visit(Object obj) {
       // ignore objects not within this process boundary
       if (!pe_f.atoms.contains(obj)) {
        return;
       }

       String lastComp = obj.getClass().getName();
       // Writes a C++ comment naming the source object, so each block of registrations in the
       // generated file can be traced back to its object.
       pw.println("\n\n// ** FROM "+obj +"\n");
       if (lastComp.lastIndexOf('.') != -1) {
        lastComp = lastComp.substring( lastComp.lastIndexOf('.') + 1) ;
       }
       if (obj instanceof ProtocolAgent) {
        ProtocolAgent pa = (ProtocolAgent) obj;
        String interfaceName = pa.getInterface().getClass().getName();
        if (interfaceName.lastIndexOf('.') != -1) {
         interfaceName = interfaceName.substring( interfaceName.lastIndexOf('.') + 1) ;
        }
        for (int i = 0; i < pa.listeners.size(); i++) {
         Object listener = pa.listeners.elementAt(i);
         String listenerName = listener.getClass().getName();
         if (listenerName.lastIndexOf('.') != -1) {
          listenerName = listenerName.substring( listenerName.lastIndexOf('.') + 1) ;
         }
         // The key puts the smaller hash first, so an edge gets the same key from either end. For
         // example, hashes 7 and 42 both give "742", and with the interface name prefixed, the
         // second visit is skipped.
         String hashConcat = listener.hashCode() > pa.hashCode() ? Integer.toString(pa.hashCode()) + Integer.toString(listener.hashCode()) :
                                                                             Integer.toString(listener.hashCode()) + Integer.toString(pa.hashCode());
         String compare = interfaceName + hashConcat;
         if (edgesWeaved.contains(compare)) {
          continue;
         }
         edgesWeaved.add(compare);

         // The pair is registered in both directions: each object becomes a StateChangeListener of
         // the other.
         pw.println(" " + lastComp + Integer.toString(pa.hashCode()) + 
                    ".StateChangeSource::addStateChangeListener((StateChangeListener*)&" + 
                    listenerName  + Integer.toString(listener.hashCode()) +  ", \"" + interfaceName + "\");");

         pw.println(" " + listenerName + Integer.toString(listener.hashCode()) + 
                    ".StateChangeSource::addStateChangeListener((StateChangeListener*)&" +
                    lastComp  + Integer.toString(pa.hashCode()) +  ", \"" + interfaceName + "\");");

        }
        for (int i = 0; i < pa.propagationListeners.size(); i++) {
         Object listener = pa.propagationListeners.elementAt(i);
         String listenerName = listener.getClass().getName();
         if (listenerName.lastIndexOf('.') != -1) {
          listenerName = listenerName.substring( listenerName.lastIndexOf('.') + 1) ;
         }
         String hashConcat = listener.hashCode() > pa.hashCode() ? Integer.toString(pa.hashCode()) + Integer.toString(listener.hashCode()) :
                                                                             Integer.toString(listener.hashCode()) + Integer.toString(pa.hashCode());
         String compare = interfaceName + hashConcat;
         if (edgesWeaved.contains(compare)) {
          continue;
         }
         edgesWeaved.add(compare);

         // A propagation listener in this process is referenced by address of its named instance.
         // Otherwise its hashCode number itself is written as the pointer value, and the reverse
         // registration below is omitted.
         if (pe_f.atoms.contains(listener)) {
          pw.println(" " + lastComp + Integer.toString(pa.hashCode()) + 
                     ".StatePropagationSource::addStatePropagationListener((StatePropagationListener*)&" + 
                     listenerName  + Integer.toString(listener.hashCode()) +  ", \"" + interfaceName + "\");");
         }
         else {
          pw.println(" " + lastComp + Integer.toString(pa.hashCode()) + 
                     ".StatePropagationSource::addStatePropagationListener((StatePropagationListener*)" +
                     Integer.toString(listener.hashCode()) +  ", \"" + interfaceName + "\");");
         }

         if (pe_f.atoms.contains(listener)) {
          pw.println(" " + listenerName + Integer.toString(listener.hashCode()) + 
                     ".StatePropagationSource::addStatePropagationListener((StatePropagationListener*)&" +
                     lastComp  + Integer.toString(pa.hashCode()) +  ", \"" + interfaceName + "\");");
         }

        }
       }
       else if (obj instanceof ApplicationAgent){
        ApplicationAgent aa = (ApplicationAgent) obj;
        // Application agents have no listener list of their own; the listeners are held in each
        // InterfaceWrapper of interfaceSet, and each one is wired both ways under that wrapper's
        // interface class name.
        Iterator v = aa.interfaceSet.values().iterator();
        InterfaceWrapper iw = null;
        for ( ; v.hasNext() ; ) {
         iw = (InterfaceWrapper) v.next();
         String interfaceName = iw.interfaze.getClass().getName();
         if (interfaceName.lastIndexOf('.') != -1) {
          interfaceName = interfaceName.substring( interfaceName.lastIndexOf('.') + 1) ;
         }
         for (int i = 0; i < iw.listeners.size(); i++) {
          Object listener = iw.listeners.elementAt(i);
          String listenerName = listener.getClass().getName();
          if (listenerName.lastIndexOf('.') != -1) {
           listenerName = listenerName.substring( listenerName.lastIndexOf('.') + 1) ;
          }
          String hashConcat = listener.hashCode() > aa.hashCode() ? Integer.toString(aa.hashCode()) + Integer.toString(listener.hashCode()) :  
                                                                              Integer.toString(listener.hashCode()) + Integer.toString(aa.hashCode());
          String compare = interfaceName + hashConcat;
          if (edgesWeaved.contains(compare)) {
           continue;
          }
          edgesWeaved.add(compare);
          pw.println(" " + lastComp + Integer.toString(aa.hashCode()) + 
                     ".StateChangeSource::addStateChangeListener((StateChangeListener*)&" + 
                     listenerName  + Integer.toString(listener.hashCode()) +  ", \"" + interfaceName + "\");");

          pw.println(" " + listenerName + Integer.toString(listener.hashCode()) + 
                     ".StateChangeSource::addStateChangeListener((StateChangeListener*)&" +
                     lastComp  + Integer.toString(aa.hashCode()) +  ", \"" + interfaceName + "\");");
         }
        }
       }
       else if (obj instanceof StateMgr){
        // State managers are wired in the same way as application agents, through the listeners of
        // their interface wrappers.
        StateMgr sm = (StateMgr) obj;
        Iterator v = sm.interfaceSet.values().iterator();
        InterfaceWrapper iw = null;
        for ( ; v.hasNext() ; ) {
         iw = (InterfaceWrapper) v.next();
         String interfaceName = iw.interfaze.getClass().getName();
         if (interfaceName.lastIndexOf('.') != -1) {
          interfaceName = interfaceName.substring( interfaceName.lastIndexOf('.') + 1) ;
         }
         for (int i = 0; i < iw.listeners.size(); i++) {
          Object listener = iw.listeners.elementAt(i);
          String listenerName = listener.getClass().getName();
          if (listenerName.lastIndexOf('.') != -1) {
           listenerName = listenerName.substring( listenerName.lastIndexOf('.') + 1) ;
          }
          String hashConcat = listener.hashCode() > sm.hashCode() ? Integer.toString(sm.hashCode()) + Integer.toString(listener.hashCode()) :
                                                                              Integer.toString(listener.hashCode()) + Integer.toString(sm.hashCode());
          String compare = interfaceName + hashConcat;
          if (edgesWeaved.contains(compare)) {
           continue;
          }
          edgesWeaved.add(compare);
          pw.println(" " + lastComp + Integer.toString(sm.hashCode()) + 
                     ".StateChangeSource::addStateChangeListener((StateChangeListener*)&" + 
                     listenerName  + Integer.toString(listener.hashCode()) +  ", \"" + interfaceName + "\");");

          pw.println(" " + listenerName + Integer.toString(listener.hashCode()) + 
                     ".StateChangeSource::addStateChangeListener((StateChangeListener*)&" +
                     lastComp  + Integer.toString(sm.hashCode()) +  ", \"" + interfaceName + "\");");
         }
        }
       }
      }
    };

    // visited is emptied once, before the port loop. Whatever traverseListeners records there
    // therefore carries over from one port to the next within this call.
    master.visited.clear();
    for (int i = 0; i < pe.elements.size(); i++) {
     Object o = pe.elements.elementAt(i);
     if (o instanceof Port) {
      Port p1 = (Port) o;
      System.out.println("WEAVING port("+p1+") PA("+ p1.getProtocolAgent() +")");
      master.traverseListeners(p1.getProtocolAgent(), visitor);
     }
    }

    // threadNumber counts only active ports. For example, with ports A active, B passive and C
    // active, the code writes threads[0] and threads[1], and the join loop runs to 2.
    int threadNumber = 0;
    for (int i = 0; i < pe.elements.size(); i++) {
     Object o = pe.elements.elementAt(i);
     if (o instanceof Port) {
      Port p1 = (Port) o;
      ApplicationAgent aa = p1.getApplicationAgent();
      ProtocolAgent pa = p1.getProtocolAgent();
      System.out.println(" SETUP port("+p1+") PA("+pa+")");
      if (!p1.getActive()) { // ignore passive ports
       continue;
      }
      String aClassName = aa.getClass().getName();
      String paClassName = pa.getClass().getName();
      if (aClassName.lastIndexOf('.') != -1) {
       aClassName = aClassName.substring( aClassName.lastIndexOf('.') + 1) ;
      }
      if (paClassName.lastIndexOf('.') != -1) {
       paClassName = paClassName.substring( paClassName.lastIndexOf('.') + 1) ;
      }

      // Each active port's thread comes from calling start() on its protocol agent's instance; the
      // application agent's name is computed but not written.
      out.println(" threads[" + threadNumber++ + "] = " + paClassName + Integer.toString(pa.hashCode()) + ".start();");
     }
    }

    // The generated main waits for every started thread before returning 0.
    out.println("for (i=0; i< " + threadNumber + " ; i++)");
    out.println("{");
    out.println("threads[i]->join(&r);");
    out.println("}");

    out.println(" return 0;");
    out.println("}");
    out.close();
  };

  /**
   * Static caches shared by all generators, filled on first use by generateProgram.
   */
  static Class applicationAgentClass; 
  static Class protocolAgentClass; 
  static Class stateMgrClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError. Because that is an Error,
   * it passes the catch (Exception) in generateProgram and propagates out of it.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
