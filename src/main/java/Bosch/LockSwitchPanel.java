/*
 * Acts as the writing side for lock and unlock requests. A tick received in state 0 produces a
 * LockRequest event, and slot 1 yields an UnlockRequest event, also from state 0. Both request
 * descriptors are write-only, matching the read-only ones in LockController.
 * processStateChangedEvent passes tick states to doTickInterface and returns null.
 */
package Bosch;

import mellerix.AppAgentFSM;
import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.StateChangedEvent;
import mellerix.TickInterface;
import mellerix.Transition;

public class LockSwitchPanel extends ApplicationAgentBase {

	public LockSwitchPanel() {
		this.fsm = new AppAgentFSM(1, this);
		Transition t0 = new Transition();
		t0.trigger = new TickInterface();
		t0.triggerInstanceName = "";
		t0.triggerMessageType = 0;
		t0.triggerInternal = false;
		t0.triggerGroupMsg = false;
		t0.state = 0;
		t0.event = new LockRequest();
		t0.eventInstanceName = "";
		t0.eventMessageType = 0;
		t0.eventMessageSize = 0;
		t0.costSeconds = 0;
		t0.costNanos = 0;
		this.fsm.setTransitionAt(0, t0);
		// Slot 1 sets the same zero and empty fields as slot 0, with an UnlockRequest event.
		Transition t1 = new Transition();
		t1.triggerInstanceName = "";
		t1.triggerMessageType = 0;
		t1.triggerInternal = false;
		t1.triggerGroupMsg = false;
		t1.state = 0;
		t1.event = new UnlockRequest();
		t1.eventInstanceName = "";
		t1.eventMessageType = 0;
		t1.eventMessageSize = 0;
		t1.costSeconds = 0;
		t1.costNanos = 0;
		this.fsm.setTransitionAt(1, t1);
		
    	// Write-only descriptors (read false, write true) for the two request types this panel
    	// emits.
    	LockRequest i0 = new LockRequest();
    	i0.setRead(false);
    	i0.setWrite(true);
    	UnlockRequest i1 = new UnlockRequest();
    	i1.setRead(false);
    	i1.setWrite(true);
    	this.implementedInterfaces = new Interface[] {i1, i0}; 

	}
	
	@Override
	public Interface processStateChangedEvent(StateChangedEvent sce) {
		// Any state other than a TickInterface is ignored.
		if (sce.state instanceof TickInterface) {
			doTickInterface((TickInterface)sce.state);
		}
		return null;
	}

	public void doTickInterface(TickInterface tick) {
		
	}
	
}
