/*
 * Gives the same multicast state sharing as SMCProtocolAgent, but as a ProtocolAgentBase that
 * registers itself as its own Initializer and sends nothing on a timer. setup joins the group and
 * starts the Receiver; a datagram goes out only when dispatchStateChangedPropagation is called,
 * carrying that event's state stamped with the current time. Inbound datagrams are decoded and
 * filtered by the Receiver with the same class and echo checks before reaching
 * stateChangedPropagation. Address and port are global properties whose setters fire property
 * changes; the port is bound once by setup for receiving and read again at each send.
 */
package mellerix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class SMCProtocolAgentBase extends mellerix.ProtocolAgentBase implements java.io.Serializable, Initializer {

	String addrString = "224.111.11.1";
	int port = 1234;
	/**
	 * Multicast time-to-live for each send; 1 keeps packets on the local network segment.
	 */
	byte ttl = 1;
	MulticastSocket socket;
	InetAddress maddr;
	byte[] buf;
	Receiver receive;

	/**
	 * Fires an IP_Address change; a group already joined in setup is not left or rejoined, while
	 * later sends use the new address.
	 */
	public void setIP_Address(String addr){
		String old = addrString;
		this.addrString = addr;
		firePropertyChange("IP_Address",old,this.addrString);
		System.out.println("SMCProtocolAgentBase: Setting the IP address...");
	}

	public String getIP_Address(){
		return addrString;
	}

	/**
	 * Fires a Port change; the receiver stays on the port it bound in setup, so both sides must be
	 * set before setup.
	 */
	public void setPort(int p){
		int old = port;
		port = p;
		firePropertyChange("Port", new Integer(old), new Integer(p));
	}

	public int getPort(){
		return this.port;
	}

	public SMCProtocolAgentBase() {
		super();
		setInitializer((Initializer)this);
		setActive(true);

		// Global property names differ in case from the IP_Address and Port names used in the
		// property-change events.
		addGlobalProperty("IP_ADDRESS");
		addGlobalProperty("PORT");

		allAtOnce = true;
		remote = true;
		System.out.println("SMCProtocolAgent: Constructing new SMCProtocolAgentBase");

	}
	
	/*****************************************************
	 * Joins the multicast group and starts the receiver.
	 *******************************************************/

	public void setup() {

		System.out.println("********** \n\nSMCProtocolAgentBase:setup() running\n*******");

		try { 
			socket = new MulticastSocket(port);
			socket.joinGroup(InetAddress.getByName(addrString));
			receive = new Receiver(socket, this);
			receive.listen();	
		} catch (Exception e) {
			// On failure setup still goes on to mark the agent running, only with no receiver.
			System.out.println("!ERROR! - SMCProtocol failed to start receiver.");
			e.printStackTrace();
		}

		systemlog("SMCProtocolAgentBase: Running...");
		running = true;
		sce = new StateChangedEvent(this, localState, localStateTimeStamp);
		psce = new PropagatedStateChangedEvent(this, localState, localStateTimeStamp);
	
	}


	protected void dispatchStateChangedPropagation(StateChangedEvent sce) {
		if (sce.transmitted) return;
		System.out.println("SMC: receiving stateChanged event");

		// Unlike SMCProtocolAgent, sends the incoming event's state with a fresh timestamp rather
		// than localState; the toString source lets the Receiver drop this agent's echoes.
		PropagatedStateChangedEvent propagate = new PropagatedStateChangedEvent(toString(), sce.state, System.currentTimeMillis());
		synchronized(propagationListeners) {
			int sentCount = 0;
			eventlog("SMCProtocolAgentBase: stateChangedPropatation to "+propagationListeners.size());
			try {
				// address of the multicast group
				InetAddress imaddr = InetAddress.getByName(addrString);
				// send data over multicast socket
				MulticastSocket ms = new MulticastSocket(port);
				// A fresh socket on the receiver's port per send; MulticastSocket enables address
				// reuse so both can bind, and finally closes it even if send throws.
				try {
					ms.send(toPacket(propagate, imaddr, port), ttl);
				} finally {
					ms.close();
				}
				// Reached only when send did not throw; a null packet from toPacket makes send
				// throw.
				sentCount++;
			} catch(Exception ex) {
				System.out.println("!ERROR! SMCProtocolAgentBase: Packet not sent - ["+ex+"]");
				ex.printStackTrace();
			}
		}
	}


	/**
	 * p must be a PropagatedStateChangedEvent, or the logging cast throws and null is returned;
	 * the datagram holds the full Java serialization of p.
	 */
	public DatagramPacket toPacket(Object p, InetAddress addr, int port){
		try{
			ByteArrayOutputStream baos = null;
			ObjectOutputStream oos = null;
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			
			System.out.println(this+"++ Packet Contents: ["+((PropagatedStateChangedEvent)p).state+"]");

			oos.writeObject(p);
			oos.flush();
			byte[] buf = baos.toByteArray();
			return new DatagramPacket(buf, buf.length, addr, port);
		}catch(Exception ex2){
			System.out.println("!ERROR! - Packet cannot be created - ["+ex2+"]");
			ex2.printStackTrace();
			return null;
		}
	}


	/**
	 * Reads from the start of the backing array regardless of the packet's length; any failure,
	 * including a payload of another type, returns null.
	 */
	public Object fromPacket(DatagramPacket q){
		try{ 
			Object obj = new Object();
			ByteArrayInputStream bais = new ByteArrayInputStream(q.getData());
			ObjectInputStream ois = new ObjectInputStream(bais);
			obj = ois.readObject();
			ois.close();
			debug("- Packet Contents: ["+((PropagatedStateChangedEvent)obj).state+"]");
			return obj;
		}catch(Exception ex2){
			System.out.println("!ERROR! - Datagram packet cannot be translated. ["+ex2+"]");
			ex2.printStackTrace();
			return null;
		}
	}


	/**
	 * Loops on the joined socket, forwarding only states of this agent's interface class that came
	 * from another agent.
	 */
	public class Receiver extends Thread implements Serializable { 
		MulticastSocket s;
		SMCProtocolAgentBase pa;
		int portnum;
		DatagramPacket dp;
		byte[] buf;

		public Receiver(MulticastSocket sok, SMCProtocolAgentBase a){ 
			System.out.println("SMCProtocolAgentBase: Constructing a Receiver...");
			this.s=sok;
			this.pa=a;
			buf = new byte[4096];
			dp = new DatagramPacket(buf, buf.length);
		}

		public void listen(){
			System.out.println("SMCProtocolAgentBase: listening...");
			// Runs this Receiver's run on a new wrapper thread, not the Receiver thread itself.
			new Thread(this).start();
		}
			
		public void run(){
			systemlog("SMCProtocol: Reciever started...");

			System.out.println("SMCProtocol: Starting the run function");

			while(s!=null){
				try{				
					// Rebuilt each round because receive shrinks the packet length to the last
					// datagram; datagrams over 4096 bytes are cut off and fail to decode.
					buf = new byte[4096];
					dp = new DatagramPacket(buf, buf.length);
					s.receive(dp);
					// A null from fromPacket makes the next line throw, which the catch prints
					// before the next receive.
					PropagatedStateChangedEvent psce = (PropagatedStateChangedEvent)pa.fromPacket(dp);


					// Exact class match, so subclasses of the agent's interface class are dropped
					// too.
					if(psce.state.getClass().equals(pa.getInterface().getClass())){

						// Matching source text means this agent's own multicast came back to it.
						if(!pa.toString().equals(psce.getSource())){
							if( !psce.transmitted ) { 
								Object state = psce.state;
								eventlog("SMC["+getInterface().getClass().getName()+"]: Reveiver: propagating state, source = "+psce.getSource()+" state = "+psce.state+" pa="+pa+" trans="+psce.transmitted);
								// Marked before handing on, so it reads as already sent from here
								// on.
								psce.transmitted = true;
								pa.stateChangedPropagation(psce);
							}
						}else{
							eventlog("SMC["+getInterface().getClass().getName()+"]:  Receiver: killing echo packet.");
						}
					}else{
						eventlog("SMC["+getInterface().getClass().getName()+"]:  Receiver: killing unrecognized interface ["+psce.state.getClass()+"]");
					}

				}catch(Exception ex) {
					System.out.println("!ERROR! - SMCProtocolAgentBase - failed to resolve received packet. ["+ex+"]");
					ex.printStackTrace();
				}
			}
			s.close();
		}
	}

}
