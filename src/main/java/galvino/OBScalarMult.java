/*
 * Configures a dataflow agent named "ScalarMult" with one transition from an AnyParameter trigger
 * to an AnyParameter event. Two Any read pointers, the first of which requires a size, form the
 * single invocation port. One Any pointer is written.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;

public class OBScalarMult extends DataFlowApplicationAgent {
	public OBScalarMult () {
		super();
		
		// Create FSM		
		fsm = new AppAgentFSM (1, this);
		Transition transition;
		
		transition = new Transition();
		transition.trigger = new AnyParameter();
		transition.triggerInstanceName = "";
		transition.triggerMessageType = 0;
		transition.triggerInternal = false;
		transition.triggerGroupMsg = false;
		transition.state = 0;
		transition.event = new AnyParameter();
		transition.eventInstanceName = "";
		transition.eventMessageType = 0;
		transition.eventMessageSize = 0;
		transition.costSeconds = 0;
		// The cost, 10908, is held entirely in costNanos with costSeconds at 0.
		transition.costNanos = 10908;
		
		fsm.setTransitionAt(0, transition);
		
		setFunctionName("ScalarMult");
		setAllValid (true);
		AnyParameter tempinterface;
		
		tempinterface = new AnyParameter();
		tempinterface.setRead(true);
		tempinterface.setWrite(false);
		tempinterface.setDataType("Any");
		tempinterface.setInitialValue("");
		tempinterface.setOrder(0);
		// Both inputs are pointers, but only this order-0 one is flagged with setRequireSize.
		tempinterface.setRequireSize(true);
		tempinterface.setSizeIndex(2);
		tempinterface.setOwnIndex(0);
		tempinterface.setPointer(true);
		
		Interface i1 = tempinterface;
		
		AnyParameter tempinterface2;
		
		tempinterface2 = new AnyParameter();
		tempinterface2.setRead(true);
		tempinterface2.setWrite(false);
		tempinterface2.setDataType("Any");
		tempinterface2.setInitialValue("");
		tempinterface2.setOrder(1);
		tempinterface2.setOwnIndex(1);
		tempinterface2.setPointer(true);
		
		Interface i2 = tempinterface2;
		
		AnyParameter tempinterface3;
		
		tempinterface3 = new AnyParameter();
		tempinterface3.setRead(false);
		tempinterface3.setWrite(true);
		tempinterface3.setDataType("Any");
		tempinterface3.setInitialValue("");
		// The output takes order 3 and, as the only write, restarts ownIndex at 0.
		tempinterface3.setOrder(3);
		tempinterface3.setOwnIndex(0);
		tempinterface3.setPointer(true);
		
		Interface i3 = tempinterface3;
		
		// The output is listed first, followed by the inputs in ownIndex order 0 and 1.
		implementedInterfaces = new Interface[] {
								i3, i1, i2};
								
		InvocationPort p0 = new InvocationPort(new Interface[] {i1, i2}, "mellerix.AnyParameter");
		compositePorts = new CompositePort[] {p0};
	}
}
