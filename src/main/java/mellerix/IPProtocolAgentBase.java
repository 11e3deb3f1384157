/*
 * Carries state-change events between two agents over UDP, with one serialized event in each
 * datagram. setupTypedChannel gives a pair of agents mirrored ports, and setup binds the receive
 * port and starts a Receiver thread. dispatchStateChangedPropagation sends to the peer's port, and
 * the Receiver decodes each packet, drops mismatched and echoed ones, and delivers the rest. Ports
 * must be assigned before setup runs.
 */
package mellerix;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class IPProtocolAgentBase extends ProtocolAgentBase implements java.io.Serializable,
Initializer {
  
  /** The input constant.
   */
  static final int INPUT = 0;
  
  /** The output constant.
   */
  static final int OUTPUT = 1;
  
  /** The ports used
   */
  int[] ports = null;
  
  /** The local address of the machine.  Defaults to "localhost";
   */
  String localAddress = "localhost";
  
  /** The time to live of the machine.  Defaults to 1;
   */
  byte ttl = 1;
  
  /**
   * Bound to ports[0] in setup; the Receiver reads from it and outgoing events are sent through it
   * too.
   */
  DatagramSocket socket;
  
  InetAddress maddr;
  
  byte[] buf;
  
  Receiver receive;
  
  /**
   * Shared by every agent in the JVM, and each getPortPair call takes the next two values, e.g.
   * {1234, 1235} and then {1236, 1237}.
   */
  static int currentPort = 1234;
  
  static public synchronized int[] getPortPair() {
    return new int[] {currentPort++,currentPort++};
  }
  
  /**
   * Receive loop for one socket: owner is used only for logging and pa for decoding and delivery,
   * and setup passes the same agent as both.
   */
  static public class Receiver extends Thread implements Serializable {
    DatagramSocket socket;
    
    IPProtocolAgentBase pa;
    
    int portnum;
    
    DatagramPacket dp;
    
    byte[] buf;
    
    // the agent that owns this receiver; used for logging
    private final IPProtocolAgentBase owner;
    
    public Receiver(IPProtocolAgentBase owner,DatagramSocket socket,IPProtocolAgentBase pa) {
      this.owner = owner;
      this.socket = socket;
      this.pa = pa;
      this.buf = new byte[4096];
      this.dp = new DatagramPacket(buf,buf.length);
    }
    
    public void listen() {
      Thread t = new Thread(this);
      t.start();
    }
    
    public void run() {
      owner.systemlog("IPProtocol: Reciever started...");
      // Runs while socket is non-null; a failed receive or decode, including a null from
      // fromPacket, is printed and the next packet is read.
      while (socket!=null) {
        try {
          // A fresh buffer each round keeps the packet just delivered from being overwritten;
          // datagrams over 4096 bytes are truncated to this size.
          buf = new byte[4096];
          dp = new DatagramPacket(buf,buf.length);
          socket.receive(dp);
          PropagatedStateChangedEvent psce =
            (PropagatedStateChangedEvent) pa.fromPacket(dp);
          // make sure the event is directed at the correct  protocol
          if (!psce.state.getClass().equals(pa.getInterface().getClass())) {
            owner.eventlog("SMC["+
              owner.getInterface().getClass().getName()+
              "]:  Receiver: killing unrecognized interface ["+
              psce.state.getClass()+
              "]");
            continue;
          }
          // check to make sure that we're not getting our own packet...
          if (pa.toString().equals(psce.getSource())) {
            owner.eventlog("SMC["+
              owner.getInterface().getClass().getName()+
              "]:  Receiver: killing echo packet.");
            continue;
          }
          if (!psce.transmitted) {
            owner.eventlog("SMC["+owner.getInterface().getClass().getName()+"]:"+
              " Reveiver: propagating state, source = "+
              psce.getSource()+
              " state = "+
              psce.state+
              " pa=" +
              pa+
              " trans="+
              psce.transmitted);
            // Marking it transmitted makes dispatchStateChangedPropagation skip it, so a received
            // state is not sent straight back out.
            psce.transmitted = true;
            pa.stateChangedPropagation(psce);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      socket.close();
    }
  }
  
  /**
   * If neither agent has ports, this one takes a new pair such as {1234, 1235} and the peer gets
   * {1235, 1234}, so each one's receive port (index 0) is the other's send port (index 1). If only
   * one has ports, the other gets the mirror; if both do, nothing changes.
   */
  public void setupTypedChannel(TypedChannelInitializer tci) {
    if (!(tci instanceof IPProtocolAgentBase)) return;
    IPProtocolAgentBase pa = (IPProtocolAgentBase) tci;
    // already setup
    if (this.ports!=null&&pa.ports!=null) return;
    if (this.ports==null&&pa.ports==null) {
      this.ports = IPProtocolAgentBase.getPortPair();
      pa.ports = new int[2];
      pa.ports[0] = this.ports[1];
      pa.ports[1] = this.ports[0];
      return;
    }
    if (this.ports!=null) {
      pa.ports = new int[2];
      pa.ports[0] = this.ports[1];
      pa.ports[1] = this.ports[0];
      return;
    }
    this.ports = new int[2];
    this.ports[0] = pa.ports[1];
    this.ports[1] = pa.ports[0];
  }
  
  /**
   * Registers itself as its own typed-channel initializer and its own initializer.
   */
  public IPProtocolAgentBase() {
    super();
    setTypedChannelInitializer(this);
    setInitializer(this);
    setActive(true);
    remote=true;
    allAtOnce=false;
  }
  
  /**
   * A failed bind, including one caused by unset ports, is printed and the agent is still marked
   * running.
   */
  public void setup() {
    try {
      socket = new DatagramSocket(ports[0]);
      receive = new Receiver(this,socket,this);
      receive.listen();
    } catch (Exception e) {
      e.printStackTrace();
    }
    systemlog("SMCProtocolAgentBase: Running...");
    running = true;
    sce = new StateChangedEvent(this, localState, localStateTimeStamp);
    psce = new PropagatedStateChangedEvent(this, localState, localStateTimeStamp);
  }
  
  protected void dispatchStateChangedPropagation(StateChangedEvent sce) {
    
    if (sce.transmitted) return;
    int i = 0;
    eventlog("SMC: receiving stateChanged event");
    // The timestamp is fixed at 0, and the source string is what the peer's Receiver uses to spot
    // echoes.
    PropagatedStateChangedEvent psce = new PropagatedStateChangedEvent(this.toString(), sce.state, 0L);
    eventlog("SMCProtocolAgent: stateChangedPropatation to "+ propagationListeners.size() );
    
    try {
      InetAddress group = InetAddress.getByName(localAddress);
      
      socket.send(this.toPacket(psce,group,ports[1]));
      debug("Sent from port: "+socket.getLocalPort()+" to: "+(ports[1]));
      i++;
      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Uses Java object serialization to build one datagram; it returns null if writing fails, for
   * example for a non-Serializable object.
   */
  public  DatagramPacket toPacket(Object o, java.net.InetAddress address, int port) {
    try {
      java.net.InetAddress addr = null;
      java.net.DatagramPacket ret = null;
      java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
      java.io.ObjectOutputStream oos = new java.io.ObjectOutputStream(baos);
      oos.writeObject(o);
      oos.flush();
      byte[] data = baos.toByteArray();
      ret = new java.net.DatagramPacket(data,data.length,address,port);
      return ret;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Reads one object from the start of the buffer and ignores any trailing bytes; it returns null
   * on any failure.
   */
  public Object fromPacket(DatagramPacket dp) {
    try {
      Object o = new Object();
      java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(dp.getData());
      java.io.ObjectInputStream ois = new java.io.ObjectInputStream(bais);
      o = ois.readObject();
      ois.close();
      return o;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Wires src to sm0 to pa0, then UDP to pa1, then sm1 to sink; both interfaces share one Coupler
   * scope, and each agent lists the other as a propagation listener.
   */
  public static void main(String[] args) {
    IPProtocolAgentBase pa0 = new IPProtocolAgentBase();
    IPProtocolAgentBase pa1 = new IPProtocolAgentBase();
    StateManagerBase sm0 = new StateManagerBase();
    StateManagerBase sm1 = new StateManagerBase();
    TestSource src = new TestSource();
    TestSink sink = new TestSink();
    
    src.setPeriodic(true);
    sink.setActive(true);
    src.addStateChangedListener(sm0,src.getInterfaces()[0]);
    sm1.addStateChangedListener(sink,sink.getInterfaces()[0]);
    
    sm0.addStateChangedListener(pa0,src.getInterfaces()[0]);
    pa1.addStateChangedListener(sm1,sink.getInterfaces()[0]);
    pa0.interfaze = src.getInterfaces()[0];
    pa1.interfaze = sink.getInterfaces()[0];
    Coupler channel = new Coupler();
    pa0.interfaze.addToScope(channel);
    pa1.interfaze.addToScope(channel);
    pa0.addPropagatedStateChangedListener(pa1);
    pa1.addPropagatedStateChangedListener(pa0);
    pa0.start();
    pa1.start();
    Thread t2 = sink.start();
    Thread t1 = src.start();
    try {
      t1.join();
      t2.join();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
}
