/*
 * Shares an agent's local state with peers over IP multicast by serializing events into UDP
 * datagrams. run joins the group and starts a Receiver thread, then loops forever, each period
 * handing the current local state to dispatchStateChangedPropagation, which serializes a
 * PropagatedStateChangedEvent through toPacket and sends it from a short-lived socket. The
 * Receiver decodes each datagram with fromPacket, drops echoes of this agent's own packets and
 * states of a different interface class, and passes the rest to stateChangedPropagation. Sender
 * and receiver must agree on addrString and port; the receiver binds them once in run, while each
 * send reads them again.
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

public class SMCProtocolAgent extends ProtocolAgent implements Serializable {

	String addrString = "224.111.11.1";
	int port = 1234;
	/**
	 * Multicast time-to-live passed to every send; 1 keeps packets on the local network segment.
	 */
	byte ttl = 1;
	MulticastSocket socket;
	InetAddress maddr;
	byte[] buf;
	Receiver receive;

	/**
	 * Unlike setPort, fires no property change; the group joined in run is kept, while later sends
	 * use the new address at once.
	 */
	public void setIP_Address(String addr){
		this.addrString = addr;
	}
	
	public String getIP_Address(){
		return addrString;
	}
	
	public void setPort(int p){
		int old = port;
		port = p;
		firePropertyChange("Port", new Integer(old), new Integer(p));
	}
	
	public int getPort(){
		return this.port;
	}

	public SMCProtocolAgent() {
		super();
	}


	public void run() {
		try { 
			socket = new MulticastSocket(port);
			socket.joinGroup(InetAddress.getByName(addrString));
			receive = new Receiver(socket, this);
			receive.listen();	
		} catch (Exception e) {
			errorlog("!ERROR! - SMCProtocol failed to start receiver.");
		}

		systemlog("SMCProtocolAgent: Running...");
		running = true;
		sce = new StateChangedEvent(this, localState, localStateTimeStamp);
		psce = new PropagatedStateChangedEvent(this, localState, localStateTimeStamp);
	
		while(true) { 	
			try { 
				// periodNanos is turned into milliseconds, so 500000000 gives a 500 ms pause; an
				// interrupted sleep just starts the next round early.
				Thread.sleep(periodNanos / 1000000);
			} catch (Exception ex) {}

			if (localState != null) {
				// The event built before the loop is reused and only its state is refreshed; it
				// was built untransmitted, so the dispatch below does not skip it.
				sce.state = localState;
				eventlog("SMCProtocolAgent "+this+" : Dispatching localstate ...");
				dispatchStateChangedPropagation(sce);
			}
		}
	}

	protected void dispatchStateChangedPropagation(StateChangedEvent sce) {
		// Events already marked transmitted are not multicast again.
		if (sce.transmitted) return;
		eventlog("SMC: receiving stateChanged event");

		// The source is this agent's toString text, which the Receiver compares against to drop
		// its own echoes; the payload is localState, not the incoming event's state.
		PropagatedStateChangedEvent propagate = new PropagatedStateChangedEvent(toString(), localState, localStateTimeStamp);
		systemlog("dispatchStateChangedPropagation: setting source to "+propagate.getSource() + " state = "+propagate.state);

		synchronized(propagationListeners) {
			int sentCount = 0;
			eventlog("SMCProtocolAgent: stateChangedPropatation to "+propagationListeners.size());
			try {
				// address of the multicast group
				InetAddress imaddr = InetAddress.getByName(addrString);
				// send data over multicast socket
				MulticastSocket ms = new MulticastSocket(port);
				// A fresh socket on the receiver's port for each send; MulticastSocket enables
				// address reuse so both can bind, and finally closes it even when send throws.
				try {
					// If toPacket returned null, send throws and the catch below logs it.
					ms.send(toPacket(propagate, imaddr, port), ttl);
					debug("Sent from port: " + ms.getLocalPort() + " to: " + port);
					sentCount++;
				} finally {
					ms.close();
				}
			} catch(Exception ex) {
				errorlog("!ERROR! SMCProtocolAgent: Packet not sent - ["+ex+"]");
			}
		}
	}


	/**
	 * p must be a PropagatedStateChangedEvent, or the debug cast throws and null is returned; the
	 * datagram holds the whole Java serialization of p, addressed to addr and port.
	 */
	public DatagramPacket toPacket(Object p, InetAddress addr, int port){
		try{
			ByteArrayOutputStream baos = null;
			ObjectOutputStream oos = null;
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			
			debug("++ Packet Contents: ["+((PropagatedStateChangedEvent)p).state+"]");

			oos.writeObject(p);
			oos.flush();
			byte[] buf = baos.toByteArray();
			return new DatagramPacket(buf, buf.length, addr, port);
		}catch(Exception ex2){
			errorlog("!ERROR! - Packet cannot be created - ["+ex2+"]");
			return null;
		}
	}


	/**
	 * Deserializes from the start of the packet's backing array, ignoring its length; a decode
	 * failure, or a payload that is not a PropagatedStateChangedEvent, yields null.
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
			errorlog("!ERROR! - Datagram packet cannot be translated. ["+ex2+"]");
			return null;
		}
	}

	/**
	 * Loops on the joined socket, decoding each datagram and forwarding only states of this
	 * agent's interface class that came from another agent.
	 */
	public class Receiver extends Thread implements Serializable { 
		MulticastSocket s;
		SMCProtocolAgent pa;
		int portnum;
		DatagramPacket dp;
		byte[] buf;

		public Receiver(MulticastSocket sok, SMCProtocolAgent a){ 
			this.s=sok;
			this.pa=a;
			buf = new byte[4096];
			dp = new DatagramPacket(buf, buf.length);
		}

		public void listen(){
			// Runs this Receiver's run on a new wrapper thread instead of starting the Receiver
			// thread itself.
			new Thread(this).start();
		}
			
		public void run(){
			systemlog("SMCProtocol: Reciever started...");
			while(s!=null){
				try{				
					// Fresh buffer and packet each round, because receive shrinks a packet's
					// length to the datagram it got; datagrams over 4096 bytes are cut off and
					// fail to decode.
					buf = new byte[4096];
					dp = new DatagramPacket(buf, buf.length);
					s.receive(dp);
					// A null from fromPacket makes the next line throw, which the catch logs
					// before waiting for the next datagram.
					PropagatedStateChangedEvent psce = (PropagatedStateChangedEvent)pa.fromPacket(dp);


					// Exact class match with this agent's interface object, so subclasses are
					// dropped as well.
					if(psce.state.getClass().equals(pa.getInterface().getClass())){

						// A source equal to this agent's own toString marks its own multicast
						// looped back to it.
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
					errorlog("!ERROR! - SMCProtocolAgent - failed to resolve received packet. ["+ex+"]");
				}
			}
			s.close();
		}
	}

}
