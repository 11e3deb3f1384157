/*
 * Configures a dataflow agent named "StdDev", whose single transition goes from an AnyParameter
 * trigger to a doubleParameter event. It reads one sized Any pointer, which alone forms the
 * invocation port, and writes one double pointer.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.doubleParameter;

public class OBStdDev extends DataFlowApplicationAgent {
	public OBStdDev () {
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
		transition.event = new doubleParameter();
		transition.eventInstanceName = "";
		transition.eventMessageType = 0;
		transition.eventMessageSize = 0;
		transition.costSeconds = 0;
		// The cost, 29348, is held entirely in costNanos with costSeconds at 0.
		transition.costNanos = 29348;
		
		fsm.setTransitionAt(0, transition);
		
		setFunctionName("StdDev");
		setAllValid (true);
		AnyParameter tempinterface;
		
		tempinterface = new AnyParameter();
		tempinterface.setRead(true);
		tempinterface.setWrite(false);
		tempinterface.setDataType("Any");
		tempinterface.setInitialValue("");
		tempinterface.setOrder(0);
		// This input is both a pointer and flagged with setRequireSize. Its order 0 places it
		// before the output at order 2.
		tempinterface.setRequireSize(true);
		tempinterface.setSizeIndex(1);
		tempinterface.setOwnIndex(0);
		tempinterface.setPointer(true);
		
		Interface i1 = tempinterface;
		
		doubleParameter tempinterface2;
		
		tempinterface2 = new doubleParameter();
		tempinterface2.setRead(false);
		tempinterface2.setWrite(true);
		tempinterface2.setDataType("double");
		tempinterface2.setInitialValue("");
		tempinterface2.setOrder(2);
		// The output restarts ownIndex at 0 because writes are numbered apart from reads.
		tempinterface2.setOwnIndex(0);
		tempinterface2.setPointer(true);
		
		Interface i2 = tempinterface2;
		
		// The output precedes the input here, and only the input enters the port below.
		implementedInterfaces = new Interface[] {
								i2, i1};
								
		InvocationPort p0 = new InvocationPort(new Interface[] {i1}, "mellerix.AnyParameter");
		compositePorts = new CompositePort[] {p0};
	}
}
