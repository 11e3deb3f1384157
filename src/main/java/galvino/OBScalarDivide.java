/*
 * Configures a dataflow agent named "ScalarDivide", with one transition from an AnyParameter
 * trigger to an AnyParameter event. It reads a bool and two Any pointers, and these three
 * descriptors form the sole invocation port. It writes one Any pointer at order 4.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.boolParameter;

public class OBScalarDivide extends DataFlowApplicationAgent {
	public OBScalarDivide () {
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
		// The cost, 11151, sits entirely in costNanos with costSeconds at 0.
		transition.costNanos = 11151;
		
		fsm.setTransitionAt(0, transition);
		
		setFunctionName("ScalarDivide");
		setAllValid (true);
		boolParameter tempinterface;
		
		tempinterface = new boolParameter();
		tempinterface.setRead(true);
		tempinterface.setWrite(false);
		tempinterface.setDataType("bool");
		tempinterface.setInitialValue("");
		// The bool input takes order 3 and ownIndex 2, placing it after both Any inputs despite
		// being declared first.
		tempinterface.setOrder(3);
		tempinterface.setOwnIndex(2);
		
		Interface i1 = tempinterface;
		
		AnyParameter tempinterface2;
		
		tempinterface2 = new AnyParameter();
		tempinterface2.setRead(true);
		tempinterface2.setWrite(false);
		tempinterface2.setDataType("Any");
		tempinterface2.setInitialValue("");
		tempinterface2.setOrder(0);
		tempinterface2.setRequireSize(true);
		// sizeIndex 2 equals the ownIndex of the bool input i1. This order-0 pointer is the only
		// descriptor that requires a size.
		tempinterface2.setSizeIndex(2);
		tempinterface2.setOwnIndex(0);
		tempinterface2.setPointer(true);
		
		Interface i2 = tempinterface2;
		
		AnyParameter tempinterface3;
		
		tempinterface3 = new AnyParameter();
		tempinterface3.setRead(true);
		tempinterface3.setWrite(false);
		tempinterface3.setDataType("Any");
		tempinterface3.setInitialValue("");
		tempinterface3.setOrder(1);
		tempinterface3.setOwnIndex(1);
		tempinterface3.setPointer(true);
		
		Interface i3 = tempinterface3;
		
		AnyParameter tempinterface4;
		
		tempinterface4 = new AnyParameter();
		tempinterface4.setRead(false);
		tempinterface4.setWrite(true);
		tempinterface4.setDataType("Any");
		tempinterface4.setInitialValue("");
		tempinterface4.setOrder(4);
		// The write descriptor restarts ownIndex at 0 and takes order 4, after all three reads.
		tempinterface4.setOwnIndex(0);
		tempinterface4.setPointer(true);
		
		Interface i4 = tempinterface4;
		
		implementedInterfaces = new Interface[] {
								i1, i4, i2, i3};
								
		// The port lists the reads by declaration: bool, order 0, then order 1.
		InvocationPort p0 = new InvocationPort(new Interface[] {i1, i2, i3}, "mellerix.AnyParameter");
		compositePorts = new CompositePort[] {p0};
	}
}
