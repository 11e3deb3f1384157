/*
 * Writes C++ sources for one data-flow process: a header and a .cpp holding a class whose
 * doTickInterface calls one function per application agent in data-flow order, and a Main.cpp that
 * builds tick and completion agents, links them to the process object through two state managers
 * and starts the tick thread. generateProgram gathers the process entry's active ports.
 * parseTypeGroups walks from each port's protocol agent and records edges between agents of the
 * entry. setOrderNumber gives each agent a depth, and createScheduleOrder groups agents by that
 * depth. printWeaver and createProcessMain then write the files. The edge, feedback, order and
 * schedule tables are instance fields that carry data from step to step, so the steps depend on
 * this order; nothing in this class clears them, so a second generateProgram call on the same
 * object starts from what the first left.
 */
package mellerix;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class DataFlowProcessGenerator implements ProcessGenerator
{
    /**
     * Neither ProcessGenerator hook does anything here; all output comes from generateProgram.
     */
    public void assignProcess (Process process, int processNum)
    {
    }
    public void initGenerator(CouplerSystem cs, boolean nativeComponents, String generalError)
    {
    }

    Object prevAA=null;
    Object incommingEvent = null;
    /**
     * Order number of each agent reached by setOrderNumber, keyed by agent; createScheduleOrder
     * inverts it into schedule.
     */
    Hashtable orderTable = new Hashtable();
    /**
     * Maps an agent that receives through a port marked with DataFlowFeedback to the agent sending
     * to it there; setOrderNumber skips that edge and printWeaver names and declares the agent's
     * inputs accordingly.
     */
    Hashtable feedbacks = new Hashtable();
    Vector orderPath = new Vector(); // agents on the path being ordered


    public void generateProgram (MultiLangGenerator mlg, String path, int processNum, ProcessEntry pe, Process process)
    {
        PrintWriter pwMain = null, pwCpp = null, pwH = null;
        // If opening fails the exception is printed, any writer already opened is closed and
        // nothing is generated.
        try
        {
            // open CPP,H and Main files
            String fileCPPName = path + process.getName ()+Integer.toString (processNum) + ".cpp";
            // The header goes to the part of path up to and including its last separator, while
            // the two .cpp names append to path as given: for path /gen/out, process Filter and
            // processNum 2 this yields /gen/outFilter2.cpp, /gen/outFilter2Main.cpp and
            // /gen/Filter2.h; with no separator in path the header name has no directory part.
            String fileHName = path.substring(0,path.lastIndexOf(java.io.File.separator)+1) + process.getName ()+Integer.toString (processNum) + ".h";
            String fileMainName = path + process.getName ()+Integer.toString (processNum) + "Main.cpp";

            pwMain = new PrintWriter (new FileOutputStream(fileMainName));
            pwH = new PrintWriter (new FileOutputStream(fileHName));
            pwCpp = new PrintWriter (new FileOutputStream(fileCPPName));
        }
        catch (java.lang.Exception e)
        {
            e.printStackTrace ();
            if (pwMain != null)
            {
                pwMain.close ();
            }
            if (pwH != null)
            {
                pwH.close ();
            }
            if (pwCpp != null)
            {
                pwCpp.close ();
            }
            return;
        }
        int i=0;
        Vector v = new Vector ();
        // Only Port elements whose getActive() is true start the walks, kept in the order they
        // appear in pe.elements; that order decides which port createProcessMain reads the period
        // from.
        for (i=0;i<pe.elements.size ();i++)
        {
            Object o = pe.elements.elementAt(i);
            if (o instanceof Port)
            {
                Port p = (Port)o;
                if (p.getActive ())
                {
                    v.add (p);
                }
            }
        }

        // parse the active port
        for (i=0;i<v.size ();i++)
        {
            // The port's protocol agent is both the element to walk and the first visitedPA;
            // processedElements and the edge tables persist between ports, so ports already walked
            // from an earlier active port are not walked again.
            parseTypeGroups (((Port) v.get(i)).getProtocolAgent(),pe,((Port)v.get(i)).getProtocolAgent());
        }

        // assign order number to the ApplicationAgents
        for (i=0;i<v.size ();i++)
        {
            // Depth counting starts at 0 for each active port's agent, but orderTable is kept, so
            // an agent reachable from several active ports ends with the largest depth found from
            // any of them.
            currentOrderNumber = 0;
            setOrderNumber (((Port) v.get(i)).getApplicationAgent(),null);
        }

        createScheduleOrder ();

        printWeaver (process.getName()+Integer.toString (processNum),pwCpp,pwH);
        // v.get(0) requires at least one active port; its periodSeconds and periodNanos become the
        // tick period.
        createProcessMain (pwMain,process,processNum,v.get(0));

        pwMain.close ();
        pwH.close ();
        pwCpp.close ();
    }

    /**
     * One connection between two agents inside the process. As parseTypeGroups fills it, start is
     * the receiving agent and end the sending agent, portStart the sending port's protocol agent
     * and portEnd the receiving protocol agent; setOrderNumber moves downstream through start, and
     * printWeaver builds variable names from portStart's hashCode.
     */
    class EdgeWrapper
    {
        public ApplicationAgentBase start,end;
        public ProtocolAgent portStart, portEnd;
        public EdgeWrapper (ApplicationAgentBase s,ApplicationAgentBase e,ProtocolAgent portS,ProtocolAgent portE)
        {
            start = s;
            end = e;
            portStart = portS;
            portEnd = portE;
        }
    }
    /**
     * Processed elements. for avoiding processing at the joint of two edge
     */
    Vector processedElements = new Vector ();
    /**
     * Current ApplicationAgent
     */
    ApplicationAgentBase currentAA = null;
    /**
     * Edges indexed by the ApplicationAgent they leave from and by the one they lead to
     */
    Hashtable compositeEdgeStart = new Hashtable ();
    /**
     * Both tables map an agent to a Vector, and each EdgeWrapper is added to the sender's list in
     * compositeEdgeStart and to the receiver's list in compositeEdgeEnd at the same time.
     */
    Hashtable compositeEdgeEnd = new Hashtable ();

    /**
     * Depth-first walk downstream from one element. A CouplerComponent is followed only if its
     * interface is writable and its hashCode is not yet in processedElements, into every
     * propagation listener of its protocol agent, which becomes visitedPA. Any other element is
     * treated as a ProtocolAgent: if its application agent is in pe.atoms, an edge from currentAA
     * is recorded, a feedback mark is noted, and the walk continues through that agent's writable
     * ports; agents outside pe.atoms end the branch.
     */
    public void parseTypeGroups (Object oin,ProcessEntry pe,ProtocolAgent visitedPA)
    {
        if (oin==null)
        {
            return;
        }
        try
        {
            if (oin instanceof CouplerComponent)
            {
                if (((CouplerComponent)oin).getInterface().getWrite ())
                {
                    // Marking the port before following it is what ends cycles: a port reached a
                    // second time adds nothing.
                    if (!processedElements.contains (new Integer (((CouplerComponent)oin).hashCode())))
                    {
                        processedElements.add(new Integer (((CouplerComponent)oin).hashCode()));
                        Vector tmpPropagation = ((CouplerComponent)oin).getProtocolAgent ().propagationListeners;
                        for (int j=0;j<tmpPropagation.size ();j++)
                        {
                            parseTypeGroups (tmpPropagation.get(j),pe,((CouplerComponent)oin).getProtocolAgent());
                        }
                    }
                }
            }
            else
            {
                // Any element that is not a CouplerComponent must be a ProtocolAgent; a failed
                // cast is caught below and ends only this branch.
                ApplicationAgentBase tmpApplicationAgent = (ApplicationAgentBase)(((ProtocolAgent)oin).getInterface ().getApplicationAgent());

                if (pe.atoms.contains (tmpApplicationAgent))
                {
                    // currentAA is null at the start of each walk, so the first agent reached
                    // records no incoming edge.
                    if (currentAA!=null)
                    {
                        // write edge
                        if (compositeEdgeStart.get (currentAA)==null)
                        {
                            Vector v = new Vector ();
                            compositeEdgeStart.put (currentAA,v);
                        }
                        if (compositeEdgeEnd.get (tmpApplicationAgent)==null)
                        {
                            Vector v = new Vector ();
                            compositeEdgeEnd.put (tmpApplicationAgent,v);
                        }

                        Vector vEdgeStart = (Vector)compositeEdgeStart.get (currentAA);
                        Vector vEdgeEnd = (Vector)compositeEdgeEnd.get (tmpApplicationAgent);
                        EdgeWrapper ew = new EdgeWrapper (tmpApplicationAgent, currentAA
                                                          , visitedPA
                                                          , (ProtocolAgent)oin
                                                         )
                                        ;
                        vEdgeStart.add (ew);
                        vEdgeEnd.add (ew);
                    }
                    // check if feedback
                    Vector vv = ((ProtocolAgent)oin).getInterface().scopeSet;
                    // A DataFlowFeedback in the receiving interface's scopeSet marks this input as
                    // feedback; the receiver is mapped to the current sender, and if one agent has
                    // several feedback inputs the last one walked replaces the others.
                    for (int j=0;j<vv.size ();j++)
                    {
                        if (vv.get(j) instanceof DataFlowFeedback)
                        {
                            // the oin is feedback
                            System.out.println("from "+currentAA+" to "+tmpApplicationAgent);


                            feedbacks.put (tmpApplicationAgent,currentAA);
                            break;
                        }
                    }
                    // currentAA names the sender for edges found below this agent; restoring it
                    // afterwards lets the caller's remaining ports record edges from the right
                    // agent.
                    ApplicationAgentBase prevProcessed = currentAA;
                    currentAA = tmpApplicationAgent;
                    Vector tmpPropagation = tmpApplicationAgent.getPorts ();
                    for (int j=0;j<tmpPropagation.size ();j++)
                    {
                        if (tmpPropagation.get(j)==null)
                        {
                            continue;
                        }
                        // Only writable ports are followed, so from an agent the walk goes out
                        // through its outputs and never back through its inputs.
                        if (((CouplerComponent)tmpPropagation.get(j)).getInterface ().getWrite ())
                        {
                            parseTypeGroups (tmpPropagation.get(j),pe,((CouplerComponent)tmpPropagation.get(j)).getProtocolAgent());
                        }
                    }
                    currentAA = prevProcessed;
                }
            }
        }
        catch (Exception e)
        {
            // Every recursive call has its own catch, so a failure deep in the walk ends that
            // branch only and the caller's loop goes on.
            e.printStackTrace ();
        }
    }
    /**
     * Depth of the agent being numbered; setOrderNumber increments it when it numbers an agent and
     * decrements it on leaving, and its early returns do not touch it, so each call leaves it as
     * it found it.
     */
    int currentOrderNumber = 0;


    /**
     * Gives current the depth currentOrderNumber and walks its outgoing edges one level deeper,
     * keeping for each agent the largest depth seen, so an agent comes after the agents that feed
     * it. With edges A to B, B to C and A to C, walking B first sets A 0, B 1, C 2, and the direct
     * edge then finds C at 2, not below 1, and stops; walking A to C first gives C 1, then
     * renumbers it to 2 through B. Feedback edges and edges back into orderPath are not followed.
     */
    public void setOrderNumber (Object current, Object from)
    {
        if (orderTable.get(current)!=null)
        {
            // Equal depth also returns, so an agent reached again at the same depth is not walked
            // twice.
            if (((Integer)orderTable.get (current)).intValue()>=currentOrderNumber)
            {
                return;
            }
        }
        if (feedbacks.get (current)!=null)
        {
            // from is the agent whose edge led here; if it is the sender recorded for this agent's
            // feedback input, the edge is the loop back and is ignored, so the receiver's depth
            // does not depend on that sender.
            if (feedbacks.get (current)==from)
            {
                return;
            }
        }
        // an agent already on the current path closes a cycle with no feedback
        if (orderPath.contains (current))
        {
            return;
        }
        orderTable.put(current,new Integer(currentOrderNumber++));
        if (compositeEdgeStart.get (current)!=null)
        {
            Vector v = (Vector)compositeEdgeStart.get (current);
            // orderPath is pushed only around the edge loop and popped after it; an agent without
            // outgoing edges is numbered without being pushed.
            orderPath.add (current);
            for (int i=0;i<v.size ();i++)
            {
                setOrderNumber (((EdgeWrapper)v.get (i)).start,current);
            }
            orderPath.remove (orderPath.size ()-1);
        }
    currentOrderNumber--;
    }

    TreeMap schedule = new TreeMap ();

    /**
     * Inverts orderTable into schedule, order number to a Vector of the agents holding it,
     * appending to any Vector already there. Agents with the same number are added in Hashtable
     * iteration order, which is unspecified, so calls of one level may appear in any order among
     * themselves.
     */
    public void createScheduleOrder ()
    {
        Iterator entrySetIterator = orderTable.entrySet ().iterator ();
        while (entrySetIterator.hasNext ())
        {
            Map.Entry entry = (Map.Entry)(entrySetIterator.next ());
            Integer i = (Integer)entry.getValue ();
            ApplicationAgentBase aab = (ApplicationAgentBase)entry.getKey ();
            Vector v;
            if (schedule.get (i)==null)
            {
                v = new Vector ();
                schedule.put (i,v);
            }
            else
            {
                v = (Vector)schedule.get (i);
            }
            v.add (aab);
        }
    }

    /**
     * Builds the class header and its .cpp for nameNumber. For each agent in schedule order it
     * derives C++ variable names for its data ports, collects declarations for them, a prototype
     * do<AgentClass>(types) for the header and a matching call for doTickInterface, then writes
     * the header to pwH and constructor, event handler, declarations and calls to pwCpp.
     */
    void printWeaver (String nameNumber, PrintWriter pwCpp, PrintWriter pwH)
    {

        // doAIs gathers the calls, vDatas the prototypes, vIntr the declarations that open
        // doTickInterface's body, and declaredInstances the names already declared, so a variable
        // shared by several ports is declared once.
        String doAIs = "";
        Vector vDatas = new Vector ();
        Integer k = new Integer (0);
        Vector vIntr = new Vector ();
        Vector declaredInstances = new Vector ();
        // The constructor passes all its arguments to ApplicationAgentBase and has an empty body;
        // processStateChangeEvent calls doTickInterface only when the event's interfaceName equals
        // TickInterface.
        String firstSection="#include \""+nameNumber+".h\""+"\n"
                            +"#include <string.h>"+"\n"
                            +"\n"
                            + nameNumber+"::"+nameNumber+" (struct timespec *compute_time,\n"
                            +"struct timespec *period,\n"
                            +"struct timespec *deadline,\n"
                            +"struct timespec *blocking_time,\n"
                            +"struct timespec *start_time,\n"
                            +"rk_reserve_param_t type,\n"
                            +"int par_active,\n"
                            +"int par_periodic,\n"
                            +"int par_waitForInput) : "
                            , secondSection = " ApplicationAgentBase(compute_time, \n"
                                              +"period, deadline, blocking_time, start_time, \n"
                                              +"type, par_active, par_periodic, par_waitForInput)\n"
                                              + "{\n"
                                              +"}\n\n"


                                              + "void "+nameNumber+ "::processStateChangeEvent(StateChangeEvent *sce)\n"
                                              + "{\n"


                                              + "if (strcmp(sce->interfaceName, \"TickInterface\")==0)\n"
                                              + "{\n"
                                              + "doTickInterface(sce);\n"
                                              + "}\n"
                                              + "}\n\n";

        // Only the opening of doTickInterface; its declarations, calls and closing brace are
        // appended when pwCpp is written.
        String thirdSection  =    "void "+nameNumber+ "::doTickInterface(StateChangeEvent *sce)\n"
                                  + "{\n"
                                  ;

        // Levels are read from 0 upward and the loop stops at the first number missing from
        // schedule; calls are emitted level by level, so each agent's call follows those of every
        // agent with a lower number.
        while (schedule.get (k)!=null)
        {

            Vector va = (Vector)schedule.get (k);
            for (int i=0;i<va.size();i++)
            {
                String inParameters = "";
                String outParameters = "";
                String outNames = "";
                TreeMap vInNames = new TreeMap ();
                TreeMap vOutNames = new TreeMap ();
                ApplicationAgentBase tmpAAB = (ApplicationAgentBase)va.get (i);
                Vector vInputTypes = new Vector ();
                Vector vOutTypes = new Vector ();
                Vector tmpAV = tmpAAB.getPorts ();
                for (int j=0;j<tmpAV.size ();j++)
                {
                    // A port whose interface class name is one of these two literals, compared
                    // with == and so by reference, is skipped and gives no parameter.
                    if (((Port)tmpAV.get(j)).getInterface().getClass ().getName () =="mellerix.TickInterface" || ((Port)tmpAV.get(j)).getInterface().getClass ().getName ()== "mellerix.CompletionInterface")
                    {
                        continue;
                    }
                    // Every other port's interface must be a DataFlowInterface; its getDataType
                    // string is used verbatim as the C++ type.
                    String dataType = ((DataFlowInterface)((Port)tmpAV.get (j)).getInterface ()).getDataType ();
                    if (((Port)tmpAV.get (j)).getInterface().getRead ())
                    {
                        String dataName = ((Port)tmpAV.get (j)).getInterface ().getClass ().getName ();

                        // Variable names start from the interface's simple class name, so
                        // mellerix.DataParameter1 gives DataParameter1.
                        if (dataName.indexOf ('.')!=-1)
                        {
                            dataName = dataName.substring (dataName.lastIndexOf ('.')+1,dataName.length ());
                        }
                        String tmpDataName = dataName;
                        vInputTypes.add (dataType);

                        boolean poss1 = false;
                        Vector v = (Vector)compositeEdgeEnd.get (tmpAAB);
                        if (v==null)
                        {
                            System.out.println ("AppAgent("+tmpAAB+") with compositeEdgeEnd == null");
                        }
                        for (int m=0;v!=null && m<v.size();m++)
                        {

                            EdgeWrapper ew = (EdgeWrapper)v.elementAt (m);

                            // The matching edge is the one ending at this port's protocol agent;
                            // its sending port's hashCode is appended, the same suffix the writer
                            // adds to its output, so with DataParameter1 on both ends and a hash
                            // of 4711 both sides use DataParameter14711.
                            if (ew.portEnd==(((Port)tmpAV.get (j)).getInterface().getProtocolAgent()))
                            {
                                tmpDataName =tmpDataName+Integer.toString (ew.portStart.hashCode());
                                poss1 = true;
                                break;
                            }
                        }
                        boolean static1 = false;

                        // not coming from a composite app agent, or is a feedback
                        if (!poss1||feedbacks.get (tmpAAB)!=null)
                        {
                            // The scan stops at the first DataConstantCoupler, whose hashCode is
                            // appended; any DataFlowFeedback met before it makes an initialised
                            // declaration static.
                            Vector dependencies = ((Port)tmpAV.get (j)).getInterface ().scopeSet;
                            for (int m=0;m< dependencies.size (); m++)
                            {
                                if (dependencies.get (m) instanceof DataConstantCoupler)
                                {
                                    tmpDataName = tmpDataName+Integer.toString ( dependencies.get (m).hashCode());
                                    break;
                                }
                                else if (dependencies.get (m) instanceof DataFlowFeedback)
                                {
                                    static1 = true;
                                }
                            }
                        }


                        vInNames.put (new Integer (j),tmpDataName);
                        if (! ((Port)tmpAV.get (j)).getInitialValue ().equals (""))
                        {
                            // A later initialised declaration replaces the earlier one of the same
                            // name, whether plain, initialised or marked static.
                            if (declaredInstances.contains (tmpDataName))
                            {
                                for (int n=vIntr.size ()-1;n>=0;n--)
                                {
                                    String s = (String)vIntr.get (n);
                                    if (s.startsWith ("static "))
                                    {
                                        s = s.substring (7);
                                    }
                                    if (s.equals (dataType + " " + tmpDataName) || s.startsWith (dataType + " " + tmpDataName + "="))
                                    {
                                        vIntr.remove (n);
                                    }
                                }
                            }
                            else
                            {
                                declaredInstances.add (tmpDataName);
                            }
                            // vIntr is written at the top of doTickInterface, so a static
                            // declaration keeps its value from one tick to the next, while a plain
                            // initialised one is reset to its initial value on every tick.
                            vIntr.add ((static1?"static ":"")+dataType + " " + tmpDataName+"="+((Port)tmpAV.get (j)).getInitialValue ());
                        }
                    }
                    else
                    {
                        String dataName = ((Port)tmpAV.get (j)).getInterface ().getClass ().getName ();
                        if (dataName.indexOf ('.')!=-1)
                        {
                            dataName = dataName.substring (dataName.lastIndexOf ('.')+1,dataName.length ());
                        }
                        // Outputs are passed by address to match the pointer parameter type, so
                        // the call uses &Name while the declaration strips the &.
                        String tmpDataName = "&" + dataName;
                        vOutTypes.add (new String (dataType+"*"));
                        Vector v = (Vector)compositeEdgeStart.get (tmpAAB);

                        // An agent whose output leaves the process has no entry in
                        // compositeEdgeStart; its output then keeps the bare name.
                        for (int m=0;v!=null && m<v.size();m++)
                        {
                            EdgeWrapper ew = (EdgeWrapper)v.elementAt (m);

                            // Here the sending side of the edge is matched, so the suffix is this
                            // port's own protocol agent hashCode.
                            if (ew.portStart==(((Port)tmpAV.get (j)).getInterface().getProtocolAgent()))
                            {
                                tmpDataName = tmpDataName+Integer.toString (ew.portStart.hashCode());
                                break;
                            }
                        }


                        vOutNames.put (new Integer (j),tmpDataName);
                        // An output is declared once, without initial value, the first time its
                        // name appears; a later input of the same name with an initial value
                        // replaces that declaration.
                        if (!declaredInstances.contains (tmpDataName.replaceAll("&","")))
                        {
                            vIntr.add (dataType + " " + tmpDataName.replaceAll ("&",""));
                            declaredInstances.add (tmpDataName.replaceAll("&",""));
                        }

                    }
                }
                // The TreeMaps are keyed by port index, so parameters follow port order, and the
                // flag is not reset before outputs, so one comma list covers inputs then outputs.
                boolean parallel = true;
                Iterator iterator = vInNames.values ().iterator ();
                while (iterator.hasNext ())
                {
                    inParameters = inParameters + (parallel?"":",") + iterator.next ();
                    parallel = false;
                }
                iterator = vOutNames.values ().iterator ();
                while (iterator.hasNext ())
                {
                    outParameters = outParameters + (parallel?"":",") + iterator.next ();
                    parallel = false;
                }
                // Prototype parameter types follow port order, as the call sites do.
                parallel = true;
                for (int m=0;m<vInputTypes.size();m++)
                {
                    outNames = outNames + (parallel?"":",") + (String)vInputTypes.get (m);
                    parallel = false;
                }
                for (int m=0;m<vOutTypes.size();m++)
                {
                    outNames = outNames + (parallel?"":",") + (String)vOutTypes.get (m);
                    parallel = false;
                }

                // Each scheduled agent must be a DataFlowApplicationAgent; its simple class name
                // forms the function name do<Name>.
                String dataName = ((DataFlowApplicationAgent)va.get (i)).getClass ().getName ();
                if (dataName.indexOf ('.')!=-1)
                {
                    dataName = dataName.substring (dataName.lastIndexOf ('.')+1,dataName.length ());
                }

                // For an agent class Gain with a double input named DataParameter14711 and a
                // double output named DataParameter2815, the header gets void
                // doGain(double,double*); and doTickInterface gets
                // doGain(DataParameter14711,&DataParameter2815);.
                vDatas.add ("do"+dataName+"("+outNames+");\n");

                doAIs = doAIs + "do"+dataName+"("+inParameters+outParameters+");\n";
            }
            k=new Integer(k.intValue()+1);
        }

        // The prototypes are declared as free functions ahead of the class, which declares the
        // constructor, processStateChangeEvent and doTickInterface.
        String headerSection  = "#include <ApplicationAgentBase.h>\n\n";
        for (int m=0;m<vDatas.size ();m++)
        {
            headerSection = headerSection + "void "+(String)vDatas.elementAt (m);
        }
        headerSection += "\nclass "+nameNumber+" : public ApplicationAgentBase\n"
                        +"{\n"
                        +"public:\n"
                        +nameNumber+"(struct timespec *compute_time,\n"
                        +"struct timespec *period,\n"
                        +"struct timespec *deadline,\n"
                        +"struct timespec *blocking_time,\n"
                        +"struct timespec *start_time,\n"
                        +"rk_reserve_param_t type,\n"
                        +"int par_active,\n"
                        +"int par_periodic,\n"
                        +"int par_waitForInput);\n"
                        + "\n"
                        + "void processStateChangeEvent(StateChangeEvent *sce);\n"
                        + "void doTickInterface(StateChangeEvent *sce);\n"
                        + "protected:\n"

                        +"};\n";
        String intrDefs = "";
        for (int i=0;i<vIntr.size ();i++)
        {
            intrDefs += ((String)vIntr.elementAt (i))+";\n";
        }

        pwH.println (headerSection);
        // doTickInterface's body is the declarations from vIntr followed by the calls in schedule
        // order, then its closing brace.
        pwCpp.println (firstSection + secondSection + thirdSection + intrDefs + "\n"  + doAIs + "}\n\n");

    }


    /**
     * Looks up propertyName among the JavaBeans properties of the object's class and returns the
     * result of the first matching read method; returns null when the property is missing or has
     * no getter, and also when introspection or the call throws, after printing the exception.
     */
    private Object getPropertyValue (Object object, String propertyName)
    {
        try
        {
            PropertyDescriptor desc = null;
            PropertyDescriptor[] descs;
            Object val = null;
            java.beans.BeanInfo objInfo = Introspector.getBeanInfo (object.getClass ());
            descs =
                objInfo.getPropertyDescriptors ();
            Method method = null;
            Object[] args = new Object[0];
            int i, g;
            for (i = 0; i < descs.length; i++)
            {
                desc = descs[i];
                if (desc.getName ().equals (propertyName))
                {
                    g = 0;
                    method = desc.getReadMethod ();
                    if (method != null)
                    {
                        val = method.invoke (object, args);
                        return val;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }

        return null;
    }



    /**
     * Writes Main.cpp: timing structures all zero except the period, a tick ProtocolAgentBase with
     * the first active port's period, a completion ProtocolAgentBase, one instance of the
     * generated class, two StateManagerBase objects linking them, and a main that starts the tick
     * agent's thread and waits for it.
     */
    void createProcessMain (PrintWriter ods, Process process, int processNum, Object firstPort)
    {
        // add header

        ods.println ("#include <stdio.h>");
        ods.println ("#include \"StateManagerBase.h\"");
        ods.println ("#include \"ProtocolAgentBase.h\"");
        ods.println ("#include \""+process.getName ()+Integer.toString (processNum)+".h\"");
        ods.println ("");
        ods.println ("int main()");
        ods.println ("{");
        ods.println (" int i;");
        ods.println (" void *r;");
        ods.println (" struct timespec compute_time;");
        ods.println (" struct timespec period;");
        ods.println (" struct timespec deadline;");
        ods.println (" struct timespec blocking_time;");
        ods.println (" struct timespec start_time;");
        ods.println (" rk_reserve_param_data_t type;");
        ods.println ("");

        long secondP = 0, nanoP = 0;

        Object vaue = null;
        // Each property, when present, must return a Long, since the value is cast; a missing or
        // unreadable one leaves 0.
        vaue = getPropertyValue (firstPort, "periodSeconds");
        if (vaue != null)
        {
            secondP = ((Long)vaue).longValue ();
        }
        vaue = getPropertyValue (firstPort, "periodNanos");

        if (vaue != null)
        {
            nanoP = ((Long)vaue).longValue ();
        }
        ods.println ("compute_time.tv_sec = 0;");
        ods.println ("compute_time.tv_nsec = 0;");
        ods.println ("deadline.tv_sec = 0;");
        ods.println ("deadline.tv_nsec = 0;");
        ods.println ("blocking_time.tv_sec = 0;");
        ods.println ("blocking_time.tv_nsec = 0;");

        ods.println ("start_time.tv_sec = 0;");
        ods.println ("start_time.tv_nsec = 0;");
        ods.println ("type.sch_mode = RSV_SOFT;");
        ods.println ("type.enf_mode = RSV_SOFT;");
        ods.println ("type.rep_mode = RSV_SOFT;");
        // period holds the port's period only up to paTick's declaration; it is set to 0 right
        // after, so the completion agent and the process object are constructed with a zero
        // period.
        ods.println ("period.tv_sec = "+secondP+";");
        ods.println ("period.tv_nsec = "+nanoP+";");
        ods.println ("");

        ods.println ("ProtocolAgentBase paTick( &compute_time,&period,&deadline,&blocking_time,&start_time,&type,1,1,0,\"TickInterface\",1 );");
        ods.println ("");
        ods.println ("period.tv_sec = 0;");
        ods.println ("period.tv_nsec = 0;");
        ods.println ("");
        ods.println ("ProtocolAgentBase paCompletion( &compute_time,&period,&deadline,&blocking_time,&start_time,&type,0,0,1,\"CompletionInterface\",0 );");
        ods.println ("");
        // The object is named after the process name plus Start, without the number, while its
        // class name includes the number.
        ods.println (process.getName ()+Integer.toString (processNum)+" "+process.getName ()+"Start( &compute_time, &period, &deadline, &blocking_time, &start_time, &type, 0,0,1 );");
        ods.println ("");
        ods.println ("StateManagerBase smbTick;");
        ods.println ("StateManagerBase smbCompletion;");
        // Each pair of calls registers the process object and a state manager as listeners of each
        // other for one interface name: smbTick for SMSyncInterface and TickInterface,
        // smbCompletion for SMSyncInterface and CompletionInterface; the last two pairs link
        // smbTick with paTick and smbCompletion with paCompletion.
        ods.println (process.getName ()+"Start.StateChangeSource::addStateChangeListener((StateChangeListener*)&smbTick, \"SMSyncInterface\");"+"\n"
                     +"smbTick.StateChangeSource::addStateChangeListener((StateChangeListener*)&"+process.getName ()+"Start"+", \"SMSyncInterface\");"+"\n"
                     +"\n"
                     +process.getName ()+"Start.StateChangeSource::addStateChangeListener((StateChangeListener*)&smbCompletion, \"SMSyncInterface\");"+"\n"
                     +"smbCompletion.StateChangeSource::addStateChangeListener((StateChangeListener*)&"+process.getName ()+"Start"+", \"SMSyncInterface\");"+"\n"
                     +"\n"
                     +process.getName ()+"Start.StateChangeSource::addStateChangeListener((StateChangeListener*)&smbCompletion, \"CompletionInterface\");"+"\n"
                     +"smbCompletion.StateChangeSource::addStateChangeListener((StateChangeListener*)&"+process.getName ()+"Start"+", \"CompletionInterface\");"+"\n"
                     +"\n"
                     +process.getName ()+"Start.StateChangeSource::addStateChangeListener((StateChangeListener*)&smbTick, \"TickInterface\");"+"\n"
                     +"smbTick.StateChangeSource::addStateChangeListener((StateChangeListener*)&"+process.getName ()+"Start"+", \"TickInterface\");"+"\n"
                     +"\n"
                     +"smbTick.StateChangeSource::addStateChangeListener((StateChangeListener*)&paTick, \"TickInterface\");"+"\n"
                     +"paTick.StateChangeSource::addStateChangeListener((StateChangeListener*)&smbTick, \"TickInterface\");"+"\n"
                     +"\n"
                     +"smbCompletion.StateChangeSource::addStateChangeListener((StateChangeListener*)&paCompletion, \"CompletionInterface\");"+"\n"
                     +"paCompletion.StateChangeSource::addStateChangeListener((StateChangeListener*)&smbCompletion, \"CompletionInterface\");"+"\n"
                     +"\n"
                    );

        // Only paTick's thread is started, and main blocks joining it, so the program runs as long
        // as that thread does.
        ods.println ("pthread_t threads[1];");
        ods.println ("threads[0] = paTick.start();");

        ods.println ("for (i=0; i< 1 ; i++)");
        ods.println ("{");
        ods.println ("pthread_join(threads[i], &r);");
        ods.println ("}");
        ods.println ("return 0;");

        ods.println ("}");
    }
}
