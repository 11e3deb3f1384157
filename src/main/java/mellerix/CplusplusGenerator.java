/*
 * Walks a tree of coupler components and writes, for each process found, a C++ source file whose
 * main() builds that process's agents and state managers, wires their listeners together, and
 * starts and joins one thread per active port. processComponent must run over the whole tree
 * first. It gathers ports and agents into a pending ProcessEntry, which the next Process reached
 * takes over, and it records every agent class name for the includes. close() then goes through
 * the collected processes. For each one it writes object declarations from bean properties, then
 * listener registrations found with traverseListeners and an anonymous Visitor, then the thread
 * start and join code.
 */
package mellerix;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CplusplusGenerator extends CouplerHelper{
	/**
	 * Output for the file being written; it is reassigned for each process inside close() and only
	 * meaningful within that loop.
	 */
	PrintWriter writer;
	String fName;
	/**
	 * Maps each Process component to the ProcessEntry of ports and agents it took over; filled by
	 * processComponent and read by close(), one output file per entry.
	 */
	Hashtable processes = new Hashtable();
	Vector elements = new Vector();
	Vector atoms = new Vector();
	/**
	 * Simple class names of every agent and state manager seen across all processes, without
	 * duplicates; every generated file includes a header for each of them, not only for its own
	 * process.
	 */
	Vector classes = new Vector();
	/**
	 * Components already handled by processComponent, so a component reached twice is collected
	 * once; membership is tested with equals().
	 */
	Vector processedComponents = new Vector();
	/**
	 * Entry under construction: ports and atoms accumulate here until the next Process seen takes
	 * it over, after which it is reset to null and a new one starts on demand.
	 */
	ProcessEntry currentProcessEntry;
	/**
	 * Listeners already reached by traverseListeners; cleared before weaving each process so every
	 * file's traversal starts fresh.
	 */
	Vector visited = new Vector();

	public CplusplusGenerator(String fName,String args) {
		// fName is concatenated directly with the process name in close(), so any directory
		// separator must already be part of it.
		this.fName = fName;
		processedComponents.clear();
	}

/**
 * Finds a JavaBean property by name through Introspector and calls its read method on bean.
 * Returns null when no property has that name, when it has no getter, or when introspection or the
 * call throws (the exception is printed). Callers treat null as keeping their default value.
 */
private Object getPropertyValue(Object bean,String pName)
  {
	try{
	  Object value = null;
	  PropertyDescriptor[] pd = Introspector.getBeanInfo( bean.getClass() )
						   .getPropertyDescriptors();

	  PropertyDescriptor d = null;
	  Method m = null;
	  Object[] args = {};
	  int j = 0;

	  for( int i = 0; i < pd.length; i++ )
	  {
      d = pd[i];
      if (d.getName().equals(pName))
	  	 {
		   j = 1;
		   m = d.getReadMethod();
		   if(m != null)
			{
			 value = m.invoke( bean, args );
			 return value;
	        }
     	}
	  }
	  return null;
	 }
  catch( Exception ex ) {
      ex.printStackTrace();
      return(null);
  }
  }


	public void processComponent(Object o) {
	   processComponent(o, "");
	}

	static Class processClass = null;
	static Class couplerClass = null;

	/**
	 * Depth-first collection step whose visiting order matters: ports and agents met before a
	 * Process become part of the entry that Process takes over, and a Process reached while
	 * nothing is pending takes nothing and gets no output file.
	 */
	public void processComponent(Object o, String l) {


   // Skipping repeats keeps a component that is reachable along several paths from being added
   // twice.
   if (processedComponents.contains(o)) return;
		System.out.println("PROCESSING: " +o);
		processedComponents.add(o);
		String cname = o.getClass().getName();
		try {
			// This test does not return, so a Process that is also a Coupler still has its
			// children walked below, and those children start filling a fresh pending entry.
			if ((processClass == null ? (processClass = classForName("mellerix.Process")) : processClass ).isAssignableFrom(CouplerLoader.instance().loadClass(cname))) {
				ProcessEntry pe = (ProcessEntry) processes.get(o);
				if (pe == null && currentProcessEntry != null) {
				   processes.put(o,currentProcessEntry);
				   currentProcessEntry = null;
				}
			}
			// Couplers only contribute their BeanContext children; the coupler object itself is
			// not recorded anywhere.
			if ((couplerClass == null ? (couplerClass = classForName("mellerix.Coupler")) : couplerClass).isAssignableFrom(CouplerLoader.instance().loadClass(cname))) {
				for (Iterator i = ((BeanContext) o).iterator(); i.hasNext(); )
					processComponent(i.next(), l);
   				return;
			}
			// Ports are matched by exact class name, so a subclass of Port falls through to the
			// agent checks. A port is added to the pending entry's elements, then its children are
			// processed into the same pending entry.
			if (cname.equals("mellerix.Port")) {
			 if (currentProcessEntry == null) currentProcessEntry = new ProcessEntry();
			 currentProcessEntry.elements.add(o);
			 for (Iterator i = ((BeanContext) o).iterator(); i.hasNext(); )
					processComponent(i.next(), l);
   				return;
			}
			// The three class objects are resolved once and cached in static fields shared by all
			// generators.
			Class ca = (applicationAgentClass == null ? (applicationAgentClass = classForName("mellerix.ApplicationAgent")) : applicationAgentClass);
			Class cp = (protocolAgentClass == null ? (protocolAgentClass = classForName("mellerix.ProtocolAgent")) : protocolAgentClass);
			Class cs = (stateMgrClass == null ? (stateMgrClass = classForName("mellerix.StateMgr")) : stateMgrClass);
			if (ca.isAssignableFrom(CouplerLoader.instance().loadClass(cname)) || cp.isAssignableFrom(CouplerLoader.instance().loadClass(cname)) || cs.isAssignableFrom(CouplerLoader.instance().loadClass(cname))) {
				String cname2 = cname;
      			// The package prefix is stripped, e.g. mellerix.StateMgr becomes StateMgr, which
      			// close() uses as the header file name.
      			if (cname2.lastIndexOf('.') != -1)  cname2 = cname2.substring(cname2.lastIndexOf('.') + 1);
				if (!classes.contains(cname2)) classes.add(cname2);
			    if (currentProcessEntry == null) currentProcessEntry = new ProcessEntry();
			    // Atoms are kept without duplicates in discovery order, and close() declares them
			    // in that order.
			    if (!currentProcessEntry.atoms.contains(o)) currentProcessEntry.atoms.add(o);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first walk of the listener graph from listener, calling visitor on each ProtocolAgent,
	 * ApplicationAgent or StateMgr reached. Protocol agents are followed through both listeners
	 * and propagationListeners; application agents and state managers through the listeners of
	 * every InterfaceWrapper in their interfaceSet. Any other listener type is marked visited but
	 * neither passed to the visitor nor followed.
	 */
	public void traverseListeners(StateChangedListener listener, Visitor visitor) {
		// Stopping at listeners already seen ends the walk on cyclic graphs and visits each node
		// at most once per traversal.
		if (visited.contains(listener))
			return;
		visited.add(listener);
		if (listener instanceof ProtocolAgent || listener instanceof ApplicationAgent || listener instanceof StateMgr) {
			// The visitor runs before the node's own listeners are walked, so the generated wiring
			// appears in pre-order.
			visitor.visit(listener);
			if (listener instanceof ProtocolAgent) {
				ProtocolAgent pa = (ProtocolAgent) listener;
				for (int i = 0; i < pa.listeners.size(); i++)
					traverseListeners((StateChangedListener) pa.listeners.elementAt(i), visitor);
				for (int i = 0; i < pa.propagationListeners.size(); i++)
					traverseListeners((StateChangedListener) pa.propagationListeners.elementAt(i), visitor);
				return;
			}
			if (listener instanceof ApplicationAgent) {
				for (Iterator i = ((ApplicationAgent) listener).interfaceSet.values().iterator(); i.hasNext(); ) {
					InterfaceWrapper iw = (InterfaceWrapper) i.next();
					for (int j = 0; j < iw.listeners.size(); j++)
						traverseListeners((StateChangedListener) iw.listeners.elementAt(j), visitor);
				}
				return;
			}
			if (listener instanceof StateMgr) {
				for (Iterator i = ((StateMgr) listener).interfaceSet.values().iterator(); i.hasNext(); ) {
					InterfaceWrapper iw = (InterfaceWrapper) i.next();
					for (int j = 0; j < iw.listeners.size(); j++)
						traverseListeners((StateChangedListener) iw.listeners.elementAt(j), visitor);
				}
				return;
			}
		}
	}

    /**
     * Writes one .cpp file per entry in processes, so it must be called after processComponent has
     * walked the whole tree. Hashtable iteration order is unspecified, so which process gets which
     * number suffix does not follow discovery order.
     */
    public void close(){
    int i = 0;
    for (Iterator j = processes.entrySet().iterator(); j.hasNext();) {
				Map.Entry entry = (Map.Entry) j.next();
				ProcessEntry pe = (ProcessEntry) entry.getValue();
				Process p = (Process) entry.getKey();
     try {
      // Example: prefix out/ and a process named Main give out/Main0.cpp for the first file. i is
      // incremented while the name is built, so a file that fails to open still uses up its number
      // and that process is skipped.
      String fNameFull = fName + p.getName() + Integer.toString(i++) + ".cpp";
    	writer = new PrintWriter(new FileOutputStream(fNameFull));
      } catch (Exception e) {
                  e.printStackTrace();
                  continue;
                  }
  		  writer.println("#include <stdio.h>");
		   for(int k = 0; k < classes.size(); k++)
  		   {
    		 String cname = (String)classes.elementAt(k);
    		 writer.println("#include \"" +cname+".h\"");
		   }
		   writer.println("");
		   writer.println("int main()");
		   writer.println("{");
		   writer.println(" int i;");
		   writer.println(" void *r;");
		   // These structs and the reserve type are declared once and reassigned before each agent
		   // constructor below, so each constructor is passed the values set just before it.
		   writer.println(" struct timespec compute_time;");
		   writer.println(" struct timespec period;");
		   writer.println(" struct timespec deadline;");
		   writer.println(" struct timespec blocking_time;");
		   writer.println(" struct timespec start_time;");
		   writer.println(" rk_reserve_param_data_t type;");
		   writer.println("");
			for (int k=0 ; k < pe.atoms.size() ; k++) {
					 Object c = pe.atoms.elementAt(k);
					 String className = c.getClass().getName();
                     String className2 = className;
					 if (className2.lastIndexOf('.') != -1)  className2 = className2.substring(className2.lastIndexOf('.') + 1);
                     // Each C++ variable name is the simple class name followed by the object's
                     // hash code, e.g. ProtocolAgent with hash 4711 becomes ProtocolAgent4711; the
                     // weaving and thread code below rebuild names the same way.
                     String cur = className2 + Integer.toString(c.hashCode());
                 try {
                     if (((applicationAgentClass == null ? (applicationAgentClass = classForName("mellerix.ApplicationAgent")) : applicationAgentClass).isAssignableFrom(CouplerLoader.instance().loadClass(className))) ||
                       ((protocolAgentClass == null ? (protocolAgentClass = classForName("mellerix.ProtocolAgent")) : protocolAgentClass).isAssignableFrom(CouplerLoader.instance().loadClass(className))))  {
					  long ps = 0;
					  long pn = 0;
					  long cs = 0;
					  long cn = 0;
					  long ds = 0;
					  long dn = 0;
					  boolean activeFlag = false;
					  boolean periodicFlag = false;
					  boolean waitForInputFlag = false;
					  String interfacetype = null;
					  // Missing properties leave 0 or false. A property that is present but not a
					  // Long or Boolean throws ClassCastException, which is caught below and skips
					  // this atom's declaration.
					  Object periodSeconds = getPropertyValue(c, "periodSeconds");
					  if(periodSeconds != null) ps = ((Long)periodSeconds).longValue();
					  Object periodNanos = getPropertyValue(c, "periodNanos");
					  if(periodNanos != null) pn = ((Long)periodNanos).longValue();
					  Object costSeconds = getPropertyValue(c, "costSeconds");
					  if(costSeconds != null) cs = ((Long)costSeconds).longValue();
					  Object costNanos = getPropertyValue(c, "costNanos");
					  if(costNanos != null) cn = ((Long)costNanos).longValue();
					  Object deadlineSeconds = getPropertyValue(c, "deadlineSeconds");
					  if(deadlineSeconds != null) ds = ((Long)deadlineSeconds).longValue();
					  Object deadlineNanos = getPropertyValue(c, "deadlineNanos");
					  if(deadlineNanos != null) dn = ((Long)deadlineNanos).longValue();
					  Object active = getPropertyValue(c, "active");
					  if(active != null) activeFlag = ((Boolean)active).booleanValue();
					  Object periodic = getPropertyValue(c, "periodic");
					  if(periodic != null) periodicFlag = ((Boolean)periodic).booleanValue();
					  Object waitForInput = getPropertyValue(c, "waitForInput");
					  if(waitForInput != null) waitForInputFlag = ((Boolean)waitForInput).booleanValue();


		   writer.println("compute_time.tv_sec = " + cs + ";");
		   writer.println("compute_time.tv_nsec = " + cn + ";");
		   writer.println("period.tv_sec = " + ps + ";");
		   writer.println("period.tv_nsec = " + pn + ";");
		   writer.println("deadline.tv_sec = " + ds + ";");
		   writer.println("deadline.tv_nsec = " + dn + ";");
		   writer.println("blocking_time.tv_sec = 0;");
		   writer.println("blocking_time.tv_nsec = 0;");
		   writer.println("start_time.tv_sec = 0;");
		   writer.println("start_time.tv_nsec = 0;");
		   // All three reservation modes are written as RSV_SOFT whatever the component's
		   // properties are.
		   writer.println("type.sch_mode = RSV_SOFT;");
		   writer.println("type.enf_mode = RSV_SOFT;");
		   writer.println("type.rep_mode = RSV_SOFT;");
		   writer.println("");
           if ((applicationAgentClass == null ? (applicationAgentClass = classForName("mellerix.ApplicationAgent")) : applicationAgentClass).isAssignableFrom(CouplerLoader.instance().loadClass(className))) {
		   // Application agent constructor: the six struct pointers, then active, periodic and
		   // waitForInput as 0 or 1.
		   writer.println(className2+ " " +cur+"( &compute_time, &period, &deadline, &blocking_time, &start_time, &type, "+ (activeFlag ? "1" : "0") + ", "+ (periodicFlag ? "1" : "0") + " , " + (waitForInputFlag ? "1" : "0")+");");
                  } else {
            ProtocolAgentBase currentPA = (ProtocolAgentBase) c;
            String ifName = currentPA.getInterface().getClass().getName();
            // Only the text up to the first dot is dropped here, e.g. mellerix.Serial becomes
            // Serial, whereas the weaving code keeps the part after the last dot.
            ifName = ifName.substring(ifName.indexOf('.') + 1,ifName.length());
            boolean readFlag = currentPA.getInterface().getRead();
		    // Protocol agents get two extra arguments: the interface name as a string literal and
		    // the interface's read flag as 0 or 1.
		    writer.println(className2+ " " +cur+"( &compute_time, &period, &deadline, &blocking_time, &start_time, &type, "+ (activeFlag ? "1" : "0") + ", "+ (periodicFlag ? "1" : "0") + " , " + (waitForInputFlag ? "1" : "0")+" , \"" + ifName + "\" , " + (readFlag ? "1" : "0") + ");");
                  }
		   writer.println("");
                 }
               else  {
                    // State managers take no timing parameters and are declared with the default
                    // constructor.
                    if ((stateMgrClass == null ? (stateMgrClass = classForName("mellerix.StateMgr")) : stateMgrClass).isAssignableFrom(CouplerLoader.instance().loadClass(className))) {
		           writer.println(className2+ " " +cur+"; ");
                  }
                 }
                } catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Space for twice as many threads as this entry has elements; only active ports fill
			// slots, and the number actually started is counted separately in no.
			writer.println(" Thread* threads[" + (2 * pe.elements.size()) + "];");
			writer.println("");
			// The anonymous Visitor needs final copies; weavedEdges is new for each file, so edge
			// de-duplication never spans two processes.
			final ProcessEntry capturedEntry = pe;
			final PrintWriter capturedWriter = writer;
			final Vector weavedEdges = new Vector();
			final Visitor visitor = new Visitor() {
				public void visit(Object o) {
					// Nodes reached by the traversal but belonging to another process are skipped,
					// so wiring is only written for objects declared in this file.
					if (!capturedEntry.atoms.contains(o)) return;
					String cname = o.getClass().getName();
                    capturedWriter.println("\n\n// ** FROM "+o+"\n");
                    String cname2 = cname;
                    if (cname2.lastIndexOf('.') != -1)
  	                     cname2 = cname2.substring(cname2.lastIndexOf('.') + 1,cname2.length());
					if (o instanceof ProtocolAgent) {
						ProtocolAgent pa = (ProtocolAgent) o;
                        String ifName = pa.getInterface().getClass().getName();
                        if (ifName.lastIndexOf('.') != -1)
                            ifName = ifName.substring(ifName.lastIndexOf('.') + 1,ifName.length());

						for (int i = 0; i < pa.listeners.size(); i++) {
							Object l = pa.listeners.elementAt(i);
                            String lname = l.getClass().getName();
                            if (lname.lastIndexOf('.') != -1)
                                lname = lname.substring(lname.lastIndexOf('.') + 1,lname.length());

                            // edge key is the same in both directions, so each edge is woven once
                            String uid = l.hashCode() > o.hashCode() ?
                            (Integer.toString(o.hashCode())+Integer.toString(l.hashCode())):
                            (Integer.toString(l.hashCode())+Integer.toString(o.hashCode()));
                            // Prefixing the interface name lets the same pair be wired once per
                            // interface. Example: hashes 42 and 7 on interface Foo give the key
                            // Foo742 from either end.
                            uid = ifName + uid;
							if (!weavedEdges.contains(uid)) {
  							    weavedEdges.add(uid);
					            // Each pair is registered in both directions, each side added as a
					            // state change listener of the other.
					            capturedWriter.println(" " + cname2+Integer.toString(o.hashCode())+ ".StateChangeSource::addStateChangeListener((StateChangeListener*)&"+lname+Integer.toString(l.hashCode())+", \""+ifName+"\");");
					            capturedWriter.println(" " + lname+Integer.toString(l.hashCode())+ ".StateChangeSource::addStateChangeListener((StateChangeListener*)&"+cname2+Integer.toString(o.hashCode())+", \""+ifName+"\");");
                            }
                        }
						for (int i = 0; i < pa.propagationListeners.size(); i++) {
							Object l = pa.propagationListeners.elementAt(i);
                            String lname = l.getClass().getName();
                            if (lname.lastIndexOf('.') != -1)
                                lname = lname.substring(lname.lastIndexOf('.') + 1,lname.length());

                            String uid = l.hashCode() > o.hashCode() ?
                            (Integer.toString(o.hashCode())+Integer.toString(l.hashCode())):
                            (Integer.toString(l.hashCode())+Integer.toString(o.hashCode()));
                            // Propagation edges use the same key scheme and the same weavedEdges
                            // set as state change edges, so a pair already wired through listeners
                            // on the same interface is not wired again here.
                            uid = ifName + uid;
							if (!weavedEdges.contains(uid)) {
  							    weavedEdges.add(uid);
                                // If the listener is declared in this file its address is passed;
                                // otherwise its Java hash code alone is written as the pointer
                                // value, and no reverse registration is emitted.
                                if (capturedEntry.atoms.contains(l))
    					             capturedWriter.println(" " + cname2+Integer.toString(o.hashCode())+ ".StatePropagationSource::addStatePropagationListener((StatePropagationListener*)&"+lname+Integer.toString(l.hashCode())+", \""+ifName+"\");");
                                else capturedWriter.println(" " + cname2+Integer.toString(o.hashCode())+ ".StatePropagationSource::addStatePropagationListener((StatePropagationListener*)"+Integer.toString(l.hashCode())+", \""+ifName+"\");");
                                if (capturedEntry.atoms.contains(l))
					             capturedWriter.println(" " + lname+Integer.toString(l.hashCode())+ ".StatePropagationSource::addStatePropagationListener((StatePropagationListener*)&"+cname2+Integer.toString(o.hashCode())+", \""+ifName+"\");");
                            }
                        }
						return;
					}
					if (o instanceof ApplicationAgent) {
						for (Iterator i = ((ApplicationAgent) o).interfaceSet.values().iterator(); i.hasNext(); ) {
							InterfaceWrapper iw = (InterfaceWrapper) i.next();
    						// For application agents and state managers the interface name comes
    						// from each wrapper's interfaze object rather than from
    						// getInterface().
    						String ifName = iw.interfaze.getClass().getName();
                            if (ifName.lastIndexOf('.') != -1)
                                ifName = ifName.substring(ifName.lastIndexOf('.') + 1,ifName.length());

							for (int j = 0; j < iw.listeners.size(); j++) {
								Object l = iw.listeners.elementAt(j);
                                String lname = l.getClass().getName();
                                if (lname.lastIndexOf('.') != -1)
                                    lname = lname.substring(lname.lastIndexOf('.') + 1,lname.length());
                                String uid = l.hashCode() > o.hashCode() ?
                                (Integer.toString(o.hashCode())+Integer.toString(l.hashCode())):
                                (Integer.toString(l.hashCode())+Integer.toString(o.hashCode()));
                                uid = ifName + uid;
							    if (!weavedEdges.contains(uid)) {
  							       weavedEdges.add(uid);
  								   capturedWriter.println(" " + cname2+Integer.toString(o.hashCode())+ ".StateChangeSource::addStateChangeListener((StateChangeListener*)&"+lname+Integer.toString(l.hashCode())+", \""+ifName+"\");");
								   capturedWriter.println(" " + lname+Integer.toString(l.hashCode())+ ".StateChangeSource::addStateChangeListener((StateChangeListener*)&"+cname2+Integer.toString(o.hashCode())+", \""+ifName+"\");");
								}
							}
						}
						return;
					}
					if (o instanceof StateMgr) {
						for (Iterator i = ((StateMgr) o).interfaceSet.values().iterator(); i.hasNext(); ) {
							InterfaceWrapper iw = (InterfaceWrapper) i.next();
    						String ifName = iw.interfaze.getClass().getName();
                            if (ifName.lastIndexOf('.') != -1)
                                ifName = ifName.substring(ifName.lastIndexOf('.') + 1,ifName.length());
							for (int j = 0; j < iw.listeners.size(); j++) {
								Object l = iw.listeners.elementAt(j);
                                String lname = l.getClass().getName();
                                if (lname.lastIndexOf('.') != -1)
                                    lname = lname.substring(lname.lastIndexOf('.') + 1,lname.length());
                                String uid = l.hashCode() > o.hashCode() ?
                                (Integer.toString(o.hashCode())+Integer.toString(l.hashCode())):
                                (Integer.toString(l.hashCode())+Integer.toString(o.hashCode()));
                                uid = ifName + uid;

								if (!weavedEdges.contains(uid)) {
  							   	   weavedEdges.add(uid);
								   capturedWriter.println(" " + cname2+Integer.toString(o.hashCode())+ ".StateChangeSource::addStateChangeListener((StateChangeListener*)&"+lname+Integer.toString(l.hashCode())+", \""+ifName+"\");");
								   capturedWriter.println(" " + lname+Integer.toString(l.hashCode())+ ".StateChangeSource::addStateChangeListener((StateChangeListener*)&"+cname2+Integer.toString(o.hashCode())+", \""+ifName+"\");");
								}
							}
						}
						return;
					}
				}
			};
			// visited is shared with every earlier traversal, so clearing it here lets agents be
			// reached again for this file.
			visited.clear();
			for (int k=0 ; k < pe.elements.size() ; k++)
			{
			   Object o = pe.elements.elementAt(k);
			   if (o instanceof Port)  {
			   Port port = (Port)o;
               System.out.println("WEAVING port("+port+") PA("+port.getProtocolAgent()+")");
  			   // Weaving starts from each port's protocol agent; agents that no port of this entry
  			   // can reach get no listener registrations.
  			   traverseListeners(port.getProtocolAgent(), visitor);

			   }
            }
			int no = 0;
			for (int k=0 ; k < pe.elements.size() ; k++)
			{
			   Object o = pe.elements.elementAt(k);
			   if (o instanceof Port) {
				Port port = (Port) o;
				ApplicationAgent aa = port.getApplicationAgent();
				ProtocolAgent pa  = port.getProtocolAgent();
                System.out.println(" SETUP port("+port+") PA("+pa+")");
			    // Only active ports start a thread. The thread is the result of start() on the
			    // port's protocol agent, named the same way as its declaration.
			    if (port.getActive()) {
                    String aaname = aa.getClass().getName();
                    String paname = pa.getClass().getName();
                    if (aaname.lastIndexOf('.') != -1)  aaname = aaname.substring(aaname.lastIndexOf('.') + 1);
                    if (paname.lastIndexOf('.') != -1)  paname = paname.substring(paname.lastIndexOf('.') + 1);
					writer.println(" threads[" + (no++) + "] = " + paname+Integer.toString(pa.hashCode())+".start();");
			  }
           }
		}
		// The join loop covers exactly the no threads started, so slots left over for inactive
		// ports are never read.
		writer.println("for (i=0; i< " + no + " ; i++)");
		writer.println("{");
		writer.println("threads[i]->join(&r);");
		writer.println("}");
		writer.println(" return 0;");
		writer.println("}");
		writer.close();
		}
    }

	/**
	 * Lazily filled class caches used by processComponent and close(), shared across all
	 * instances.
	 */
	private static Class applicationAgentClass, protocolAgentClass, stateMgrClass;

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, an Error, which the catch
     * (Exception) blocks in this class do not intercept.
     */
    static Class classForName(String n) {
        try {
            return Class.forName(n);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

}
