/*
 * Acts as the reading side for lock and unlock requests. Its state machine maps each request type,
 * received in state 0, to a completion event. processStateChangedEvent routes the state carried by
 * an incoming event to the matching handler, and returns null on every path. The transition table
 * and the interface list are set only in the constructor, so they exist before any event arrives.
 */
package Bosch;

import mellerix.AppAgentFSM;
import mellerix.ApplicationAgentBase;
import mellerix.CompletionInterface;
import mellerix.Interface;
import mellerix.StateChangedEvent;
import mellerix.Transition;

public class LockController extends ApplicationAgentBase {
	
	public LockController() {
		
		// Built first because the setTransitionAt calls below need it.
		this.fsm = new AppAgentFSM(1, this);
		// Slot 0: a LockRequest received in state 0 produces a CompletionInterface event; names
		// are empty and the type, size and cost fields are zero.
		Transition t0 = new Transition();
		t0.trigger = new LockRequest();
		t0.triggerInstanceName = "";
		t0.triggerMessageType = 0;
		t0.triggerInternal = false;
		t0.triggerGroupMsg = false;
		t0.state = 0;
		t0.event = new CompletionInterface();
		t0.eventInstanceName = "";
		t0.eventMessageType = 0;
		t0.eventMessageSize = 0;
		t0.costSeconds = 0;
		t0.costNanos = 0;
		this.fsm.setTransitionAt(0, t0);
		// Slot 1 has the same shape for UnlockRequest.
		Transition t1 = new Transition();
		t1.trigger = new UnlockRequest();
		t1.triggerInstanceName = "";
		t1.triggerMessageType = 0;
		t1.triggerInternal = false;
		t1.triggerGroupMsg = false;
		t1.state = 0;
		t1.event = new CompletionInterface();
		t1.eventInstanceName = "";
		t1.eventMessageType = 0;
		t1.eventMessageSize = 0;
		t1.costSeconds = 0;
		t1.costNanos = 0;
		this.fsm.setTransitionAt(1, t1);
		
		// Both descriptors are read-only (read true, write false), the reverse of LockSwitchPanel,
		// which writes these request types.
		LockRequest i0 = new LockRequest();
    	i0.setRead(true);
    	i0.setWrite(false);
		UnlockRequest i1 = new UnlockRequest();
    	i1.setRead(true);
    	i1.setWrite(false);
    	this.implementedInterfaces = new Interface[] {i1, i0};
    }
	
	@Override
	public Interface processStateChangedEvent(StateChangedEvent sce) {
		// States of any other type match neither branch and call nothing.
		if (sce.state instanceof UnlockRequest) {
			doUnlockRequest((UnlockRequest)sce.state);
		}
		else if (sce.state instanceof LockRequest) {
			doLockRequest((LockRequest)sce.state);
		}
		return null;
	}

	public void doUnlockRequest(UnlockRequest request) {
	}
	public void doLockRequest(LockRequest request) {
	}
}
