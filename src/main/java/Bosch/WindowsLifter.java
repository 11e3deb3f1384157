/*
 * Acts as the reading side for window up and down requests. Each request type, received in state
 * 0, produces a CompletionInterface event in the state machine. processStateChangedEvent checks
 * the incoming state's type and calls the matching handler, and returns null in every case. Both
 * transitions and the read-only interface list are set in the constructor, before any event is
 * handled.
 */
package Bosch;

import mellerix.AppAgentFSM;
import mellerix.ApplicationAgentBase;
import mellerix.CompletionInterface;
import mellerix.Interface;
import mellerix.StateChangedEvent;
import mellerix.Transition;

public class WindowsLifter extends ApplicationAgentBase {
	
	public WindowsLifter() {
		this.fsm = new AppAgentFSM(1, this);
		// Slot 0 handles WindowUpRequest, with empty names and zero type, size and cost.
		Transition t0 = new Transition();
		t0.trigger = new WindowUpRequest();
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
		// Slot 1 is the same for WindowDownRequest, so both directions leave state 0.
		Transition t1 = new Transition();
		t1.trigger = new WindowDownRequest();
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
		
		// Read-only descriptors pair with the write-only ones that SwitchPanel declares for the
		// same types.
		WindowUpRequest i0 = new WindowUpRequest();
    	i0.setRead(true);
    	i0.setWrite(false);
		WindowDownRequest i1 = new WindowDownRequest();
    	i1.setRead(true);
    	i1.setWrite(false);
    	this.implementedInterfaces = new Interface[] {i1, i0};

	}
	
	@Override
	public Interface processStateChangedEvent(StateChangedEvent sce) {
		// The down request is tested before the up request; a state of any other type calls
		// neither handler.
		if (sce.state instanceof WindowDownRequest) {
			doWindowDownRequest((WindowDownRequest)sce.state);
		}
		else if (sce.state instanceof WindowUpRequest) {
			doWindowUpRequest((WindowUpRequest)sce.state);
		}
		return null;
	}

	public void doWindowDownRequest(WindowDownRequest request) {
	}
	public void doWindowUpRequest(WindowUpRequest request) {
	}
}
