/*
 * Configures a dataflow agent named "Psd", whose one transition turns an AnyParameter trigger into
 * a doubleParameter event. It reads a long and a sized Any pointer and writes one double pointer.
 * Only the two reads make up the invocation port, whose type string matches the trigger class.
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
import mellerix.longParameter;

public class OBPsd extends DataFlowApplicationAgent {
	public OBPsd () {
		super();
		
		// Create FSM		
		fsm = new AppAgentFSM (1, this);
		Transition transition;
		
		// The cost lives entirely in costNanos, 61271532, with costSeconds left at 0.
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
		transition.costNanos = 61271532;
		
		fsm.setTransitionAt(0, transition);
		
		setFunctionName("Psd");
		setAllValid (true);
		longParameter tempinterface;
		
		tempinterface = new longParameter();
		tempinterface.setRead(true);
		tempinterface.setWrite(false);
		tempinterface.setDataType("long");
		tempinterface.setInitialValue("");
		tempinterface.setOrder(2);
		// The long input has order 2 but ownIndex 1, so it ranks after the order-0 Any input.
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
		// sizeIndex 1 equals the ownIndex given to the long input i1. This is the only descriptor
		// that requires a size.
		tempinterface2.setSizeIndex(1);
		tempinterface2.setOwnIndex(0);
		tempinterface2.setPointer(true);
		
		Interface i2 = tempinterface2;
		
		doubleParameter tempinterface3;
		
		tempinterface3 = new doubleParameter();
		tempinterface3.setRead(false);
		tempinterface3.setWrite(true);
		tempinterface3.setDataType("double");
		tempinterface3.setInitialValue("");
		tempinterface3.setOrder(3);
		// The double output restarts ownIndex at 0 because writes are numbered apart from reads.
		tempinterface3.setOwnIndex(0);
		tempinterface3.setPointer(true);
		
		Interface i3 = tempinterface3;
		
		// The sequence here is long input, double output, then Any input, which matches neither
		// declaration nor setOrder.
		implementedInterfaces = new Interface[] {
								i1, i3, i2};
								
		InvocationPort p0 = new InvocationPort(new Interface[] {i1, i2}, "mellerix.AnyParameter");
		compositePorts = new CompositePort[] {p0};
	}
}
