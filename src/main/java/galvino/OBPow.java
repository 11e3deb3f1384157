/*
 * Configures a dataflow agent named "Pow" with one state machine transition, two read descriptors
 * and one write descriptor. The two reads are exposed through a single invocation port, whose type
 * string names doubleParameter, the class of the transition's trigger.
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

public class OBPow extends DataFlowApplicationAgent {
	public OBPow () {
		super();
		
		// Create FSM		
		fsm = new AppAgentFSM (1, this);
		Transition transition;
		
		// The sole transition, in state 0, fires on a doubleParameter and emits an AnyParameter.
		// Its entire cost, 46003221, sits in costNanos with costSeconds at 0.
		transition = new Transition();
		transition.trigger = new doubleParameter();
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
		transition.costNanos = 46003221;
		
		fsm.setTransitionAt(0, transition);
		
		setFunctionName("Pow");
		setAllValid (true);
		AnyParameter tempinterface;
		
		tempinterface = new AnyParameter();
		tempinterface.setRead(true);
		tempinterface.setWrite(false);
		tempinterface.setDataType("Any");
		tempinterface.setInitialValue("");
		tempinterface.setOrder(0);
		tempinterface.setRequireSize(true);
		tempinterface.setSizeIndex(2);
		tempinterface.setOwnIndex(0);
		tempinterface.setPointer(true);
		
		Interface i1 = tempinterface;
		
		doubleParameter tempinterface2;
		
		// The double input is not flagged as a pointer, unlike both Any descriptors.
		tempinterface2 = new doubleParameter();
		tempinterface2.setRead(true);
		tempinterface2.setWrite(false);
		tempinterface2.setDataType("double");
		tempinterface2.setInitialValue("");
		tempinterface2.setOrder(1);
		tempinterface2.setOwnIndex(1);
		
		Interface i2 = tempinterface2;
		
		AnyParameter tempinterface3;
		
		tempinterface3 = new AnyParameter();
		// As the first write descriptor, the output restarts ownIndex at 0 and takes order 3,
		// after both inputs.
		tempinterface3.setRead(false);
		tempinterface3.setWrite(true);
		tempinterface3.setDataType("Any");
		tempinterface3.setInitialValue("");
		tempinterface3.setOrder(3);
		tempinterface3.setOwnIndex(0);
		tempinterface3.setPointer(true);
		
		Interface i3 = tempinterface3;
		
		// The write descriptor comes first here, followed by the reads in ownIndex order. The port
		// below is built from the reads alone.
		implementedInterfaces = new Interface[] {
								i3, i1, i2};
								
		InvocationPort p0 = new InvocationPort(new Interface[] {i1, i2}, "mellerix.doubleParameter");
		compositePorts = new CompositePort[] {p0};
	}
}
