/*
 * Links agents across processes over CORBA. Each instance binds a servant under a hash-based
 * unique name in the naming service, resolves stubs for the names of peer agents added as
 * listeners, and forwards each event it processes to those stubs as a Java-serialized
 * PropagatedStateChangedEvent. Listeners must be added before start, because start calls setup,
 * which binds this agent and then blocks until every recorded listener name resolves.
 */
package mellerix;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.Vector;

import org.omg.CORBA.ORB;

public class CORBAProtocolAgent extends ProtocolAgentBase
implements Initializer
{

  boolean referencesSolved =false;
  boolean referenceSolvedSignal =false;
  Integer referenceSolvedWaiting =new Integer(0);

  protected String ORBInitialHostName;
  public String getORBInitialHostName() { return ORBInitialHostName; }
  public void setORBInitialHostName(String s) { ORBInitialHostName = s; }

  protected int ORBInitialPortNumber;
  public int getORBInitialPortNumber() { return ORBInitialPortNumber; }
  /**
   * Fires a property change with the old and new port numbers boxed as Integer; the value is used
   * only at the next setup, which passes it to ORB.init.
   */
  public void setORBInitialPortNumber(int i) 
  { 
    int temp = ORBInitialPortNumber;
    ORBInitialPortNumber = i;
    firePropertyChange("ORBInitialPortNumber",
                       new Integer (temp), 
                       new Integer (ORBInitialPortNumber) ); 
  }

  Vector listenerRefs = new Vector();
  Vector listenersUniqueName = new Vector();
  String myUniqueName;
  org.omg.CosNaming.NamingContext ncRef;

  public CORBAProtocolAgent()
  {
    addGlobalProperty("ORBINITIALPORTNUMBER");

    // The name is the fixed prefix followed by the decimal hashCode; a peer that adds this agent
    // as a listener records the same string, so both sides look up the same binding.
    myUniqueName = new String (new StringBuffer()
                               .append("CORBAProtocolAgentInterface")
                               .append(Integer.toString(this.hashCode()))
                               .toString());
    try 
    {
      ORBInitialHostName = (InetAddress.getLocalHost()).getCanonicalHostName();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    this.remote = true;
    this.active = true;

    setInitializer(this);
  }

  public void   setup()
  {
    int tries = 0;
    
    try
    {
      // connect CORBA
      ORB orb = ORB.init(new String[] { "-ORBInitialPort", 
                                        Integer.toString(ORBInitialPortNumber), 
                                         "-ORBInitialHost",
                                         ORBInitialHostName}, null);
  
      // create and register a CORBAProtocolAgentServant that forwards to this agent
      CORBAProtocolAgentServant cpa = new CORBAProtocolAgentServant();
      cpa.pa = this;
      orb.connect(cpa);
  
      // solve our own NameServer reference
      ncRef = org.omg.CosNaming.NamingContextHelper.narrow(orb.resolve_initial_references("NameService"));
  
      // bind object to NameServer
      org.omg.CosNaming.NameComponent path = new org.omg.CosNaming.NameComponent(myUniqueName, "");
      org.omg.CosNaming.NameComponent[] pathArray = {path};
      ncRef.rebind(pathArray, cpa);
      System.out.println("Registered me("+myUniqueName+")");
      Thread.sleep(10000);
    }
    catch (Exception ouch)
    {
      ouch.printStackTrace();
      // Without the naming context no listener can be resolved.
      if (ncRef == null) return;
    }

    // solve our listener references, retrying until each one resolves
    int i=0;
    // Names are resolved strictly in order; a name that never gets bound keeps this loop, and so
    // start, blocked forever.
    while (i<listenersUniqueName.size())
    {
      tries=0;
      // tries becomes 1 only after resolve and narrow succeed, so any exception, such as a name
      // not yet bound, leads to a ten-second sleep and another attempt.
      while (tries==0) {
      try
      {
        System.out.print("Narrowing listener("+listenersUniqueName.elementAt(i)+")\r");
        org.omg.CosNaming.NameComponent path =
           new org.omg.CosNaming.NameComponent( (String)listenersUniqueName.elementAt(i) ,"");
        org.omg.CosNaming.NameComponent[] pathObjects = new org.omg.CosNaming.NameComponent[1];
        pathObjects[0] = path;
        org.omg.CORBA.Object obj = ncRef.resolve (pathObjects);
        mellerix.CORBAPA.CORBAProtocolAgentInterface pref = mellerix.CORBAPA.CORBAProtocolAgentInterfaceHelper.narrow (obj);
        listenerRefs.add(pref);
        tries = 1;
      }
      catch (Exception e)
      {
        System.out.print(" Exception("+e+")");
        e.printStackTrace();

        try { Thread.sleep(10000); }
        catch (Exception sleepEx) { ; }
      }
      }
      System.out.print ("\n");
      i++;
    }
  }

/**
 * Thread body for start, where agent is the enclosing instance, so active is read from the same
 * object. When waitForInput is false, one event is taken from the input slot and not kept before
 * run, which then waits for another event.
 */
private class BootStrap implements Runnable {
    public CORBAProtocolAgent agent;

    public void run () {
        if (agent.waitForInput == false ) {
          agent.getNextStateChangedEvent();
        }
        if (active==true) agent.run();
  }

  }


  public void removePropagatedStateChangedListener
      (PropagatedStateChangedListener listener) {
super.removePropagatedStateChangedListener(listener);

if (listener instanceof CORBAProtocolAgent)
{
  listenersUniqueName.removeElement(((CORBAProtocolAgent)listener).myUniqueName);
}


}

public void
    addPropagatedStateChangedListener
    (PropagatedStateChangedListener listener) {
super.addPropagatedStateChangedListener(listener);

// Only CORBAProtocolAgent listeners are resolved remotely, and only by the next setup, so
// listeners added after start get no stub.
if (listener instanceof CORBAProtocolAgent)
{
  listenersUniqueName.addElement(((CORBAProtocolAgent)listener).myUniqueName);
}


}
  public Thread start () {

    BootStrap bootstrap = new BootStrap ();
    bootstrap.agent =this;

referencesSolved = false;
referenceSolvedSignal = false;
    // setup runs on the caller's thread and returns only once all listener names resolve, before
    // any thread is created.
    setup();

    // Both branches start the thread; when inactive it returns null and skips setting the period
    // timing fields.
    if (active==false) 
    {
      thread = new Thread (bootstrap);
      thread.start();
      return null;
    }

    thread = new Thread (bootstrap);

    startCurrentPeriod = System.currentTimeMillis();
    // Seconds and nanoseconds are combined into milliseconds, e.g. 2 s and 500000000 ns give 2000
    // + 500 = 2500; sub-millisecond nanoseconds are truncated.
    periodMillis = (1000L*periodSeconds) + (periodNanos / 1000000L);

    thread.start();

    return thread;
  }

  /**
   * The event's state and timestamp are wrapped with this.toString() as the source, and the same
   * byte array goes to each stub. The state must be Serializable. One try covers the whole loop,
   * so an exception from one stub skips the stubs after it and shows only as a printed stack
   * trace.
   */
  public void dispatchStateChangedPropagation (StateChangedEvent stateChangedEvent) {

    // create PropagatedStateChangedEvent
    PropagatedStateChangedEvent ev = new PropagatedStateChangedEvent
                       (this.toString(), stateChangedEvent.state, stateChangedEvent.timeStampMillis);
    
    try {
      // serialize the event into a byte array
      ByteArrayOutputStream btos = new ByteArrayOutputStream();
      ObjectOutputStream otos = new ObjectOutputStream(btos);
      otos.writeObject(ev);
      byte[] data = btos.toByteArray();

      // send data to listeners
      for (int i=0; i<listenerRefs.size(); i++)
      {
        
        ((mellerix.CORBAPA.CORBAProtocolAgentInterface)listenerRefs.elementAt(i)).CORBAstateChangedPropagation(data);
      }
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }

  public Object   processStateChangedEvent
      (StateChangedEvent stateChangedEvent)
  {

    // propagate data
    dispatchStateChangedPropagation(stateChangedEvent);

    return null;
  }

  /**
   * Blocks for the first event, then loops forever; waitForNextPeriod takes the next event into
   * localSCE. processStateChangedEvent is called directly, not through scp.
   */
  public void run() {
  // wait for the first input event
    localSCE = getNextStateChangedEvent();
    while (true)
    {

      processStateChangedEvent (localSCE);
      waitForNextPeriod();
    }
  }

}
