/*
 * Acts as the writing side for window up and down requests. Its state machine turns a tick
 * received in state 0 into a WindowUpRequest event, and slot 1 yields a WindowDownRequest event,
 * also from state 0. Both window descriptors are write-only, the counterpart of the read-only ones
 * in WindowsLifter. Tick states are forwarded to doTickInterface, and the method returns null.
 */
package Bosch;

import mellerix.AppAgentFSM;
import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.StateChangedEvent;
import mellerix.TickInterface;
import mellerix.Transition;

public class SwitchPanel extends ApplicationAgentBase {
	
	public SwitchPanel() {
		this.fsm = new AppAgentFSM(1, this);
		Transition t0 = new Transition();
		t0.trigger = new TickInterface();
		t0.triggerInstanceName = "";
		t0.triggerMessageType = 0;
		t0.triggerInternal = false;
		t0.triggerGroupMsg = false;
		t0.state = 0;
		t0.event = new WindowUpRequest();
		t0.eventInstanceName = "";
		t0.eventMessageType = 0;
		t0.eventMessageSize = 0;
		t0.costSeconds = 0;
		t0.costNanos = 0;
		this.fsm.setTransitionAt(0, t0);
		// Slot 1 repeats slot 0's zero and empty settings with a WindowDownRequest event.
		Transition t1 = new Transition();
		t1.triggerInstanceName = "";
		t1.triggerMessageType = 0;
		t1.triggerInternal = false;
		t1.triggerGroupMsg = false;
		t1.state = 0;
		t1.event = new WindowDownRequest();
		t1.eventInstanceName = "";
		t1.eventMessageType = 0;
		t1.eventMessageSize = 0;
		t1.costSeconds = 0;
		t1.costNanos = 0;
		this.fsm.setTransitionAt(1, t1);
		
		// Descriptors are listed as down then up, the reverse of the transition slots.
		WindowUpRequest i0 = new WindowUpRequest();
    	i0.setRead(false);
    	i0.setWrite(true);
    	WindowDownRequest i1 = new WindowDownRequest();
    	i1.setRead(false);
    	i1.setWrite(true);
    	this.implementedInterfaces = new Interface[] {i1, i0};
	}
	
	@Override
	public Interface processStateChangedEvent(StateChangedEvent cse){
		// Only TickInterface states reach the handler; any other state falls through.
		if (cse.state instanceof TickInterface) {
			doTickInterface((TickInterface)cse.state);
		}
		return null;
	}

	public void doTickInterface(TickInterface tick){
		
	}
	
	
}
