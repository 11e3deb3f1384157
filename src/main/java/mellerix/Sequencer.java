/*
 * Orders peers into turns: a Sequencer with sequence number n waits until n peers have reported
 * PROCESSING_COMPLETE in the current round before taking its turn. Its FSM is rebuilt to match
 * that number, and dispatchStateChanged counts completions, fires a tick on its turn when it
 * generates ticks, and otherwise holds back ordinary states until the turn opens. Sync messages
 * other than OPEN_INPUT are always passed on to the base dispatcher.
 */
package mellerix;

public class Sequencer extends StateManagerBase {

	/**
	 * Completions seen in the current round; wraps to 0 once it reaches the peer count.
	 */
	int finishedPeers = 0;
	int sequenceNumber = 0;

	StateChangedEvent tick = new StateChangedEvent(this, new mellerix.TickInterface(), 0);
	/**
	 * Holds only the latest held-back state; a newer one overwrites it before the turn comes.
	 */
	StateChangedEvent sceCache = new StateChangedEvent(this);

	/****************************************************************
	 * The FSM always has sequenceNumber + 2 transitions:
	 *
	 * an internal transition that completes processing, one transition
	 * per preceding peer waiting for its PROCESSING_COMPLETE, and a
	 * final transition.
	 *
	 * Thus, with a sequence number of 0, a tick is fired on BOOTUP.
	 ****************************************************************/

	public Sequencer () {
		super();
		addGlobalProperty("SEQUENCENUMBER");
		addGlobalProperty("FSM");

		// Default FSM for sequence number 0: an internal transition that emits
		// PROCESSING_COMPLETE, then the final one.
		fsm = new FSM(2);
		fsm.initialState = 0;
		fsm.finalState = 1;
		fsm.transitions[0].triggerInternal = true;
		fsm.transitions[0].event = new SMSyncInterface();
		fsm.transitions[0].eventMessageType = SMSyncInterface.PROCESSING_COMPLETE;
		
		fsm.transitions[1].trigger = null;
		fsm.transitions[1].triggerMessageType = SMSyncInterface.VOID;
		fsm.transitions[1].triggerInternal = false;
		fsm.transitions[1].event = new Interface();
		fsm.transitions[1].eventMessageType = SMSyncInterface.VOID;
	}
	
	public void forceFSM(FSM f) {
		super.forceFSM(f);
		// Derives the number from the FSM size, so a 5-transition FSM gives sequence number 3.
		sequenceNumber = fsm.transitions.length - 2;
	}

	public void setSequenceNumber(int number) {
		int oldNumber = sequenceNumber;
		FSM oldFSM = fsm;
		sequenceNumber = number;
		// Example for number 2: transitions 0 to 3, where 0 is internal and emits
		// PROCESSING_COMPLETE, 1 and 2 each wait on a peer's PROCESSING_COMPLETE, and 3 is final
		// and emits a plain Interface.
		fsm = new FSM(sequenceNumber + 2);
		fsm.initialState = 0;
		fsm.finalState = sequenceNumber + 1;
		fsm.transitions[0].trigger = new Interface();
		fsm.transitions[0].triggerMessageType = SMSyncInterface.VOID;
		fsm.transitions[0].triggerInternal = true;
		fsm.transitions[0].event = new SMSyncInterface();
		fsm.transitions[0].eventMessageType = SMSyncInterface.PROCESSING_COMPLETE;
		fsm.transitions[0].costSeconds = oldFSM.transitions[0].costSeconds;
		fsm.transitions[0].costNanos = oldFSM.transitions[0].costNanos;
		int i;
		for (i = 1; i <= number; i++) {
			fsm.transitions[i].trigger = new SMSyncInterface();
			fsm.transitions[i].triggerMessageType = SMSyncInterface.PROCESSING_COMPLETE;
			fsm.transitions[i].triggerInternal = false;
			fsm.transitions[i].event = null;
			fsm.transitions[i].eventMessageType = SMSyncInterface.VOID;
			fsm.transitions[i].event = null;
		}
		fsm.transitions[i].trigger = null;
		fsm.transitions[i].triggerMessageType = SMSyncInterface.VOID;
		fsm.transitions[i].triggerInternal = false;
		fsm.transitions[i].event = new Interface();
		fsm.transitions[i].eventMessageType = SMSyncInterface.VOID;
		// Costs carry over for indices both FSMs share; extra new transitions are left as the FSM
		// constructor made them and surplus old ones are dropped.
		for (int j = 0; j < oldFSM.transitions.length && j < fsm.transitions.length; j++) {
			fsm.transitions[j].costSeconds = oldFSM.transitions[j].costSeconds;
			fsm.transitions[j].costNanos = oldFSM.transitions[j].costNanos;
		}
		firePropertyChange("FSM", null, fsm);
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void stateChanged(StateChangedEvent e) {
		dispatchStateChanged(e);
	}

	boolean generateTick = false;
	boolean turnEnabled = false;
	
	protected void dispatchStateChanged(StateChangedEvent e) {
		
		StateChangedEvent queuedSCE = new StateChangedEvent(this, e.state, e.timeStampMillis);
		
		if (e.state instanceof SMSyncInterface) {			
			SMSyncInterface i = (SMSyncInterface) e.state;

			if (i.messageType == SMSyncInterface.BOOTUP) {
				// Only a flags value of exactly GENERATE_TICK turns ticking on; any extra bit
				// turns it off.
				generateTick = (i.flags == SMSyncInterface.GENERATE_TICK);
				if (generateTick) {
					// Tick-generating sequencers announce OPEN_INPUT; such messages arriving here
					// are swallowed by the branch below.
					super.dispatchStateChanged(new StateChangedEvent(this, new SMSyncInterface(SMSyncInterface.OPEN_INPUT), System.currentTimeMillis()));
				}

				// the first sequencer always generates a tick
				if ((sequenceNumber == 0) && generateTick) {			
					tick.timeStampMillis = System.currentTimeMillis();
					super.dispatchStateChanged(tick);
				}
				
			} else if (i.messageType == SMSyncInterface.OPEN_INPUT) {
				
				return;
				
			} else if (i.messageType == SMSyncInterface.PROCESSING_COMPLETE) {
				// With 3 peers and sequence number 2, the second completion gives 2 and opens this
				// turn; the third reaches 3 and wraps to 0, which opens the turn of sequence
				// number 0.
				finishedPeers++;
				if (finishedPeers >= getNumberOfPeers()) {
					finishedPeers = 0;
				}
				if (finishedPeers == sequenceNumber) {
					if (generateTick) { 
						super.dispatchStateChanged(tick);
					} else {
						// A non-ticking sequencer only opens its turn; the held-back state is
						// released at the end of this call.
						turnEnabled = true;
					}
				}
			} 
		
			super.dispatchStateChanged(e);
		} else if (generateTick) {
			super.dispatchStateChanged(e);
		} else { // queue it
			// Ordinary states wait in sceCache until this sequencer's turn.
			sceCache.set(e.getSource(), e.state, e.timeStampMillis);
		}

		// Checked after every event, so a state cached earlier goes out on the completion that
		// opens the turn, and one arriving while the turn is open goes out at once.
		if (!generateTick && turnEnabled && sceCache.state != null) {
			super.dispatchStateChanged(sceCache);
			sceCache.state = null; // don't dispatch twice.
			turnEnabled = false;
		}
	}
}
