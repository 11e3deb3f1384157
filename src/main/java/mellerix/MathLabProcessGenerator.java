package mellerix;

import java.beans.beancontext.BeanContext;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class MathLabProcessGenerator implements ProcessGenerator, OperationTree.Visitor {

  public void assignProcess(mellerix.Process p, int i)
  {

  }

  public void initGenerator(CouplerSystem cs, boolean b, String procName)
  {

  }

  boolean hacksOn = false;
  boolean E2hacksOn = true;

  //Hashtable: Object App Agent --> Integer order
  Hashtable orderTable = new Hashtable();

  Hashtable feedbacks = new Hashtable();
  Vector orderPath = new Vector(); // agents on the path being ordered

  public MathLabProcessGenerator()
  {

  }

  public boolean anyConnectedPorts(Port p)
  {
    Vector scopes = p.getInterface().scopeSet;

    for(int i=0; i<scopes.size(); i++)
    {
      if(scopes.get(i) instanceof DataFlowCoupler)
      {
        return true;
      }
      else if(scopes.get(i) instanceof DataConstantCoupler)
      {
        return true;
      }
    }
    return false;
  }

  public boolean checkParameter(DataFlowInterface d)
  {
    Vector scopes = d.scopeSet;

    for(int i=0; i<scopes.size(); i++)
    {
      if(scopes.get(i) instanceof DataConstantCoupler)
      {
        return true;
      }
    }
    return false;
  }

  //recursive function to find all AA with a disconnected input data port or only constant inputs
  public void findAllAA(Object cc, Vector ret)
  {
    if(cc==null)
    {
      return; //we've reached a leaf node of the tree
    }

    // Elements are tracked by hashCode, not identity, so two distinct elements with equal hash
    // codes are treated as one and the second is skipped.
    if(processedElements.contains(new Integer(cc.hashCode())))
    {
      return;
    }

    processedElements.add(new Integer(cc.hashCode()));
    try
    {
      if(cc instanceof Coupler)
      {
        // Every Coupler is assumed to be a BeanContext; a ClassCastException here is caught below
        // and ends the walk of this subtree.
        Iterator t = ((BeanContext)cc).iterator();
        while(t.hasNext())
        {
          Object child = t.next();
          if(child instanceof Coupler)
          {
            findAllAA(child, ret);
          }
          else
          {
            findAllAA(child, ret);
          }
        }//end iterating through children of coupler
      }//end if(cc instanceof Coupler)

      else //visiting node cc
      {
        if(cc instanceof CouplerComponent)
        {
          CouplerComponent coupler_comp = (CouplerComponent) cc;
          if (coupler_comp instanceof Port)
          {
            Port startingPort = (Port)coupler_comp;
            //if startingPort's AA has not yet been processed, process it.
            ApplicationAgentBase aa = (ApplicationAgentBase)startingPort.getApplicationAgent();
            // The agent gets its own visited mark, so an agent with several ports is checked once,
            // through whichever port is reached first.
            if (!processedElements.contains(new Integer(aa.hashCode())))
            {
              processedElements.add(new Integer(aa.hashCode()));

              Vector ports = aa.getPorts();
              boolean connectedPortFlag = false;

              int numInputs=0;
              int numZeroInputs=0;

              for(int j=0; j<ports.size(); j++)
              {
                if(((Port)ports.get(j)).getInterface() instanceof DataFlowInterface)
                {
                  Port p = (Port)ports.get(j);
                  DataFlowInterface d = (DataFlowInterface)p.getInterface();
                  if(p.getRead()==true)
                  {
                    numInputs++;
                    if(anyConnectedPorts(p)==false)
                    {
                      //found a disconnected input data port
                      connectedPortFlag=true;
                    }
                    if(checkParameter(d))
                    {
                      //found a parameterized input data port
                      numZeroInputs++;
                    }
                  }
                }
              }

              // An agent is a source if any input port has no data-flow or constant coupler, or if
              // every input is a constant. With zero inputs, 0==0 also makes it a source.
              if(connectedPortFlag||(numInputs==numZeroInputs))
              {
                ret.add(startingPort);
                System.out.println("Starting from " + aa);
              }
            }
          }
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return;
  }


  //recursive function to find active ports
  public void findStartingPorts(Object cc, Vector ret)
  {
    if(cc==null)
    {
      return; //we've reached a leaf node of the tree
    }

    // The same visited set is used here as in findAllAA; callers must clear it between the two
    // walks.
    if(processedElements.contains(new Integer(cc.hashCode())))
    {
      return;
    }

    processedElements.add(new Integer(cc.hashCode()));
    try
    {
      if(cc instanceof Coupler)
      {
        Iterator t = ((BeanContext)cc).iterator();
        while(t.hasNext())
        {
          Object child = t.next();
          if(child instanceof Coupler)
          {
            findStartingPorts(child, ret);
          }
          else
          {
            findStartingPorts(child, ret);
          }
        }//end iterating through children of coupler
      }

      else //visiting node cc
      {
        if(cc instanceof CouplerComponent)
        {
          CouplerComponent coupler_comp = (CouplerComponent) cc;
          if(coupler_comp instanceof Port)
          {
            // Only ports flagged active are collected; the shared visited set is left populated on
            // return.
            if(((Port)coupler_comp).getActive()) {
              System.out.println("Adding starting port " + ((Port)coupler_comp).getApplicationAgent());
              ret.add((Port)coupler_comp);
            }
          }
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    return;

  }

  public void generateProgram(MultiLangGenerator p, String agent, int procNum, ProcessEntry pe, Process proc)
  {
    PrintWriter pw=null;

    try
    {
      // Writes a file named agent + process name + procNum + ".m" in the working directory; if it
      // cannot be opened, nothing is generated.
      String filename = agent + proc.getName() + Integer.toString(procNum) + ".m";
      pw = new PrintWriter(new FileOutputStream(filename));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return;
    }

    int numT = 0;

    //Find all application agents the sort starts from
    findAllAA(proc, startingPorts);
    processedElements.clear();

    //parse the type groups
    for(int i=0; i<startingPorts.size(); i++)
    {
      parseTypeGroups(((Port)startingPorts.get(i)).getProtocolAgent(),"");

    }

    //assign order numbers to nodes starting from the sources
    for(int i=0; i<startingPorts.size(); i++)
    {
      currentOrderNumber=0;
      setOrderNumber(((Port)startingPorts.get(i)).getApplicationAgent(), null);
    }

    //the table orderTable has now been generated with the order number of each element
    //group the nodes by order number into the schedule
    createScheduleOrder();

    print(pw, proc, procNum, agent);

    pw.close();

  }

  //each edge wrapper stores the start and end app agents and the data type
  class EdgeWrapper
  {
    public ApplicationAgentBase start;
    public ApplicationAgentBase end;

    public String dataType;

    public EdgeWrapper(ApplicationAgentBase start_,ApplicationAgentBase end_, String dataType_)
    {
      start=start_;
      end=end_;
      dataType = dataType_;
    }
  }

  Vector processedElements= new Vector();
  //Called by generateProgram, starting with the protocol agents of the starting ports
  public void parseTypeGroups(Object cc, String currType)
  {
    if(cc==null)
    {
      return; //we've reached a leaf node in the tree
    }

    try
    {
      //visiting node cc
      if (cc instanceof CouplerComponent)
      {
        CouplerComponent coupler_comp = (CouplerComponent) cc;
        // Only writing components are followed, and each only once, so cycles through feedback
        // mellerix do not recurse forever.
        if((coupler_comp.getInterface().getWrite()==true)&&(!processedElements.contains(new Integer(coupler_comp.hashCode()))))
        {
          processedElements.add(new Integer(coupler_comp.hashCode()));

          Vector pListeners = coupler_comp.getProtocolAgent().propagationListeners;

          for (int i = 0; i < pListeners.size(); i++)
          {
            parseTypeGroups(pListeners.get(i), currType);
          }
        }//end recursing through protocol agent

      }
      else //visiting protocol agent
      {
        // Anything that is not a CouplerComponent is cast to ProtocolAgent; any other type throws
        // and is swallowed by the catch.
        ApplicationAgentBase app_agent = (ApplicationAgentBase) ((ProtocolAgent) cc).getInterface().getApplicationAgent();

        // currentAA is the upstream agent on the current path, null only at a starting port, so
        // the first agent gets no incoming edge.
        if (currentAA!=null) //not the first application agent, so make the edge
        {
          //create the edge
          if (compositeEdgeStart.get(currentAA)==null)
          {
            Vector sink = new Vector();
            compositeEdgeStart.put(currentAA, sink);
          }
          if (compositeEdgeEnd.get(app_agent)==null)
          {
            Vector source = new Vector();
            compositeEdgeEnd.put(app_agent, source);
          }

          Vector sink = (Vector) compositeEdgeStart.get(currentAA);
          Vector source = (Vector) compositeEdgeEnd.get(app_agent);

          //create edge wrapper and sync
          EdgeWrapper e_wrapper = new EdgeWrapper(app_agent, currentAA, currType);
          sink.add(e_wrapper);
          source.add(e_wrapper);
        }

        //record a feedback edge
        Vector pAgent_scopes = ((ProtocolAgent) cc).getInterface().scopeSet;
        for (int i = 0; i < pAgent_scopes.size(); i++)
        {
          if (pAgent_scopes.get(i) instanceof DataFlowFeedback)
          {
            System.out.println("from " + currentAA + " to " + app_agent);
            // The upstream agent is added to the list stored under the downstream one, so several
            // feedbacks into the same downstream agent are all kept.
            Vector fbSources = (Vector) feedbacks.get(app_agent);
            if (fbSources==null)
            {
              fbSources = new Vector();
              feedbacks.put(app_agent, fbSources);
            }
            fbSources.add(currentAA);
            break;
          }
        }


        // Save and restore keep currentAA correct for sibling branches after this agent's outputs
        // have been recursed.
        ApplicationAgentBase oldAA = currentAA;
        currentAA = app_agent;

        //recurse on application agent's output data ports
        Vector pListeners = app_agent.getPorts();
        for (int i = 0; i < pListeners.size(); i++)
        {
          //recurse through children
          if ((pListeners.get(i) != null) && (((CouplerComponent) pListeners.get(i)).getInterface().getWrite()==true)
              &&(((Port) pListeners.get(i)).getInterface() instanceof DataFlowInterface)) {
            parseTypeGroups(pListeners.get(i), ((DataFlowInterface)((CouplerComponent) pListeners.get(i)).getInterface()).getDataType());
          }

        }

        //restore currentAA when done
        currentAA = oldAA;
      }//end handling protocol agent
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    return;
  }

  ApplicationAgentBase currentAA = null;

  //Table of type Object --> Vector of Objects (edges)
  Hashtable compositeEdgeStart = new Hashtable();
  Hashtable compositeEdgeEnd = new Hashtable();

  int currentOrderNumber = 0;

  Hashtable opTreeOrder = new Hashtable();

  //assigns order numbers to appAgent and, recursively, to the agents its edges lead to
  public void setOrderNumber(Object appAgent, Object caller)
  {
    //if exists and is higher, return
    if(orderTable.get(appAgent)!=null)
    {
      // Keeps the longest path: a node is renumbered only when reached by a strictly longer path.
      // For example, if A feeds B directly and also through C, B ends at 2, not 1.
      if(((Integer)orderTable.get(appAgent)).intValue()>=currentOrderNumber)
      {
        return;
      }
    }

    if (feedbacks.get(appAgent)!=null)
    {
      // Arriving from a recorded feedback source is not followed; this keeps the loop from
      // raising order numbers forever.
      if(((Vector)feedbacks.get(appAgent)).contains(caller))
      //if the caller is a feedback to appAgent
      {
        return;
      }
    }

    // an agent already on the current path closes a cycle with no feedback
    if (orderPath.contains(appAgent))
    {
      return;
    }

    if (appAgent instanceof OperatorApplicationAgent)
    {
      // All operators in one op tree share the largest order number seen for any of them, so the
      // tree is emitted as a single statement.
      OperationalTree op_tree = findOpTree((ApplicationAgentBase)appAgent);
      if(opTreeOrder.get(op_tree)!=null)
      {
        if(((Integer)opTreeOrder.get(op_tree)).intValue()<currentOrderNumber)
        {
          opTreeOrder.remove(op_tree);
          opTreeOrder.put(op_tree, new Integer(currentOrderNumber));
        }
      }
      else
      {
        opTreeOrder.put(op_tree, new Integer(currentOrderNumber));
      }
    }

    //put appAgent --> currentOrderNumber
    orderTable.put(appAgent, new Integer(currentOrderNumber));
    currentOrderNumber++;

    if (compositeEdgeStart.get(appAgent)!=null)
    {
      Vector sink = (Vector) compositeEdgeStart.get(appAgent);

      orderPath.add(appAgent);
      for(int j=0; j<sink.size(); j++)
      {
        EdgeWrapper e_wrapper = (EdgeWrapper) sink.get(j);
        //recurse
        setOrderNumber(e_wrapper.start, appAgent);
      }
      orderPath.remove(orderPath.size()-1);
    }

    //decrement order
    currentOrderNumber--;

    return;
  }

  TreeMap schedule = new TreeMap();

  //TreeMap: Integer order --> Vector of application agents
  public void createScheduleOrder()
  {
    Iterator t = orderTable.entrySet().iterator();

    while(t.hasNext())
    {
      Map.Entry entry = (Map.Entry)t.next();
      Integer orderNum = (Integer)entry.getValue();
      ApplicationAgentBase app_agent = (ApplicationAgentBase)entry.getKey();

      //operators use the order of their op tree
      if(app_agent instanceof OperatorApplicationAgent)
      {
        OperationalTree op_tree = findOpTree(app_agent);
        // Replaces the agent's own order with its tree's shared order; an operator whose op tree
        // was never recorded gets a null key and the TreeMap put throws.
        orderNum = (Integer)opTreeOrder.get(op_tree);
      }
      Vector app_agents = null;
      if(schedule.get(orderNum)==null)
      {
        app_agents = new Vector();
        schedule.put(orderNum, app_agents);
      }
      else
      {
        app_agents = (Vector) schedule.get(orderNum);
      }
      //insert this application agent
      app_agents.add(app_agent);
    }

    return;
  }


  //returns vector of the connected interfaces (interface0, order, interface1, order)
  public Vector getConnectedPorts(Port p)
  {
    Vector ret = new Vector();
    Vector scopes = p.getInterface().scopeSet;

    for(int i=0; i<scopes.size(); i++)
    {
      if(scopes.get(i) instanceof DataFlowCoupler)
      {
        DataFlowCoupler coupler = (DataFlowCoupler)scopes.get(i);
        Vector pListeners = p.getProtocolAgent().propagationListeners;
        for(int j=0; j<pListeners.size(); j++)
        {
          ProtocolAgent pAgent = (ProtocolAgent)pListeners.get(j);
          // Only listeners that do not read, that is outputs, count as connections to an input
          // port p.
          if(pAgent.getInterface().getRead()==false)
          {
            Vector scopes2 = pAgent.getInterface().scopeSet;
            for(int k=0; k<scopes2.size(); k++)
            {
              if(scopes2.get(k) instanceof DataFlowCoupler)
              {
                DataFlowCoupler coupler2 = (DataFlowCoupler)scopes2.get(k);
                // The peer must share this exact coupler object; the result alternates interface
                // and Integer order, so callers step by two.
                if(coupler2==coupler)
                {
                  if(!ret.contains(pAgent.getInterface()))
                  {
                    ret.add(pAgent.getInterface());
                    ret.add(new Integer(coupler.getOrder()));
                    break;
                  }
                }//endif
              }//endif
            }//end inner for loop
          }//endif
        }//end middle for loop
      }
    }//end outer for loop
    return ret;
  }

  //order number of data flow coupler attached to data flow interface d
  public int findOrderNum(DataFlowInterface d)
  {
    Vector scopes = d.scopeSet;

    for(int i=0; i<scopes.size(); i++)
    {
      if(scopes.get(i) instanceof DataFlowCoupler)
      {
        return ((DataFlowCoupler)scopes.get(i)).getOrder();
      }
    }//end for
    // -1 when the interface has no data-flow coupler; that value then appears verbatim in the RPN
    // string.
    return -1;
  }

  //finds op tree in ports of app agent
  public OperationalTree findOpTree(ApplicationAgentBase appAgent)
  {
    Vector table = appAgent.getPorts();
    for(int i=0; i<table.size(); i++)
    {
      Vector scopes = ((Port)table.get(i)).getInterface().scopeSet;
      for(int j=0; j<scopes.size(); j++)
      {
        if(scopes.get(j) instanceof OperationalTree)
        {
          return (OperationalTree)scopes.get(j);
        }
      }//end inner for
    }//end outer for
    return null;
  }//end findOpTree()


  String rpnString = "";
  //Vector used by visit(n) and findPorts(OperationalTree t)
  Vector retVal = new Vector();

  //REQUIRES: n is either an operand node or an operator node
  public void visit(OperationTreeNode n)
  {
    if(n instanceof OperationTreeOperatorNode)
    {
      OperatorApplicationAgent app = (OperatorApplicationAgent) ((OperationTreeOperatorNode) n).appAgent;
      // Signs and operands are prepended, so visit order is reversed in rpnString; it begins with
      // a space that findPorts strips.
      rpnString = " " + app.getSign() +  rpnString ;
    }
    else //node is an operand node
    {
      retVal.add(((OperationTreeOperandNode)n).operandPort);
      rpnString = " " + findOrderNum((DataFlowInterface) ((OperationTreeOperandNode) n).operandPort.getInterface()) + rpnString;
    }
  }//end visitor

  public Vector findPorts(OperationalTree t)
  {
    // retVal and rpnString are shared fields; findPorts clears retVal but rpnString is reset only
    // in print at each time step. With an empty tree, substring(1) throws.
    retVal.clear();
    OperationTree op_tree = new OperationTree();
    op_tree.processComponent(t, "", null);
    op_tree.traverseDFS(this);
    //retVal has the operand ports, add the root's output port
    Vector table = ((ApplicationAgentBase)((OperationTreeOperatorNode)op_tree.getRoot()).appAgent).getPorts();

    for(int i=0; i<table.size(); i++)
    {
      if(((Port)table.get(i)).getWrite()==true)
      {
        retVal.add((Port)table.get(i));
        break;
      }
    }

    rpnString = rpnString.substring(1,rpnString.length());
    return retVal;

  }

  Hashtable linkID = new Hashtable();
  public void print(PrintWriter pw, Process process, int procNum, String procType)
  {
    String printString = "";
    String srcBody = "";

    Integer timeStep = new Integer(0);

    int numX = 0;
    //Vector representing the op tree's already processed
    Vector treesDone = new Vector();
    String retvalRet=""; //variable to return with result of process

    Hashtable hacksTable = new Hashtable();
    //input position at which "Fs" is inserted, only if hacksOn = true
    if(hacksOn)
    {
      hacksTable.put("OBBWest", new Integer(1));
      hacksTable.put("OBComplexMix", new Integer(1));
      hacksTable.put("OBSymbolSampling", new Integer(2));
    }


    // Time steps are walked in ascending order; gaps between steps are skipped.
    Iterator stepIt = schedule.keySet().iterator();
    while(stepIt.hasNext())
    {
      timeStep = (Integer) stepIt.next();
      Vector aa_vector = (Vector) schedule.get(timeStep);
      rpnString = ""; //for each time step, reset the rpn string
      for(int i=0; i<aa_vector.size(); i++)
      {
        ApplicationAgentBase aa = (ApplicationAgentBase)aa_vector.get(i);
        Vector appPorts = aa.getPorts();
        boolean startingFlag=false;

        //figure out if it's a starting port
        for(int j=0; j<startingPorts.size(); j++)
        {
          // An agent is a starting agent if any starting port belongs to it; its non-constant
          // inputs read the process input x.
          if(((Port)startingPorts.get(j)).getApplicationAgent()==aa)
          {
            startingFlag=true;
            break;
          }
        }

        System.out.println("Processing AA = " + aa.getClass().getName());

        String aaClass = aa.getClass().getName();
        if(aaClass.indexOf('.')!=-1)
        {
          aaClass = aaClass.substring(aaClass.lastIndexOf('.')+1,aaClass.length());
        }

        //skip report blocks when hacks are on
        if(!((hacksOn||E2hacksOn)&&(aaClass.equals("OBReport"))))
        {
          Hashtable inNames=new Hashtable(); //hashtable keeping track of input names and orders
          //Key is Integer, value is String (the name)
          Hashtable outNames = new Hashtable();  //hashtable keeping track of output names
          Hashtable constNames = new Hashtable(); //hashtable keeping track of constant names

          String arguments="";
          String lhs="";

          boolean operatorBool=false;
          //if operator app agent
          if(aa instanceof OperatorApplicationAgent)
          {
            OperationalTree op_tree = findOpTree(aa);
            if (!treesDone.contains(op_tree)) {
              appPorts = findPorts(op_tree); //temporarily change pointer of appPorts
              operatorBool = true;
              treesDone.add(op_tree);
            }
            else {
              // Later operators from an already emitted tree are skipped; the earlier call has
              // covered the whole tree.
              continue;
            }
          }

          int counter2=0;
          //Loop getting input and output ports and labeling them
          for(int j=0; j<appPorts.size(); j++)
          {
            // Compared with == on class names, which relies on string interning; equal names that
            // are not interned would not match.
            if((((Port)appPorts.get(j)).getInterface().getClass().getName()=="mellerix.TickInterface")
            ||(((Port)appPorts.get(j)).getInterface().getClass().getName()=="mellerix.CompletionInterface"))
            {
              //do nothing
            }
            else
            {
              int arrayIndex = -1;
              boolean constCoupler = false;
              String phaseVal="";

              Port currPort = (Port)appPorts.get(j);
              Vector scopes = currPort.getInterface().scopeSet;

              // If a port has several mellerix, the last data-flow or constant coupler wins for
              // both the index and the name.
              for(int k=0;k<scopes.size(); k++)
              {
                CouplerComponent cc = (CouplerComponent) scopes.get(k);

                //try for data coupler
                if(scopes.get(k) instanceof DataFlowCoupler)
                {
                  arrayIndex = ((DataFlowCoupler)scopes.get(k)).getOrder();
                  phaseVal = ((DataFlowCoupler) scopes.get(k)).getName();
                }
                else if(scopes.get(k) instanceof DataConstantCoupler)
                {
                  constCoupler=true;
                  arrayIndex = ((DataConstantCoupler)scopes.get(k)).getOrder();
                  phaseVal = ((DataConstantCoupler) scopes.get(k)).getName();
                }
              }

              //if port is input
              if(currPort.getInterface().getRead()==true)
              {
                //Constant parameter
                if(constCoupler==true)
                {
                  // Stored as "name,initialValue"; the later split uses the first comma, so names
                  // must not contain commas.
                  String vector = phaseVal + "," + currPort.getInitialValue();
                  constNames.put(new Integer(arrayIndex), vector);
                }
                //input of a starting agent reads the process input x
                else if (startingFlag==true)
                {
                  //add to inNames
                  inNames.put(new Integer(((DataFlowInterface)currPort.getInterface()).getOrder()),"x");
                  numX++; //increment the number of x's we encountered
                }
                //get connected node ports
                else
                {
                  Vector connectedPorts = getConnectedPorts(currPort);
                  //add the connected node ports to the inNames
                  if(connectedPorts.size()<1&&hacksOn==true)
                  {
                    inNames.put(new Integer(1), "0");
                  }

                  for(int k=0; k<connectedPorts.size(); k+=2)
                  {
                    counter2++; //increment the number of connected ports we've encountered
                    DataFlowInterface dfi = (DataFlowInterface)connectedPorts.get(k);
                    String dfiName = dfi.getApplicationAgent().getClass().getName();
                    if(dfiName.indexOf('.')!=-1)
                    {
                      dfiName = dfiName.substring(dfiName.lastIndexOf('.')+1,dfiName.length());
                    }
                    if(dfi.getApplicationAgent() instanceof OperatorApplicationAgent)
                    {
                      dfiName = "OBRpnMath";
                    }
                    // Keys are coupler orders; the emitted name is the producer class name or
                    // OBRpnMath plus its interface ID hash, matching the output naming below.
                    inNames.put((Integer)connectedPorts.get(k+1), dfiName + Integer.toString(dfi.ID().hashCode()));
                  }
                }
              }
              //this is a port that is an output port
              else
              {
                DataFlowInterface dfi = (DataFlowInterface) currPort.getInterface();
                //just a random name unique to this application agent
                String progName = aaClass;
                if(aa instanceof OperatorApplicationAgent)
                {
                  progName="OBRpnMath";
                }
                outNames.put(new Integer(dfi.getOrder()), progName + Integer.toString(dfi.ID().hashCode()));

                // The function's return variable is the last output seen over the whole schedule.
                retvalRet = progName + Integer.toString(dfi.ID().hashCode());
              }

            }//end else if not TickInterface or CompletionInterface
          }//end loop over all ports to figure out which are inputs and which are outputs

          String format = "";

          if(operatorBool)
          {
            format = "OBRpnMath";
          }
          else
          {
            format = aa.getClass().getName();
          }

          if(format.indexOf('.')!=-1)
          {
            format = format.substring(format.lastIndexOf('.')+1,format.length());
          }

          //convert all outputs into proper format
          lhs = "";

          if(!outNames.isEmpty())
          {
            int counterNum = 0;
            lhs = lhs+("[");
            boolean firstVal=true;
            // Outputs are emitted from order 0 in consecutive order and stop at the first gap; for
            // orders {0,2}, only 0 is printed.
            while(outNames.get(new Integer(counterNum))!=null)
            {
              if(firstVal==false)
              {
                lhs = lhs+(",");
              }
              lhs = lhs+((String)outNames.get(new Integer(counterNum)));
              counterNum++;
              firstVal=false;
            }
            lhs = lhs+("]=");
          }//done creating string for outputs

          boolean comma=true;
          arguments = "";
          if(!inNames.isEmpty())
          {
            int counterNum=0;
            while(inNames.get(new Integer(counterNum))!=null)
            {
              if((hacksOn)&&(aaClass.equals("OBBWest")||aaClass.equals("OBComplexMix")||aaClass.equals("OBSymbolSampling")))
              {
                System.out.println("got here");
                int value = ((Integer)hacksTable.get(aaClass)).intValue();
                if(value==counterNum)
                {
                  arguments = arguments+(comma==true?"":",");
                  arguments = arguments+("Fs");
                  comma=false;
                }
              }
              arguments = arguments+(comma==true?"":",");
              arguments = arguments+((String)inNames.get(new Integer(counterNum)));
              counterNum++;
              comma = false;
            }
            if((hacksOn)&&(aaClass.equals("OBBWest")||aaClass.equals("OBComplexMix")||aaClass.equals("OBSymbolSampling")))
            {
              System.out.println("got here");
              int value = ((Integer)hacksTable.get(aaClass)).intValue();
              if(value==counterNum)
              {
                arguments = arguments+(comma==true?"":",");
                arguments = arguments+("Fs");
              }
            }
          }
          //append constant values
          if(!constNames.isEmpty())
          {
            // Constant indexes are read starting at counter2, the number of connected inputs, so
            // constant orders must follow the connected inputs without a gap.
            int counterNum=counter2;
            while(constNames.get(new Integer(counterNum))!=null)
            {
              String vector = (String)constNames.get(new Integer(counterNum));
              String key = vector.substring(0,vector.indexOf(","));
              String value = vector.substring(vector.indexOf(",")+1,vector.length());
              //OBConstant gets no separate assignment of its constants
              if(!aaClass.equals("OBConstant"))
              {
                srcBody = srcBody + key + "=" + value + ";\n";
              }

              arguments = arguments+(comma==true?"":",");
              arguments = arguments+(key);

              counterNum++;
              comma = false;
            }

          }

          if(!arguments.equals(""))
          {
            arguments = "("+arguments+")";
          }

          //format + arguments
          if(hacksOn)
          {
            if(aaClass.equals("OBFFTBinToHz"))
            {
              //hacks for conversion
              if(arguments.indexOf("OBAbsolute")!=-1)
              {
                // Takes the last argument without its trailing ")"; an empty argument list makes
                // this substring throw.
                String newOption = arguments.substring(arguments.lastIndexOf(",")+1,arguments.length()-1);
                srcBody = srcBody + lhs + "OBRpnMath({[" +
                    newOption +
                    "] [Fs] ['*'] [L] ['/']});\n";
              }
              else
              {
                String newOption = arguments.substring(arguments.lastIndexOf(",")+1,arguments.length()-1);
                srcBody = srcBody + lhs + "OBRpnMath({[Fs] [" +
                    newOption +
                    "] [Fs] ['*'] [L] ['/'] ['-']});\n";
              }
            }
            else if (aaClass.equals("OBConstant"))
            {
              // OBConstant is assumed to hold its constant at order 1 and its output at order 0;
              // otherwise this throws a null pointer exception.
              String vector = (String)constNames.get(new Integer(1));
              String value = vector.substring(vector.indexOf(",")+1,vector.length());

              srcBody = srcBody + ((String)outNames.get(new Integer(0))) + "=" + value + ";\n";
            }
            else
            {
              if(format.equals("OBRpnMath"))
              {
                //OBRpnMath({[1] [2] ['/']
                if(arguments.indexOf("OBPower")!=-1)
                {
                  String newOption1 = arguments.substring(1, arguments.indexOf(","));
                  String newOption2 = arguments.substring(arguments.indexOf(",")+1,arguments.length()-1);
                  srcBody = srcBody + lhs + format + "({[" + newOption1 + "] [" +
                      newOption2  + "] ['/']});\n";
                }
                else
                {
                  String newOption = arguments.substring(arguments.lastIndexOf(",")+1,arguments.length()-1);
                  srcBody = srcBody + lhs + format + "({[L] [2] [" +
                      newOption + "] ['*'] [Fs] [L] ['/'] ['/'] ['-']});\n";
                }
              }
              else
              {
                //Otherwise....
                srcBody = srcBody + lhs + format + arguments + ";\n";
              }
            }
          }//end if hacksOn
          else
          {
            if(E2hacksOn)
            {
              if(aaClass.equals("OBConstant"))
              {
                String vector = (String)constNames.get(new Integer(1));
                String value = vector.substring(vector.indexOf(",")+1,vector.length());

                srcBody = srcBody + ((String)outNames.get(new Integer(0))) + "=" + value + ";\n";
              }
              else
              {
                //Otherwise....
                srcBody = srcBody + lhs + format + arguments + ";\n";
              }
            }
            else
            {
              //Otherwise....
              srcBody = srcBody + lhs + format + arguments + ";\n";
            }
          }
        }
      }//end for each element in aa_vector
      timeStep = new Integer(timeStep.intValue()+1);
    }//end while over the schedule order


    //create the function
    printString = "function [" + retvalRet + ",proc_time]=" + process.getName() + Integer.toString(procNum) + "(x,Fs,L)\n\n" +
        srcBody  +
        "\nproc_time=0.75;\n" +
        "return;";

    pw.println(printString);

  }

  Vector startingPorts = new Vector();
}
