/*
 * Propagates state-changed events between protocol agents over TCP. Each peer agent registered
 * through setupTypedChannel becomes a TCPAddress. setup starts a server thread that accepts
 * connections and spawns one Receiver per socket, then connects to every listed peer, retrying
 * until each connects, and finally sets initialized and wakes waiting senders.
 * dispatchStateChangedPropagation blocks until that point, serializes the event once and writes
 * the same bytes to every peer. Each Receiver turns every incoming stream into a local, read-only,
 * transmitted event, while peer address changes arrive as "IPAddress" property changes.
 */
package mellerix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class TCPProtocolAgent extends AddressableProtocolAgent implements TypedChannelInitializer, Serializable, Initializer, PropertyChangeListener {
	
	/**
	 * Holds one TCPAddress per peer registered through setupTypedChannel; setup opens a socket and
	 * writer for each entry, and dispatch writes to each entry.
	 */
	Vector listenerAddresses = new Vector();
	/**
	 * Holds the Receiver threads, one per accepted connection, added by the accept loop in setup.
	 */
	public Vector receivers = new Vector();
	
	/**
	 * Reads events from one accepted socket on its own thread until a read or cast fails.
	 */
	static class Receiver extends Thread implements Serializable {
		Socket socket;
		private final TCPProtocolAgent owner;
		
		public Receiver(TCPProtocolAgent owner, Socket sock) {
			this.owner = owner;
			this.socket = sock;
		}
		
		public void run() {
			try {
				BufferedInputStream is = new BufferedInputStream(socket.getInputStream());
				
				while (true) {										
					// each event is a complete serialization stream; read it straight from the socket
					ObjectInputStream ois = new ObjectInputStream(is);
					PropagatedStateChangedEvent psce = (PropagatedStateChangedEvent)ois.readObject();	
					
					// The received state is rewrapped with this Receiver as source and the carried
					// timestamp, then flagged as transmitted and made read-only before the owner
					// dispatches it locally.
					StateChangedEvent sce2 = new StateChangedEvent(this, psce.state, psce.timeStampMillis);
					sce2.transmitted = true;					
					((Interface)sce2.state).setWrite(false);
					((Interface)sce2.state).setRead(true);
					owner.dispatchStateChanged(sce2);										
					 
				}
			} catch (Exception e) {
				// Any failure, including the peer closing the socket, ends this Receiver's loop
				// and thread for good; nothing reconnects.
				e.printStackTrace();
			}
		}
	}
	
	ServerSocket ss;
	
	/**
	 * Holds per-peer connection data: ipAddress and port come from the peer agent and
	 * propertyChange can update them, while setup fills in socket and writer.
	 */
	class TCPAddress implements Serializable {
		public int port;
		public String ipAddress; 		
		public Socket socket;
		public BufferedOutputStream writer;		
		public TCPProtocolAgent pa;
		
		public TCPAddress(TCPProtocolAgent pa, String ipAddress, int port) { 
			this.port = port;
			this.ipAddress = ipAddress;
			this.pa = pa;
		}		
	}		
	
	/**
	 * The agent acts as its own typed-channel initializer and initializer, negotiates a port
	 * number, and is marked active and remote.
	 */
	public TCPProtocolAgent() { 		
		this.setTypedChannelInitializer(this);
		AddressableProtocolAgent.negotiatePortNumber(this);
		this.setInitializer(this);
		this.setActive(true);
		this.remote = true;
		this.allAtOnce = false;
	}
	
	/**
	 * Only TCPProtocolAgent peers are recorded; their address is copied now, and this agent then
	 * listens for later IPAddress changes of that peer. Registering the same peer twice adds a
	 * second entry.
	 */
	public void setupTypedChannel(TypedChannelInitializer tci) {
		if (tci instanceof TCPProtocolAgent) {
			TCPProtocolAgent tmp = (TCPProtocolAgent)tci;			
			listenerAddresses.add(new TCPAddress(tmp, tmp.getIPAddress(), tmp.getPortNumber()));
			
			tmp.addPropertyChangeListener("IPAddress", this);
		}		
	}
	
	/**
	 * Removes only the first entry whose agent equals tci and stops listening to that peer;
	 * unmatched or non-TCP arguments are ignored.
	 */
	public void removeTypedChannel(TypedChannelInitializer tci) {
		if (tci instanceof TCPProtocolAgent) {
			TCPProtocolAgent tmp = (TCPProtocolAgent)tci;			
			for (int i = 0; i < listenerAddresses.size(); i++) {
				TCPAddress address = (TCPAddress)listenerAddresses.get(i);
				if (address.pa.equals(tci)) {
					listenerAddresses.remove(address);
					tmp.removePropertyChangeListener(this);
					return;
				}
			}	
		}		
	}

	/**
	 * Sets up the TCPProtocolAgent. Listens for and makes connections.
	 */
	public void setup() {
		try {
			// The outer thread lets setup return at once; it starts the listener, connects to
			// peers, then signals initialized.
			Thread t = new Thread(new Runnable() {
				public void run() {
					Thread t_ = new Thread(new Runnable() {
						public void run() {
							// listen
							try {
								// Listens on this agent's negotiated port; an exception here or in
								// accept ends listening silently.
								ss = new ServerSocket(getPortNumber());
								while (true) {
									Socket s = ss.accept();
									Receiver r = new Receiver(TCPProtocolAgent.this, s);
									receivers.add(r);									
									r.start();
								}
							} catch (Exception ex) {}
						}
					});
					t_.start();
																				
					// connect, retrying until each listener is reachable
					for(int i = 0; i < listenerAddresses.size(); i++) {
						boolean connected = false;
						// Retries with no delay until the peer accepts, so initialized is not set
						// while any listed peer is unreachable.
						while (!connected) {
							try {
								TCPAddress ta = (TCPAddress)listenerAddresses.get(i);
								ta.socket = new Socket(ta.ipAddress, ta.port);
								ta.writer = new BufferedOutputStream(ta.socket.getOutputStream());								
								connected = true;
							} catch (Exception e) {
							}				
						}											
					}
															
					// The flag is set and notified under the agent's own monitor, the same lock
					// dispatchStateChangedPropagation waits on.
					synchronized(TCPProtocolAgent.this) {
						initialized = true;
						TCPProtocolAgent.this.notifyAll();
					}					
				}				
			});
			t.start();						
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	boolean initialized = false;
	
	PropagatedStateChangedEvent psce;
	
	/**
	 * Blocks the caller until setup has connected to all peers. The flag is checked again inside
	 * the lock so that a notify between the first check and wait is not missed.
	 */
	protected void dispatchStateChangedPropagation(StateChangedEvent sce) {		
		if (!initialized) {
			synchronized(this) {
				if (!initialized) {
					try {
						wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		try {
		
			psce = new PropagatedStateChangedEvent(toString(), sce.state, 0L);
					
			Socket s = null;
			
			// Serializing once into memory gives every peer identical bytes, each batch starting
			// with its own stream header, which matches the Receiver opening a new
			// ObjectInputStream per event.
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bo);
			oos.writeObject(psce);
			
			oos.flush();
			
			byte tmp[] = bo.toByteArray();						
			for (int i = 0; i < listenerAddresses.size(); i++) {
				try {
					TCPAddress ta = (TCPAddress)listenerAddresses.get(i);					
					// A failed write to one peer is ignored and the loop moves on to the next.
					ta.writer.write(tmp, 0, tmp.length);						
					ta.writer.flush();
				} catch (Exception e) {}				
			}	
			
		} catch (Exception e) {e.printStackTrace();}		
	}
		
	/**
	 * Updates the stored ip and port of the matching peer; an already open socket is kept, so only
	 * connections opened later use the new address. Other properties go to the superclass.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		if (pce.getPropertyName().equals("IPAddress") && pce.getSource() instanceof TCPProtocolAgent) {
			TCPProtocolAgent tci = (TCPProtocolAgent)pce.getSource();									
			System.out.println(this + ": propertyChange(IPAddress): ipAddress(" + tci.getIPAddress() + ")");
			for (int i = 0; i < listenerAddresses.size(); i++) {
				TCPAddress address = (TCPAddress)listenerAddresses.get(i);
				if (address.pa.equals(tci)) {
					address.ipAddress = tci.getIPAddress();
					address.port = tci.getPortNumber();
					return;
				}
			}
			return;
		}
		super.propertyChange(pce);
	}
	
}
