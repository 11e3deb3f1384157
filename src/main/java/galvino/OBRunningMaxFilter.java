/*
 * Configures a dataflow agent named "RunningMaxFilter", whose single transition takes an
 * AnyParameter trigger and emits an AnyParameter event. It reads a long and a sized Any pointer
 * and writes one Any pointer. The two reads form one invocation port, typed by the trigger's class
 * name.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.longParameter;

public class OBRunningMaxFilter extends DataFlowApplicationAgent {
	public OBRunningMaxFilter () {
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
		// At 357948504, this costNanos is the largest cost among these agents, and costSeconds
		// still stays at 0.
		transition.costNanos = 357948504;
		
		fsm.setTransitionAt(0, transition);
		
		setFunctionName("RunningMaxFilter");
		setAllValid (true);
		longParameter tempinterface;
		
		tempinterface = new longParameter();
		tempinterface.setRead(true);
		tempinterface.setWrite(false);
		tempinterface.setDataType("long");
		tempinterface.setInitialValue("");
		tempinterface.setOrder(2);
		tempinterface.setOwnIndex(1);
		
		Interface i1 = tempinterface;
		
		AnyParameter tempinterface2;
		
		tempinterface2 = new AnyParameter();
		tempinterface2.setRead(true);
		tempinterface2.setWrite(false);
		tempinterface2.setDataType("Any");
		tempinterface2.setInitialValue("");
		tempinterface2.setOrder(0);
		tempinterface2.setRequireSize(true);
		// sizeIndex 1 matches the ownIndex of the long input i1. This pointer input alone requires
		// a size.
		tempinterface2.setSizeIndex(1);
		tempinterface2.setOwnIndex(0);
		tempinterface2.setPointer(true);
		
		Interface i2 = tempinterface2;
		
		AnyParameter tempinterface3;
		
		tempinterface3 = new AnyParameter();
		tempinterface3.setRead(false);
		tempinterface3.setWrite(true);
		tempinterface3.setDataType("Any");
		tempinterface3.setInitialValue("");
		// The output takes order 3, after both inputs, and reuses ownIndex 0 because writes are
		// counted separately from reads.
		tempinterface3.setOrder(3);
		tempinterface3.setOwnIndex(0);
		tempinterface3.setPointer(true);
		
		Interface i3 = tempinterface3;
		
		implementedInterfaces = new Interface[] {
								i1, i3, i2};
								
		// Only the two read descriptors enter the port. The output i3 appears solely in
		// implementedInterfaces.
		InvocationPort p0 = new InvocationPort(new Interface[] {i1, i2}, "mellerix.AnyParameter");
		compositePorts = new CompositePort[] {p0};
	}
}
