/*
 * Walks a coupler tree to collect the application agents behind its ports, then checks each
 * dataflow agent's ports. The checks cover data types, element counts, type agreement across
 * shared couplers, clashing order numbers among outputs and among inputs, unconnected inputs, and
 * parameter couplers. There are two paths. verifyDataflow and the one-argument checkAppAgent print
 * messages and sum a count. verifyApplicationAgents and the two-argument checkAppAgent collect
 * ErrorRecord objects instead. The scope-set helpers below are shared by both, and findAllAA keeps
 * its visited set in processedElements across calls until verifyDataflow clears it.
 */
package mellerix;

import java.beans.beancontext.BeanContext;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ModelVerification {

  /**
   * Hash codes, boxed as Integer, of every object findAllAA has visited. Two distinct objects with
   * equal hash codes count as one, so the second is skipped. Entries persist between calls until
   * verifyDataflow clears them, so a second walk without clearing skips everything seen before.
   */
  Vector processedElements = new Vector();

   /**
    * Depth-first walk. A Coupler is iterated as a BeanContext and each child is visited
    * recursively. A Port adds its application agent. Any other object is ignored. An exception is
    * printed and ends only the current branch; the caller still gets whatever agents were gathered
    * so far.
    */
   public void findAllAA(Object source, Vector appAgents)
   {
      if (source == null){return;}
      // The object is marked before its children are visited, so a cycle back to it returns here
      // instead of recursing without end.
      if (processedElements.contains(new Integer(source.hashCode()))){return;}
      else{
          processedElements.add(new Integer(source.hashCode()));
      }

      try{    
             if(source instanceof Coupler)
             { 
                 for(Iterator it = ((BeanContext)source).iterator();it.hasNext();)
                 {
                    findAllAA(it.next(),appAgents);
                 }
             }
             else if(source instanceof CouplerComponent)
             {
                CouplerComponent couplComp = (CouplerComponent)source;
                if(couplComp instanceof Port)
                {
                   Port p = (Port)couplComp;
                   // Vector.contains uses equals, so an agent reached through several of its ports
                   // is listed once.
                   if (!appAgents.contains(p.getApplicationAgent()))
                   {
                      appAgents.add(p.getApplicationAgent());
                   }
                }  
             } 
      } catch (Exception e){e.printStackTrace();}
   }
  
   /**
    * Pairs the object a problem concerns (an agent, port, coupler, encapsulator or parameter) with
    * the messages about it. The record variant of checkAppAgent builds these and
    * verifyApplicationAgents returns them.
    */
   public class ErrorRecord
   {
     public Object bean;
     public Vector errorMessages;
     
     /**
      * Keeps the given Vector itself, so later additions by the caller show up in the record.
      */
     public ErrorRecord(Object bean, Vector errorMessages)
     {
         this.bean = bean;
         this.errorMessages = errorMessages;
     }
     
     /**
      * Copies the array's strings into a new Vector, one element per string, in array order.
      */
     public ErrorRecord(Object bean, String[] errorMessages)
     {
         this.bean = bean;
         Vector erm = new Vector();
         for (int i = 0; i < errorMessages.length; i++)
         {
             erm.add(errorMessages[i]);
         }
         this.errorMessages = erm;
     }
   }
     
   /**
    * Runs the record variant on each agent in order, all appending to one shared Vector. The
    * summed count is not returned, so a caller can tell errors apart only by a non-empty result.
    * An empty input yields an empty Vector.
    */
   public Vector verifyApplicationAgents(Vector appAgentVector) 
   {
     int errorCount=0;
     Vector ER = new Vector();
     for(int i=0; i<appAgentVector.size(); i++)
     {
           // The count from each agent is added up but only the records leave this method.
           errorCount += checkAppAgent(appAgentVector.get(i), ER);
     }
     return ER;
   }
  
  
   /**
    * Record variant of the check. Messages about the agent itself gather in localErrorMessages and
    * become one ErrorRecord whose bean is the agent. Records about other beans (couplers, ports,
    * encapsulators, parameters) gather in _ER. Both reach ER only when errorCount ends above zero.
    * The return value is this agent's error count.
    */
   int checkAppAgent(Object o, Vector ER)
   {
     Vector _ER = new Vector();
     Vector localErrorMessages = new Vector();
     int errorCount=0;
     if (!(o instanceof DataFlowApplicationAgent) && !(o instanceof OperatorApplicationAgent))
     {
        localErrorMessages.add(new String("ERROR: Component not relevant to this model"));
        // The message is wrapped in a record for this agent before returning.
        ER.add(new ErrorRecord(o, localErrorMessages));
        return 1;
     }
     
     // An OperatorApplicationAgent passes with zero errors and adds no records.
     if (!(o instanceof OperatorApplicationAgent))
     {
       DataFlowApplicationAgent appAgent = (DataFlowApplicationAgent)o;

       Vector ports = appAgent.getPorts();
       Hashtable numVectsOut = new Hashtable(); // ordering numbers of the write type interfaces
       Hashtable numVectsIn = new Hashtable(); //ordering numbers of the read type interfaces

       // These are flags, not counts: however many clashes occur, each direction adds at most one
       // error after the loop.
       boolean _duplicateOutputOrder = false;

       boolean _duplicateInputOrder = false;
       
       for (int i=0; i<ports.size(); i++)
       {
         Port p = (Port)ports.get(i);
         // Writes the shared field foundActive, which this class never resets, so one active port
         // keeps it true for every later agent and call.
         if (p.getActive()){ foundActive = true;}
         // Ports whose interface is not a DataFlowInterface skip every check below.
         if (!(p.getInterface() instanceof DataFlowInterface)){continue;}

         // An "Any" type is counted, but the port still goes through the direction checks below.
         if (((Port)ports.get(i)).getDataType().equals("Any")) 
         {
            localErrorMessages.add(new String("ERROR: Component has a port with dataType ANY"));
            errorCount++;
         }

         if (p.getWrite())
         {
            // Output order here comes from the port itself. Example: two write ports with order 2;
            // the first is stored under key 2, the second finds it and sets the flag, and a third
            // with order 2 adds nothing more.
            Integer integerOrderNum = new Integer(p.getOrder());

            if(numVectsOut.get(integerOrderNum) != null)//conflict
            {
                _duplicateOutputOrder=true;
            }
            else
            {
              numVectsOut.put(integerOrderNum, p);
            } 
       
            //check port/data type
            //since we allow propagation between only same types we check output port against each of connected
            Vector connectedPorts = getConnectedPorts(p);
            // The zero-element check applies only to write ports.
            if (p.getNumElements() == 0)
            {
                localErrorMessages.add("ERROR: Port of type "+p.getDataType()+" has numElements = 0");
                errorCount++;
            }
            // Each mismatched connected port adds its own error. An output feeding three ports of
            // another type adds three errors and three identical messages.
            for (int k=0; k < connectedPorts.size(); k++)
            {
                if (!((Port)connectedPorts.get(k)).getDataType().equals(p.getDataType()))
                {
                  localErrorMessages.add("ERROR: Output port connected to port with different datatype");
                  errorCount++;
                }
            }
         }
         else //check for input unconnected components and duplicity of vects order
         {
            // The order comes from the first coupler in the scope set, as in the printing variant.
            int numVectorInterfaceIn = findOrderNum((DataFlowInterface)p.getInterface());
            
            // An order of -1 means no coupler is in scope. Such an input passes only if a
            // ProtocolPort is in its interface's scope set.
            if (numVectorInterfaceIn == -1)
            {
              if(!connectedToProtocolPort((DataFlowInterface)p.getInterface()))
              {
                  localErrorMessages.add("ERROR: Component with unconnected input port");
                  errorCount++;
              }
            }
            else
            {
                // The key is boxed from the int order. It matches the autoboxed key stored below
                // because Integer keys compare by value. Example: two inputs whose first couplers
                // both have order 1. The first stores its coupler under 1; the second finds that
                // entry and takes this branch.
                if(numVectsIn.get(new Integer(numVectorInterfaceIn)) != null)//conflict
                {
                  Coupler thisCoupler = findCoupler((DataFlowInterface)p.getInterface());
                  Coupler otherCoupler = (Coupler)  numVectsIn.get(numVectorInterfaceIn);
                  // These messages are not counted themselves, but the flag set below still adds
                  // an error, so they are emitted.
                  if (thisCoupler == null){localErrorMessages.add("thisCoupler is null");}
                  else if(otherCoupler == null ){localErrorMessages.add("otherCoupler is null");}
                  else
                  {
                        // Conflict details go into _ER as separate records so that each coupler,
                        // agent and encapsulator involved can be pointed at individually.
                        ErrorRecord errRec = new ErrorRecord(thisCoupler, new String[]{"       Conflict with coupler "+Integer.toString(thisCoupler.ID().hashCode())});
                        _ER.add(errRec);
                        // For a DataConstantCoupler no record naming the agent on the other side
                        // is made.
                        if (!(thisCoupler instanceof DataConstantCoupler))
                        {
                            // getConnectedAA supplies the bean and findConnectedAA the text. Both
                            // search the same way, so they refer to the same agent, or to null and
                            // "NULL".
                            errRec = new ErrorRecord(getConnectedAA(p), new String[]{"       from "+findConnectedAA(p)});
                            _ER.add(errRec);
                        }
                        FunctionalEncapsulator feCheck = getFunctionalEncapsulatorCheck((DataFlowInterface)p.getInterface());
                        if (feCheck != null)
                        {
                            errRec = new ErrorRecord(feCheck, new String[]{"       in FunctionalEncapsulator:"+feCheck.getName()});
                            _ER.add(errRec);
                        }
                  }
                  // The flag is set even when one of the couplers was null, so the clash is still
                  // counted once.
                  _duplicateInputOrder = true;
                }
                else
                {
                  // The first input with this order stores the coupler it reads from, which a
                  // later clash fetches as otherCoupler.
                  numVectsIn.put(numVectorInterfaceIn, (findCoupler((DataFlowInterface)p.getInterface())));
                }
                
                // Input type mismatches are recorded against the port rather than the agent, one
                // record per mismatched connected port.
                Vector connectedPorts = getConnectedPorts(p);
                for (int k=0; k < connectedPorts.size(); k++)
                {
                  if (!((Port)connectedPorts.get(k)).getDataType().equals(p.getDataType()))
                  {
                    ErrorRecord er = new ErrorRecord(p,new String[]{"ERROR: Input port connected to port with different datatype"});
                    _ER.add(er);
                    errorCount++;
                  }
                }
            }//end of else(input vect with order >= 0)
            // Parameter checks run for every dataflow input, whether it is connected, fed by a
            // protocol port or unconnected.
            errorCount += checkParameter((DataFlowInterface)p.getInterface(), _ER);
         }//end of else(input)
       }//end for
       
       // Each flag adds exactly one error and one message.
       if (_duplicateOutputOrder) 
       {
          localErrorMessages.add("ERROR: Atleast two output ports have same order");
          errorCount++;
       }
       
       if (_duplicateInputOrder) 
       {
          localErrorMessages.add("ERROR: Atleast two input ports have same order");
          errorCount++;
       }
     }//end of else(DataFlow)
     
     // Records are appended only when something was counted. The agent's own record comes first,
     // followed by the records about other beans in the order they were made.
     if (errorCount > 0) //if there's no errors no need to fill the vector
     {
        if (localErrorMessages.size() > 0) {ER.add(new ErrorRecord(o, localErrorMessages));}
        ER.addAll(_ER);
     }
     return errorCount;
   }
   
   /**
    * Printing entry point. It collects agents from cs, then clears processedElements so the next
    * walk starts fresh. It then runs the printing check on each agent and reports the sum. The sum
    * is a lower bound because some printed problems, such as an unknown dataType, add nothing to
    * it.
    */
   public void verifyDataflow(CouplerSystem cs)
   {             
       Vector applicationAgents = new Vector();
       findAllAA(cs, applicationAgents);
       
       processedElements.clear();//everything is processed 
       int errorCount=0;      
       System.out.println("\n**************************************STARTING VERIFICATION of "+applicationAgents.size()+" Components\n");

       for(int i=0; i<applicationAgents.size(); i++)
       {
          Class c = applicationAgents.get(i).getClass();
          // Prints the ID only for a DataFlowApplicationAgent; other agent types print the class name alone.
          System.out.println("---Component "+c.getName()+ (applicationAgents.get(i) instanceof DataFlowApplicationAgent ? String.valueOf(((DataFlowApplicationAgent)applicationAgents.get(i)).ID().hashCode()) : ""));
          // This is the one-argument printing variant; no ErrorRecord objects are made on this
          // path.
          errorCount += checkAppAgent(applicationAgents.get(i));
          System.out.println("---DONE\n");
       }    
       
       System.out.println("****************************************VERIFICATION COMPLETED with atleast "+errorCount+" errors");
   }
   
   /**
    * Set to true by both checkAppAgent variants when they meet an active port.
    */
   boolean foundActive = false;

   //returns the number of errors found
   int checkAppAgent(Object o)
   {
     int errorCount=0;
     if (!(o instanceof DataFlowApplicationAgent) && !(o instanceof OperatorApplicationAgent))
     {
        System.out.println("ERROR: Component not relevant to this model");
        return 1;
     }
     
     if (!(o instanceof OperatorApplicationAgent))
     {
       DataFlowApplicationAgent appAgent = (DataFlowApplicationAgent)o;

       Vector ports = appAgent.getPorts();
       Hashtable numVectsOut = new Hashtable(); // ordering numbers of the write type interfaces
       Hashtable numVectsIn = new Hashtable(); //ordering numbers of the read type interfaces

       boolean _duplicateOutputOrder = false;

       boolean _duplicateInputOrder = false;
       
       for (int i=0; i<ports.size(); i++)
       {
         Port p = (Port)ports.get(i);
         if (p.getActive()){ foundActive = true;}
         if (!(p.getInterface() instanceof DataFlowInterface)){continue;}

            // Only "Any" is counted. A type outside the six listed names, such as "Float", prints
            // a message but leaves errorCount unchanged.
            if (((Port)ports.get(i)).getDataType().equals("Any")) 
            {
              System.out.println("ERROR: Component has a port with dataType ANY");
              errorCount++;
            }
            else if(!(((Port)ports.get(i)).getDataType().equals("Double"))
                   && !(((Port)ports.get(i)).getDataType().equals("String"))
                   && !(((Port)ports.get(i)).getDataType().equals("Long"))
                   && !(((Port)ports.get(i)).getDataType().equals("Int"))
                   && !(((Port)ports.get(i)).getDataType().equals("DComplex"))
                   && !(((Port)ports.get(i)).getDataType().equals("Char"))
             )
            {
              System.out.println("ERROR: Component with port "+ ((Port)ports.get(i)).ID().hashCode() +" has unknown dataType");
            }
         if (p.getWrite())
         {
            // For a write interface, findOrderNum returns the interface's own order directly,
            // without scanning.
            int order = findOrderNum((DataFlowInterface)p.getInterface());

            if(numVectsOut.get(new Integer(order)) != null)
            {
                _duplicateOutputOrder=true;
            }
            else
            {
              numVectsOut.put(new Integer(order), p);
            } 
       
            Vector connectedPorts = getConnectedPorts(p);
            if (p.getNumElements() == 0)
            {
                System.out.println("ERROR: Port of type "+p.getDataType()+" has numElements = 0");
                errorCount++;
            }
            for (int k=0; k < connectedPorts.size(); k++)
            {
                if (!((Port)connectedPorts.get(k)).getDataType().equals(p.getDataType()))
                {
                  System.out.println("ERROR: Output port connected to port with different datatype");
                  errorCount++;
                }
            }
            
         }
         else
         {            
            // For a read interface, the order is that of the first DataFlowCoupler or
            // DataConstantCoupler in its scope set, or -1 when it has none.
            int order = findOrderNum((DataFlowInterface)p.getInterface());
            
            if (order != -1)
            {
                if(numVectsIn.get(new Integer(order)) != null)
                {
                  Coupler thisCoupler = findCoupler((DataFlowInterface)p.getInterface());
                  Coupler otherCoupler = (Coupler)  numVectsIn.get(new Integer(order));
                  if (thisCoupler == null){System.out.println("thisCoupler is null");}
                  else if(otherCoupler == null ){System.out.println("otherCoupler is null");}
                  else
                  {
                     // One printed line gives the order, this coupler's ID hash, the agent on the
                     // other side, and the other coupler's ID hash. It ends with the encapsulator
                     // suffix, which is empty when the interface has none.
                     System.out.println(
                       order+" Conflict with coupler "
                       + thisCoupler.ID().hashCode() 
                       + " from "+findConnectedAA(p)
                       + "\"\n"
                       + " and coupler "
                       + otherCoupler.ID().hashCode() 
                       + functionalEncapsulatorCheck((DataFlowInterface)p.getInterface())
                     );
                  }
                  _duplicateInputOrder=true;
                }
                else
                {
                   numVectsIn.put(new Integer(order), findCoupler((DataFlowInterface)p.getInterface()));
                }
                  
                Vector connectedPorts = getConnectedPorts(p);
                for (int k=0; k < connectedPorts.size(); k++)
                {
                  if (!((Port)connectedPorts.get(k)).getDataType().equals(p.getDataType()))
                  {
                    System.out.println("ERROR: Input port connected to port with different datatype");
                    errorCount++;
                  }
                }

            }
            else
            {
                // With no coupler in scope, an input passes only when a ProtocolPort is in its
                // scope set; otherwise one error is counted.
                if(!connectedToProtocolPort((DataFlowInterface)p.getInterface()))
                {
                  System.out.println("ERROR: Component with unconnected input port");
                  errorCount++;
                }
            }
            // Parameter problems are printed and added to this port's count.
            errorCount += checkParameter((DataFlowInterface)p.getInterface());
         }
       }//end for
       
       if (_duplicateOutputOrder) 
       {
          System.out.println("ERROR: Atleast two output ports have same order");
          errorCount++;
       }
       
       if (_duplicateInputOrder) 
       {
          System.out.println("ERROR: Atleast two input ports have same order");
          errorCount++;
       }
     }//end of else(DataFlow)
     return errorCount;
   }

   /**
    * A write interface returns its own order. A read interface scans its scope set in order and
    * returns the order of the first DataFlowCoupler or DataConstantCoupler; later couplers are
    * ignored. It returns -1 when none is found, including for an empty scope set, and callers read
    * that as "not fed by a coupler".
    */
   public int findOrderNum(DataFlowInterface dfi)
   {
       if (dfi.getWrite())
       {
            return dfi.getOrder();
       }
       
       Vector scopeSet = dfi.scopeSet;
       int result = -1;
       //just one cennection expected
       int index=0;
       while(index < scopeSet.size())
       {
             if(scopeSet.get(index) instanceof DataFlowCoupler)
             {
                 DataFlowCoupler dfc = (DataFlowCoupler)scopeSet.get(index);
                 result = dfc.getOrder();
                 return result;
             }
             else if(scopeSet.get(index) instanceof DataConstantCoupler)
             { 
                 DataConstantCoupler dcc = (DataConstantCoupler)scopeSet.get(index);
                 result = dcc.getOrder();
                 return result;
             }
             index++;
       }
       return result;
   }

   /**
    * Performs the same scan as findOrderNum but returns the element itself, so for a read
    * interface it gives the coupler whose order findOrderNum reported. A write interface, or a
    * scope set without either coupler type, gives null.
    */
   public Coupler findCoupler(DataFlowInterface dfi)
   {
       if (dfi.getWrite())
       {
            return null;
       }
       
       Vector scopeSet = dfi.scopeSet;
       Coupler result = null;
       //just one cennection expected
       int index=0;
       while(index < scopeSet.size())
       {
             if(scopeSet.get(index) instanceof DataFlowCoupler)
             {
                 result = (DataFlowCoupler)scopeSet.get(index);
                 return result;
             }
             else if(scopeSet.get(index) instanceof DataConstantCoupler)
             { 
                 result = (DataConstantCoupler)scopeSet.get(index);
                 return result;
             }
             index++;
       }
       return result;
   }

   /**
    * Builds one string from every scope-set element. Each entry is the class name immediately
    * followed by the element's ID hash, then a space. Each element is cast to CouplerElement, so
    * any other type throws ClassCastException. An empty scope set gives "".
    */
   public String printScopeSet(DataFlowInterface dfi)
   {
       String result = "";
       Vector scopeSet = dfi.scopeSet;
       int index=0;
       while(index < scopeSet.size())
       {
             result += (scopeSet.get(index).getClass().getName() + 
                      ((CouplerElement)scopeSet.get(index)).ID().hashCode() + " ");
             index++;
       }
       return result;
   }

   /**
    * Returns the first FunctionalEncapsulator in the scope set, or null. The record variant uses
    * it as the bean of a conflict record.
    */
   public FunctionalEncapsulator getFunctionalEncapsulatorCheck(DataFlowInterface dfi)
   {
       Vector scopeSet = dfi.scopeSet;
       int index=0;
       while(index < scopeSet.size())
       {
           if(scopeSet.get(index) instanceof FunctionalEncapsulator)
           {
               return (FunctionalEncapsulator)scopeSet.get(index);
           }
           index++;
       }
       return null;
   }
   
   /**
    * String form of the search above: " in FunctionalEncapsulator: " plus the name, or "" when
    * there is none, so the result can be appended to a message unchanged.
    */
   public String functionalEncapsulatorCheck(DataFlowInterface dfi)
   {
       Vector scopeSet = dfi.scopeSet;
       int index=0;
       while(index < scopeSet.size())
       {
           if(scopeSet.get(index) instanceof FunctionalEncapsulator)
           {
               return " in FunctionalEncapsulator: "+((FunctionalEncapsulator)scopeSet.get(index)).getName();
           }
           index++;
       }
       return "";
   }
   
   /**
    * True as soon as any scope-set element is a ProtocolPort; an empty scope set gives false.
    */
   public boolean connectedToProtocolPort(DataFlowInterface dfi)
   {
       Vector scopeSet = dfi.scopeSet;
       int index=0;
       while(index < scopeSet.size())
       {
             if(scopeSet.get(index) instanceof ProtocolPort)
             {
                 return true;
             }
             index++;
       }
       return false;
   }

   /**
    * Checks every DataConstantCoupler in the scope set and ignores other elements. A name equal to
    * the literal "name" counts as unset. An empty data type and an empty initial value are the
    * other two failures. Each failure prints and counts separately, so a parameter failing all
    * three adds 3.
    */
   public int checkParameter(DataFlowInterface dfi)
   {
       int errorCount = 0;
       //process all the parameter mellerix in the scope set of this interface
       Vector scopeSet = dfi.scopeSet;
       int index=0;
       while(index < scopeSet.size())
       {
             if(scopeSet.get(index) instanceof DataConstantCoupler)
             { 
                 DataConstantCoupler dcc = (DataConstantCoupler)scopeSet.get(index);

                 if (dcc.getName().equals("name"))
                 {
                      System.out.println("ERROR: Parameter "+ dcc.ID().hashCode() +" has no name");
                      errorCount++;   
                 }
                 if (dcc.getDataType().equals(""))
                 {
                      System.out.println("ERROR: Parameter "+ dcc.ID().hashCode() +" has no datatype");
                      errorCount++;   
                 }
                 if (dcc.getInitialValue().equals(""))
                 {
                      System.out.println("ERROR: Parameter "+ dcc.ID().hashCode() +" has no initial value");
                      errorCount++;   
                 }
             }
             index++;
       }
       return errorCount;
   }
   
   /**
    * Same three checks, but each failure becomes its own ErrorRecord with the parameter as bean,
    * appended straight to the given Vector. The record variant passes _ER, so these reach the
    * caller only when the agent's total count is above zero.
    */
   public int checkParameter(DataFlowInterface dfi, Vector ER)
   {
       int errorCount = 0;
       //process all the parameter mellerix in the scope set of this interface
       Vector scopeSet = dfi.scopeSet;
       int index=0;
       while(index < scopeSet.size())
       {
             if(scopeSet.get(index) instanceof DataConstantCoupler)
             { 
                 DataConstantCoupler dcc = (DataConstantCoupler)scopeSet.get(index);

                 if (dcc.getName().equals("name"))
                 {
                      ER.add(new ErrorRecord(dcc,new String[]{"ERROR: Parameter "+ Integer.toString(dcc.ID().hashCode()) +" has no name"}));
                      errorCount++;
                 }
                 if (dcc.getDataType().equals(""))
                 {
                      ER.add(new ErrorRecord(dcc,new String[]{"ERROR: Parameter "+ Integer.toString(dcc.ID().hashCode()) +" has no datatype"}));
                      errorCount++;
                 }
                 if (dcc.getInitialValue().equals(""))
                 {
                      ER.add(new ErrorRecord(dcc,new String[]{"ERROR: Parameter "+ Integer.toString(dcc.ID().hashCode()) +" has no initial value"}));
                      errorCount++;   
                 }
             }
             index++;
       }
       return errorCount;
   }

   /**
    * For each DataFlowCoupler in p's scope set, scans the propagation listeners of p's protocol
    * agent. It keeps listeners whose interface reads in the opposite direction to p and whose own
    * scope set holds that same coupler instance, compared with ==, and adds the listener's parent
    * port. A listener sharing two couplers with p is added twice. No coupler in scope gives an
    * empty result.
    */
   public Vector getConnectedPorts(Port p)
   {
      Vector result = new Vector();
      Vector scopeSet = p.getInterface().scopeSet;
      int indexSS=0;
      
      while(indexSS < scopeSet.size() )
      {
          if(scopeSet.get(indexSS) instanceof DataFlowCoupler)
          {
             DataFlowCoupler thisCoupler = (DataFlowCoupler)scopeSet.get(indexSS);
             Vector connMellerixAA = p.getProtocolAgent().propagationListeners;
             int indexPP = 0;
             while(indexPP < connMellerixAA.size())
             {
                ProtocolAgent pa = (ProtocolAgent)connMellerixAA.get(indexPP);
                if (pa.getInterface().getRead() != p.getRead())
                {
                     Vector otherSS = pa.getInterface().scopeSet;
                     int indexOSS=0;
                     while(indexOSS < otherSS.size() )
                     {
                          if(otherSS.get(indexOSS) instanceof DataFlowCoupler) 
                          {
                             if ( otherSS.get(indexOSS) == thisCoupler)
                             {
                                  // The break leaves only the innermost scan, so the search moves
                                  // on to the next listener.
                                  result.add(pa.getParent());//need to return Ports, not AA
                                  break;
                             }
                          }
                          indexOSS++;
                     }
                }
                indexPP++;
             }
             
          }
          indexSS++;
      }
      return result;
   }
   
   /**
    * Same search as getConnectedPorts, but it stops at the first match and returns that port's
    * application agent. It returns null when nothing matches.
    */
   public Object getConnectedAA(Port p)
   {
      Vector scopeSet = p.getInterface().scopeSet;
      int indexSS=0;
      
      while(indexSS < scopeSet.size() )
      {
          if(scopeSet.get(indexSS) instanceof DataFlowCoupler)
          {
             DataFlowCoupler thisCoupler = (DataFlowCoupler)scopeSet.get(indexSS);
             Vector connMellerixAA = p.getProtocolAgent().propagationListeners;
             int indexPP = 0;
             while(indexPP < connMellerixAA.size())
             {
                ProtocolAgent pa = (ProtocolAgent)connMellerixAA.get(indexPP);
                if (pa.getInterface().getRead() != p.getRead())
                {
                     Vector otherSS = pa.getInterface().scopeSet;
                     int indexOSS=0;
                     while(indexOSS < otherSS.size() )
                     {
                          if(otherSS.get(indexOSS) instanceof DataFlowCoupler) 
                          {
                             if ( otherSS.get(indexOSS) == thisCoupler)
                             {
                                  return pa.getParent().getApplicationAgent();
                             }
                          }
                          indexOSS++;
                     }
                }
                indexPP++;
             }
             
          }
          indexSS++;
      }
      return null;
   }
   
   /**
    * Same search again, returning the first match's agent as its class name immediately followed
    * by its ID hash. It returns the text "NULL" when nothing matches, which conflict messages
    * print as is.
    */
   public String findConnectedAA(Port p)
   {
      Vector scopeSet = p.getInterface().scopeSet;
      int indexSS=0;
      
      while(indexSS < scopeSet.size() )
      {
          if(scopeSet.get(indexSS) instanceof DataFlowCoupler)
          {
             DataFlowCoupler thisCoupler = (DataFlowCoupler)scopeSet.get(indexSS);
             Vector connMellerixAA = p.getProtocolAgent().propagationListeners;
             int indexPP = 0;
             while(indexPP < connMellerixAA.size())
             {
                ProtocolAgent pa = (ProtocolAgent)connMellerixAA.get(indexPP);
                if (pa.getInterface().getRead() != p.getRead())
                {
                     Vector otherSS = pa.getInterface().scopeSet;
                     int indexOSS=0;
                     while(indexOSS < otherSS.size() )
                     {
                          if(otherSS.get(indexOSS) instanceof DataFlowCoupler) 
                          {
                             if ( otherSS.get(indexOSS) == thisCoupler)
                             {
                                  return pa.getParent().getApplicationAgent().getClass().getName()+pa.getParent().getApplicationAgent().ID().hashCode();
                             }
                          }
                          indexOSS++;
                     }
                }
                indexPP++;
             }
             
          }
          indexSS++;
      }
      return "NULL";
   }
}
