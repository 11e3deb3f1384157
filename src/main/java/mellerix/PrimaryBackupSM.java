package mellerix;

/**
 * Primary Backup SM
 * Implements primary backup fault tolerance.
 * <p>
 * As a client, it elects a primary among the replicas when none is known,
 * forwards requests and starts a timer that forgets the primary if no
 * response arrives in time.
 * <p>
 * As a server replica, it passes events to the component only while it is the primary.
 * 
 */

public class PrimaryBackupSM extends StateManagerBase {

    /**
     * Resolved once. A missing class surfaces as NoClassDefFoundError during class initialization.
     */
    public static transient Class dimensionClass = PrimaryBackupSM.faultToleranceDimensionClass != null ? PrimaryBackupSM.faultToleranceDimensionClass : (PrimaryBackupSM.faultToleranceDimensionClass = PrimaryBackupSM.classForName("timeweaver.dimensions.FaultToleranceDimension"));

	static Class faultToleranceDimensionClass;

	// used to indicate that this primary backup is being used as a client
	// so it just dispatches it to a connected entity and waits for a response
	boolean client = false;
	public void setClient(boolean state) {
		client = state;
	}
	public boolean getClient() {
		return client;
	}

	boolean clientInput = false;
	public void setClientInput(boolean state) {
		clientInput = state;
	}
	public boolean getClientInput() {
		return clientInput;
	}

	//REPLICA ID:
	int replicaID = 0; //primary backup list coordination
	public void setReplicaID(int id) {
		replicaID = id;
	}
	public int getReplicaID() {
		return replicaID;
	}
	//TIMEOUT:
	long timeoutMillis = 1000L;

	public void setTimeOutMillis(long time) {
		timeoutMillis = time;
	}

	public long getTimeOutMillis() {
		return timeoutMillis;
	}
	
	Interface[] syncinterfaces = new Interface[] {
		new PrimaryResponseReceived(),
		new PrimaryCandidacy(),
		new PrimaryElectionResult(),
		new PrimaryElectionRequest()
	};

	public PrimaryBackupSM() {
		super();

		// Primary Backup settings:
		addGlobalProperty("REPLICAID");
		addGlobalProperty("CLIENT");
		addGlobalProperty("CLIENTINPUT");
		addGlobalProperty("TIMEOUTMILLIS");
	}

	public Interface[] getSynchronizationInterfaces() {
		return syncinterfaces;
	}

	/**
	 * -1 means no primary is known. The client sets it from the first candidacy, and the timer
	 * resets it on timeout.
	 */
	public int primaryID = -1;
	StateChangedEvent savedResponse = null;
	Interface savedEvent = null;
	public Boolean[] cancelTimer = new Boolean[1];
	TimerThread timer = null;
	public Thread timerThread[] = null;

	boolean primary = false;

    public Interface processStateChangedEvent(StateChangedEvent e) {
		Interface out = null;
		
		//COMPONENT IS CLIENT:
		if (client) {
			//COMPONENT SENT PRIMARY BACKUP A REQUEST:
			if (clientInput) {
				// Announces a pending request with a write-only PrimaryResponseReceived, then
				// forwards the original event. Nothing is returned.
				if (!(e.state instanceof SMSyncInterface)) {
				// NOT A SMSYNCINTERFACE
					PrimaryResponseReceived prs = new PrimaryResponseReceived();
					prs.setWrite(true); //request is being made
					prs.setRead(false); //a response is not yet available
					super.dispatchStateChanged(new StateChangedEvent(this, prs, System.currentTimeMillis()));
					super.dispatchStateChanged(new StateChangedEvent(this, e.state, System.currentTimeMillis()));
				}
			//COMPONENT RECEIVED A RESPONSE FROM PRIMARY BACKUP
			} else {
				if (e.state instanceof PrimaryCandidacy) {
					boolean new_primary = false;
					// Only the first candidacy after a reset is adopted. Later candidates receive
					// a result naming the same primary.
					if (primaryID == -1) {
						primaryID = ((PrimaryCandidacy)e.state).replicaID;
						new_primary = true;
					}
					PrimaryElectionResult per = new PrimaryElectionResult();
					per.electedPrimaryID = primaryID;
					super.dispatchStateChanged(new StateChangedEvent(this, per, System.currentTimeMillis()));
					// The held request is replayed once, only after the first election.
					if ((new_primary) && (savedEvent != null)) {
						super.dispatchStateChanged(new StateChangedEvent(this, savedEvent, System.currentTimeMillis()));
						savedEvent = null;
					}
				} else if (e.state instanceof PrimaryResponseReceived) {
					//if the timer thread is running, cancel it:
					if (timer != null)
						timer.cancel();
					timer = null;
				} else if (!(e.state instanceof SMSyncInterface)) {
					// With no primary, only the latest request is held. An earlier held request is
					// overwritten. An election is started and null is returned.
					if (primaryID == -1) {
						savedEvent = (Interface)e.state;
						PrimaryElectionRequest per = new PrimaryElectionRequest();
						super.dispatchStateChanged(new StateChangedEvent(this, per, System.currentTimeMillis()));
						return out; //nothing dispatched for response
					}

					// Only one timer runs. Each forwarded request cancels the old one and restarts
					// the countdown.
					if (timer != null) 
						timer.cancel();
					timer = new TimerThread(this, this);
					timer.start();//start timer thread in order to detect
					//any failure by the primary replica.
					out = (Interface)e.state;
				}
			}		
		} else {
			//COMPONENT IS SERVER:
			if (!(e.state instanceof SMSyncInterface)) {	
				if (primary) out = (Interface)e.state; //only the primary interfaces with the component
			} else {
				if (e.state instanceof PrimaryElectionRequest) {
					// An election request demotes this replica until a result names its ID.
					primary = false;
					//reply to the client with a PrimaryCandidacy
					PrimaryCandidacy pc = new PrimaryCandidacy();
					pc.replicaID = replicaID;
					super.dispatchStateChanged(new StateChangedEvent(this, pc, System.currentTimeMillis()));
				} else if (e.state instanceof PrimaryElectionResult) {
					if (((PrimaryElectionResult)e.state).electedPrimaryID == replicaID)
						primary = true;
					else	
						primary = false;
				}
			}
		} 
 		return out;
	}
	
   static Class classForName(String name) {
		 try {
			 return(Class.forName(name));
		 } catch (ClassNotFoundException cnfe) {
			 throw new NoClassDefFoundError(cnfe.getMessage());
		 }
	 }
   static class TimerThread extends Thread {
		PrimaryBackupSM sm;
		boolean canceled;
		
		public synchronized void cancel() {
			canceled=true;
			interrupt();	
		}
	
		public synchronized boolean isCancelled() {
			return canceled;	
		}
		
		public TimerThread(PrimaryBackupSM owner, PrimaryBackupSM sm) {
			canceled=false;
			this.sm = sm;
		}
		
		public void run() {
			try {
				// cancel() interrupts this sleep, and the exception is ignored. The cancelled flag
				// alone decides whether the primary is cleared.
				Thread.sleep(sm.getTimeOutMillis());
			} catch (Exception e) {};
			if (!(isCancelled()) ) {
				//the primary replica is considered failed
				System.out.println("\t\t @@@ Timer WENT OFF. primary <- (-1)");
				// Clearing the ID makes the next client request start a new election.
				sm.primaryID = -1;
			} 
		}
	
	}		   
}
