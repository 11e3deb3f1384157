/*
 * Sets up a data-flow agent registered as "Conc" that reads one sized array and writes one double.
 * Its single transition has an AnyParameter trigger and a doubleParameter event, the same class as
 * that output. Both descriptors go into implementedInterfaces, and the port carries only the
 * array.
 */
package e4;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.doubleParameter;

public class OBConc extends DataFlowApplicationAgent {

    public OBConc() {
		super();

    fsm = new AppAgentFSM(1, this);

		Transition transition_object = new Transition();
		transition_object.trigger = new AnyParameter();
		transition_object.triggerInstanceName = "";
		transition_object.triggerMessageType = 0;
		transition_object.triggerInternal = false;
		transition_object.triggerGroupMsg = false;

		transition_object.state = 0;
		// The event class matches the written doubleParameter. The cost is 28457 in costNanos,
		// with costSeconds left at 0.
		transition_object.event = new doubleParameter();
		transition_object.eventInstanceName = "";
		transition_object.eventMessageType = 0;
		transition_object.eventMessageSize = 0;

		transition_object.costSeconds = 0;
		transition_object.costNanos = 28457;
		fsm.setTransitionAt(0, (Transition) transition_object); 


		setFunctionName("Conc");
		setAllValid(true);
		AnyParameter tempAnyParameter0 = new AnyParameter();
		tempAnyParameter0.setRead(true);
		tempAnyParameter0.setWrite(false);
		tempAnyParameter0.setDataType("Any");
		tempAnyParameter0.setInitialValue("");
		tempAnyParameter0.setOrder(0);
		tempAnyParameter0.setRequireSize(true);
		// Size index 1 is the free slot between the array at order 0 and the output at order 2.
		tempAnyParameter0.setSizeIndex(1);
		tempAnyParameter0.setOwnIndex(0);
		tempAnyParameter0.setPointer(true);

		doubleParameter tempDoubleParameter1 = new doubleParameter();
		tempDoubleParameter1.setRead(false);
		tempDoubleParameter1.setWrite(true);
		tempDoubleParameter1.setDataType("double");
		tempDoubleParameter1.setInitialValue("");
		tempDoubleParameter1.setOrder(2);
		tempDoubleParameter1.setOwnIndex(0);
		// The double output is flagged as a pointer and numbered ownIndex 0 among the writers,
		// separately from the reader's ownIndex 0.
		tempDoubleParameter1.setPointer(true);

		Interface[] interfaces = new Interface[]{tempDoubleParameter1,tempAnyParameter0};
		implementedInterfaces = interfaces;

		InvocationPort port0 = null;
		port0 = new InvocationPort(new Interface[]{tempAnyParameter0}, "mellerix.AnyParameter");
		CompositePort[] ports = new CompositePort[]{port0};
		compositePorts = ports;

	}
}
