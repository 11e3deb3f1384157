package mellerix;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Walks a coupler tree, groups ports and agents into one ProcessEntry per Process, then numbers
 * the processes and hands each to the generator registered for its language.
 */
public class MultiLangGenerator extends CouplerHelper {

    // process generator table
    static Hashtable generators = new Hashtable();

	public static void registerGenerator(String languageName, ProcessGenerator pg){
        generators.put(languageName, pg);
	}

    /**
     * Returns null for an unregistered language, and close() then fails on that process.
     */
    public static ProcessGenerator getGenerator(String languageName) {
        return (ProcessGenerator)generators.get(languageName);
    }

    public static void unregisterGenerator(String languageName) {
        generators.remove(languageName);
    }

    CouplerSystem sysObject=null;

    String fName;
    String prjName;
	// process -> process entry
	Hashtable processes = new Hashtable();

	protected Vector elements  = new Vector(); // all structural definitions in an atom or coupler defintion
	protected Vector atoms = new Vector();     // all agent paramters in an atom or coupler definition
	protected Vector classes = new Vector();   // class names of all agents - for debugging only.

    Vector processedComponents = new Vector();

    /**
     * Collects ports and agents met during traversal until a Process is reached, which claims
     * them; it is then reset to null.
     */
    ProcessEntry currentProcessEntry;

    protected Vector visited = new Vector();

    boolean doLogging = false;

    Hashtable processAssignment = new Hashtable();

	public MultiLangGenerator(String fileName, String debugPath,
				Object couplerSystem, String prjn){
		fName = fileName;

        // The vector is new at this point, so clearing it changes nothing.
        processedComponents.clear();
        sysObject = (CouplerSystem) couplerSystem;
        prjName = prjn; 
	}

	// a generic method to extract the propertyType value from a bean
	protected Object getPropertyValue(Object bean, String propertyType) {
		// Returns the value of the first readable property with the given name, or null if none is
		// found, the property has no getter, or introspection or the getter throws.
		try {
			Object ret = null;
			BeanInfo bi = Introspector.getBeanInfo(bean.getClass());
			PropertyDescriptor [] pds = bi.getPropertyDescriptors();
			Object pValue = null;
			Object [] args = new Object [] {};
			boolean match = false; // has the property been found?

			for(int i = 0; i < pds.length; i++){
				PropertyDescriptor pd = pds[i];

				if(pd.getName().equals(propertyType)){
                    // get the value of the property
					match = true;

					Method getter = pd.getReadMethod();
					if(getter != null){
                        pValue = getter.invoke(bean, args);
						return pValue;
					}
				}
			}
			return null;
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public void processComponent(Object component) {
		processComponent(component, "");
	}

    static Class processClass=null;
    static Class couplerClass=null;
    static Class applicationAgentClass=null;
    static Class protocolAgentClass=null;
    static Class stateMgrClass=null;

	/**
	 * Each component is handled at most once, because an agent can be reached both directly and
	 * through a port.
	 */
	public void processComponent(Object component, String prefix){
		// if we are already processed this component return
        if(processedComponents.contains(component)) return;
        processedComponents.add(component);

        // get the class name of the component
        String className = component.getClass().getName();

		try {
            // check for a process
            if((processClass==null ? (processClass=lookupClass("mellerix.Process")) : processClass).isAssignableFrom(CouplerLoader.instance().loadClass(className))) {
                // look for an already registered process entry
                ProcessEntry pe = (ProcessEntry)processes.get(component);
                // A process seen again keeps its first entry, and a process with nothing pending
                // gets no entry and no generated program.
                if(pe == null) {
                    // if not, add it
                    if(currentProcessEntry != null) {
                        processes.put(component, currentProcessEntry);
                        currentProcessEntry = null;
                    }
                }
            }

			// check for coupler
            if((couplerClass==null ? (couplerClass=lookupClass("mellerix.Coupler")) : couplerClass).isAssignableFrom(CouplerLoader.instance().loadClass(className))) {
                // recurse for coupler structure
                for (Iterator i = ((BeanContext) component).iterator(); i.hasNext();)
                    processComponent(i.next(), prefix);
            }
            else if(className.equals("mellerix.Port")) {
                // add port to the current process entry
                if(currentProcessEntry==null) currentProcessEntry = new ProcessEntry();
                currentProcessEntry.elements.add(component);
                // descent
                for (Iterator i = ((BeanContext) component).iterator(); i.hasNext();)
                    processComponent(i.next(), prefix);
            }
			// check for atom coupler
            else if((applicationAgentClass==null ? (applicationAgentClass=lookupClass("mellerix.ApplicationAgent")) : applicationAgentClass).isAssignableFrom(CouplerLoader.instance().loadClass(className)) ||
    				(protocolAgentClass==null ? (protocolAgentClass=lookupClass("mellerix.ProtocolAgent")) : protocolAgentClass).isAssignableFrom(CouplerLoader.instance().loadClass(className)) ||
	    			(stateMgrClass==null ? (stateMgrClass=lookupClass("mellerix.StateMgr")) : stateMgrClass).isAssignableFrom(CouplerLoader.instance().loadClass(className))) {
                // cut off the name package from the class name
                String cname = className;
                // Example: "mellerix.Mutex" becomes "Mutex"; a name without a dot is kept whole.
                if(cname.lastIndexOf('.') != -1) cname = cname.substring(cname.lastIndexOf('.') + 1);
                // add class name if not already added
                if(!classes.contains(cname)) classes.add(cname);
                
                // add atom to the current process entry
                if(currentProcessEntry==null) currentProcessEntry = new ProcessEntry();
                // add an atom coupler only if it isn't already contained. This may
                // happen if an atom coupler is under a port.
                if(!currentProcessEntry.atoms.contains(component))
                    currentProcessEntry.atoms.add(component);
			}
		}
		catch (Exception e) {
			// A failed class lookup or cast is printed and skipped, so the component stays marked
			// as processed and is never retried.
			e.printStackTrace();
		}
	}

	// recursively run through the listeners
	protected void traverseListeners(StateChangedListener target, Visitor v) {
		// The visited list lives on the instance and is never cleared here, so a second traversal
		// skips every target the first one reached.
		if(visited.contains(target))
			return;
		visited.add(target);
		if(target instanceof ProtocolAgent || target instanceof ApplicationAgent ||
				target instanceof StateMgr) {
            v.visit(target);
            if(target instanceof ProtocolAgent) {
				ProtocolAgent pa = (ProtocolAgent)target;
				for(int i = 0; i < pa.listeners.size(); i++)
					traverseListeners((StateChangedListener)pa.listeners.elementAt(i), v);
                for(int i = 0; i < pa.propagationListeners.size(); i++)
                    traverseListeners((StateChangedListener)pa.propagationListeners.elementAt(i), v);
			}
			else if(target instanceof ApplicationAgent) {
				ApplicationAgent aa = (ApplicationAgent)target;
				Collection values = aa.interfaceSet.values();
				for (Iterator i = values.iterator(); i.hasNext();) {
					InterfaceWrapper w = (InterfaceWrapper)i.next();
					for(int j = 0; j < w.listeners.size(); j++)
						traverseListeners((StateChangedListener)w.listeners.elementAt(j), v);
				}
			}
			else if(target instanceof StateMgr) {
				StateMgr sm = (StateMgr)target;
				Collection values = sm.interfaceSet.values();
				for (Iterator i = values.iterator(); i.hasNext();) {
					InterfaceWrapper w = (InterfaceWrapper)i.next();
					for(int j = 0; j < w.listeners.size(); j++)
						traverseListeners((StateChangedListener)w.listeners.elementAt(j), v);
				}
			}
		}
	}

    public void setLogging(boolean b) {
        doLogging = b;
    }

    public boolean getLogging() {
        return doLogging;
    }

    public void generateEPM(String fname) {
        // and generate epm mapping for all the processes
        (new EPMGenerator(fname, sysObject, processAssignment)).generateEPM();
    }

	/**
	 * Runs in two passes: every process must have its number in processAssignment before any
	 * program is generated.
	 */
	public void close() {
        // build process to numerical id map
        int id = 0;
        processAssignment.clear();
        // iterate through the processes
        for (Iterator i = processes.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            ProcessEntry pe = (ProcessEntry)entry.getValue();
            Process p = (Process)entry.getKey();
            // assign process to process number
            processAssignment.put(p, new Integer(id));
            // init generators with the sysObject, logging flag and project name
            getGenerator(((Process)p).getLanguage().name).
                initGenerator(sysObject, getLogging(), prjName);
            getGenerator(((Process)p).getLanguage().name).assignProcess(p, id++);
        }

        // iterate through the processes
        for (Iterator i = processes.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            ProcessEntry pe = (ProcessEntry)entry.getValue();
            Process p = (Process)entry.getKey();

            // generate the processes and assign number to their processes - numbers are taken from
            // the process assignment
            getGenerator(((Process)p).getLanguage().name).generateProgram(this,
                fName, (Integer)processAssignment.get(p), pe, p);
        }
	}

    static Class lookupClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
