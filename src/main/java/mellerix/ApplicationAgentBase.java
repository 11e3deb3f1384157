package mellerix;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * Runs an agent's event processing in one of two modes. When inactive, each event is processed on
 * the caller's thread inside stateChanged. When active, events are handed to the agent's own
 * thread through a single slot. The agent's shape is sized from its ports.
 */
public class ApplicationAgentBase 
extends ApplicationAgent
implements StateChangedEventProcessor,
           Initializer,
           Shapeful
{

  //**************************************************************

  /* Shapeful */


    transient Shape normalShape = null;

    public void reshape ()
    {
      // Ports whose interface reads are counted on one side and all others on the other side. The
      // height follows the larger side, e.g. 3 reads and 1 write give a 200 x 150 rectangle. With
      // no ports the height is 0.
      int readCount = 0, writeCount = 0;
      for (int i=0; i<ports.size(); i++)
      {
        if ( ((CouplerComponent)ports.elementAt(i)).getInterface().getRead() == true)
            readCount++;
        else writeCount++;
      }
      int maxPorts = readCount > writeCount ? readCount : writeCount;

      normalShape = new Rectangle2D.Double ( 0.0, 0.0, 
                                             200.0, 
                                             maxPorts*50.0 );
    }

    public Shape getNormalShape ()
    {
      // The shape is built lazily and rebuilt after addPort clears it.
      if (normalShape == null)
      { 
        reshape();
      }
      return normalShape;
    }

    public Shape getClosedShape ()
    {
      return getNormalShape();
    }

    public Shape getCollapsedShape ()
    {
      return getNormalShape();
    }

  //********************************************************

  Vector ports = new Vector ();

  protected void addPort (CouplerComponent port)
  {
    // A port already present is ignored, so duplicates leave the shape unchanged.
    if (ports.contains (port) == false)
    {
      ports.add(port);
      // Clearing the shape makes the next getNormalShape recompute the height for the new port
      // count.
      normalShape = null;
    }
  }

  public Vector getPorts () {  return ports;  }

  //******************************************************************

  private Object lock = null;

  protected boolean initialized = false;

  protected StateChangedEventProcessor scp;

  /**
   * This single event is reused whenever no real input is taken. Its timestamp is overwritten at
   * each use.
   */
  private StateChangedEvent tick =
              new StateChangedEvent (this, 
                                     new TickInterface (), 
                                     0);

  public void propertyChange (PropertyChangeEvent evt)
  {
    // The new value must be a Boolean. A null value would throw here.
    if (evt.getPropertyName().equals ("WaitForInput") )
    {  waitForInput = ((Boolean)evt.getNewValue()).booleanValue();  }
    else super.propertyChange (evt);
  }

  /**
   * Fetches the first event, then enters run(), which never returns.
   */
  private class BootStrap implements Runnable 
  {
    public ApplicationAgentBase agent;

      public void run ()
      {
        if (agent.waitForInput == true )
        {  
          // Blocks until stateChanged fills the slot.
          agent.localSCE = agent.getNextStateChangedEvent();  
        }
        else
        { 
          tick.timeStampMillis = System.currentTimeMillis();
          agent.localSCE = tick;
        }
        agent.run();
      }

  }

  //*************************************************************

  private StateChangedEvent internalSCE = null;

  protected StateChangedEvent localSCE = null;

  /** Trace data flag.  Tracing is turned on with setTraceData(true).
   *  The default value for traceData is false.
   */
  protected boolean traceData = false;
  /** Sets the value of traceData.  Tracing is turned on 
   *  with setTraceData(true).  The default value for
   *  traceData is false.
   *  @pre true
   *  @post getTraceData()==traceData
   */
  public void setTraceData (boolean traceData)
  {  this.traceData=traceData;  }
  /** Returns the value of traceData.
   *  @pre true
   *  @post return == traceData
   */
  public boolean getTraceData ()
  {  return traceData;  }

  //*********************************************************

  /**
   * Whether the agent waits for the next period between runs.
   */
  protected boolean periodic = true;
  /** Sets the value for periodic.  If this is set to true then active is set
   *  to true.  Periodic is used when a given rate of execution is needed.  When
   *  periodic is set to false the ApplicationAgent will run as quickly as 
   *  possible.
   *  @param periodic Sets the value of periodic.
   */
  public void setPeriodic(boolean periodic)
  { 
    this.periodic = periodic; 
    // Periodic waiting happens only in the agent's own thread loop, so turning periodic on also
    // turns active on.
    if (this.periodic) this.active = true;
  }
  /** Returns a value indicating if the ApplicationAgent is to run periodically.
   *  @return periodic
   */
  public boolean getPeriodic() { return periodic; }

  /** Whether the ApplicationAgent runs its own thread. */
  protected boolean active = false;
  /** Sets the Active flag of the ApplicationAgent.  The
   *  Active flag indicates the thread is to run.  Clearing it
   *  also clears periodic.
   *  @param active Sets the value of active.
   */
  public void setActive (boolean active)
  {
    if (active == false) this.periodic = active;
    this.active=active;
  }
  /** Returns the Active flag of the ApplicationAgent.  The
   *  Active flag indicates the thread is to run.
   *  @return active
   */
  public boolean getActive() { return active; }


protected boolean waitForInput = true;

  /** Indicates whether or not the ApplicationAgent will wait
   *  for a StateChangedEvent.
   *  @param waitForInput Indicates if the ApplicationAgent will wait 
   *         for a StateChangedEvent.
   */
  public void setWaitForInput(boolean waitForInput)
  { this.waitForInput = waitForInput; }
  /** Returns an indicator of whether or not the ApplicationAgent
   *  will wait for a StateChangedEvent.
   *  @return waitForInput
   */
  public boolean getWaitForInput() { return waitForInput; }

//********************************************************************

  /** This list of Interfaces which are not associated with data.  This
   *  list always includes a TickInterface and a CompletionInferface.
   */
protected Interface[] sysInterfaces = new Interface[] { new TickInterface (), 
                                                        new CompletionInterface () };
  /** Returns an array of Interfaces which are not associated with data.
   *  The first element in the array is an instance of TickInferface, and
   *  the second element in the array is an instance of a CompletionInterface.
   */
public Interface[] getSysInterfaces() { return sysInterfaces; }

  /** This is a list of dataInterfaces.  This list does 
   *  not necessarily include all of the possible
   *  reads and writes.
   */
protected Interface[] implementedInterfaces = null;
  /** Returns an array of Interfaces which are attched
   *  to ApplicationAgents.  This is a list of dataInferfaces.  This list does 
   *  not necessarily include all of the possible
   *  reads and writes.
   */
public Interface[] getInterfaces() { return implementedInterfaces; }

/**
 * Grows the array by one with the new interface last, e.g. length 3 becomes 4.
 * implementedInterfaces must be non-null before the call.
 */
public void addImplementedInterface (Interface implementedInterface)
    {
       Interface[] newImplementedInterfaces = new Interface[implementedInterfaces.length+1];
       System.arraycopy (implementedInterfaces, 0, newImplementedInterfaces, 0, implementedInterfaces.length);
       newImplementedInterfaces[newImplementedInterfaces.length -1] = implementedInterface;
       implementedInterfaces = null;
       implementedInterfaces = new Interface [newImplementedInterfaces.length];
       System.arraycopy (newImplementedInterfaces, 0, implementedInterfaces, 0, 
                         newImplementedInterfaces.length);
    }

  //*****************************************************************************

protected CompositePort[] compositePorts = null;
protected DeploymentPort deployPort = null;

public DeploymentPort getDeploymentPort () { return deployPort; };
public void setDeploymentPort (DeploymentPort deployPort)
{ this.deployPort=deployPort; }
public CompositePort[] getCompositePorts () { return compositePorts; };


  //**********************************************************

  Initializer initializer = this;
  public void setInitializer (Initializer theInitializer)
  { this.initializer=theInitializer; }

  //**********************************************************

  public ApplicationAgentBase (Initializer theInitializer)
  {
    this();
    // this() has already set scp to this agent. Only the initializer is replaced.
    this.initializer =theInitializer;
  }

public ApplicationAgentBase ()
{
  super();
  this.scp =this;
}
public ApplicationAgentBase (StateChangedEventProcessor aScp)
{
  super();
  this.scp =aScp;
  // aScp must be non-null. It is given a back-reference to this agent.
  this.scp.setApplicationAgent(this);
}

  private boolean inputAvailable = false;

  public void stateChanged (StateChangedEvent sce)
  {
    // Type 3 turns waiting on and consumes the event. Type 5 turns waiting off and falls through,
    // so that event is still processed. Type 4 stores its state object as the processing lock and
    // consumes the event.
    if ( (sce.state instanceof SMSyncInterface)  && 
         (((SMSyncInterface)sce.state).messageType==3) )
    {
      setWaitForInput(true);
      return;
    }
    if  ( (sce.state instanceof SMSyncInterface)  &&
          (((SMSyncInterface)sce.state).messageType==5) )
    {
      setWaitForInput(false);
    }

    if ((sce.state instanceof SMSyncInterface)  &&
        (((SMSyncInterface)sce.state).messageType==4) )
    {
      lock = sce.state;
      return;
    }

    // Inactive: the event is processed synchronously. Its result, then the completion event, are
    // dispatched before returning.
    if (active == false)
    {
        sce.setEventDispatcher (eventDispatcher);
        Interface result;
        if (lock != null)
        {
          // Once a type-4 event has set the lock, processing is serialized with any other code
          // synchronizing on that same object.
          synchronized (lock)
          {
            result = scp.processStateChangedEvent (sce);
          }
        } 
        else result = scp.processStateChangedEvent (sce);
        if (result != null) dispatchStateChanged (result);
        dispatchStateChanged (completionEvent);

    }
    else
    {
      // Single-slot hand-off. If the previous event has not been taken yet, this one is dropped,
      // not queued.
      synchronized (this)
      {
        if (inputAvailable == false)
        {
          internalSCE = sce;
          inputAvailable = true;
          notifyAll();
        }
      }
    }
  }

  protected synchronized StateChangedEvent getNextStateChangedEvent ()
  {
    // While the slot is empty, waits for notifyAll. Then it takes whatever the slot holds and
    // marks it empty.
    while (inputAvailable == false)
    {
      try
      {  wait ();  }
      catch (Exception e) {e.printStackTrace();}
    }
    StateChangedEvent event = internalSCE;
    inputAvailable = false;
    return event;
  }

  private SMSyncInterface processingComplete = new SMSyncInterface (1);

  /**
   * Order: announce completion, sleep out the period if periodic, then get the next input. It
   * blocks when waitForInput is set. Otherwise it takes pending input if any, or else a freshly
   * stamped tick.
   */
  protected void waitForNextPeriod ()
  {
    dispatchStateChanged (processingComplete);
    dispatchStateChanged (completionEvent);
    if (periodic) super.waitForNextPeriod();
    if (waitForInput)
    {
      localSCE =  getNextStateChangedEvent ();
    }
    else
    if (inputAvailable) localSCE =  getNextStateChangedEvent ();
    else
    {
      tick.timeStampMillis = System.currentTimeMillis();
      localSCE = tick;
    }
  }

  private CompletionInterface completionEvent = new CompletionInterface();


public synchronized boolean running() 
{  
  // An inactive agent has no thread, so it counts as running once start has run setup.
  if (this.active == false) return initialized;
  else
  return super.running();
}

public void setup ()
{
}


/**
 * Runs setup through the initializer and announces the start. An inactive agent gets no thread and
 * returns null; its events are processed in stateChanged.
 */
public synchronized Thread start () 
{
  initializer.setup();
  initialized =true;
  if (active == false)
      dispatchStateChanged (new SMSyncInterface (2));
  else dispatchStateChanged (new SMSyncInterface (2, 1));
  BootStrap bootstrap = new BootStrap (); 
  bootstrap.agent =this;
  if (active == false) return null;
  thread = new Thread (bootstrap);

  startCurrentPeriod = System.currentTimeMillis();
  // Period in milliseconds, e.g. 2 s plus 500,000,000 ns gives 2500 ms.
  periodMillis = (1000L*periodSeconds) + (periodNanos/1000000L);

  thread.start();
  return thread;
};


/**
 * Loops forever. localSCE must already be set by BootStrap or waitForNextPeriod.
 */
public void run()
{
  while (true)
  {
    localSCE.setEventDispatcher (eventDispatcher);
    Interface result;
    if (lock != null)
    {
      synchronized (lock)
      {
        result = scp.processStateChangedEvent (localSCE);
      }
    } 
    else  
    {
      result = scp.processStateChangedEvent (localSCE);
    }
    // Cleared so a processed event is not kept.
    localSCE = null;
    if (result != null) dispatchStateChanged (result);
    waitForNextPeriod();
  }
}

public void setApplicationAgent (ApplicationAgentBase base) 
{
}

  //***************************************************
 
  /** Sends an instance of any kind of Interface.  This is normally
   *  used to provide data to an Operator but can be used to send only
   *  special purpose Interfaces.
   */
public void send (Interface inter)
{  dispatchStateChanged (inter);  }


/**
 * Default processor returns null, so only the completion event follows.
 */
public Interface processStateChangedEvent (StateChangedEvent stateChangedEvent)
{
  return null;
}


/**
 * Returns true if the interface's class matches one of the
 * implementedInterfaces or sysInterfaces.
 */
public boolean dataInterface (Interface fromInterface)
{
  // Matching uses the exact class, so subclasses do not match. Null entries are skipped.
  if (fromInterface == null) 
    return false;
  if (implementedInterfaces != null)
  {
    for (int i=0;i<implementedInterfaces.length;i++)
      if (implementedInterfaces[i] != null && 
          fromInterface.getClass().equals(implementedInterfaces[i].getClass()))
          return true;
  }
  if (sysInterfaces != null)
  {
    for (int i=0;i<sysInterfaces.length;i++)
      if (sysInterfaces[i] != null && 
          fromInterface.getClass().equals(sysInterfaces[i].getClass()))
          return true;
    return false;
  }
  return false;
}

}
