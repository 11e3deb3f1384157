/*
 * Sets up a data-flow agent registered as "AverageFilter" that reads a sized input and a long
 * value and writes one double. It stores a single transition whose event is a doubleParameter, the
 * same class as the written descriptor. All three descriptors go into implementedInterfaces, and
 * the two readers together make up the only invocation port.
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
import mellerix.longParameter;

public class OBAverageFilter extends DataFlowApplicationAgent {

    public OBAverageFilter() {
		super();

    fsm = new AppAgentFSM(1, this);

		// The trigger is an AnyParameter but the event is a doubleParameter. The cost is 1121661,
		// held in costNanos with costSeconds at 0.
		Transition transition_object = new Transition();
		transition_object.trigger = new AnyParameter();
		transition_object.triggerInstanceName = "";
		transition_object.triggerMessageType = 0;
		transition_object.triggerInternal = false;
		transition_object.triggerGroupMsg = false;

		transition_object.state = 0;
		transition_object.event = new doubleParameter();
		transition_object.eventInstanceName = "";
		transition_object.eventMessageType = 0;
		transition_object.eventMessageSize = 0;

		transition_object.costSeconds = 0;
		transition_object.costNanos = 1121661;
		fsm.setTransitionAt(0, (Transition) transition_object); 


		setFunctionName("AverageFilter");
		setAllValid(true);
		// The long input is the second reader, at order 2 with ownIndex 1. Unlike the array input
		// and the output, it is not flagged as a pointer.
		longParameter tempLongParameter0 = new longParameter();
		tempLongParameter0.setRead(true);
		tempLongParameter0.setWrite(false);
		tempLongParameter0.setDataType("long");
		tempLongParameter0.setInitialValue("");
		tempLongParameter0.setOrder(2);
		tempLongParameter0.setOwnIndex(1);

		AnyParameter tempAnyParameter1 = new AnyParameter();
		tempAnyParameter1.setRead(true);
		tempAnyParameter1.setWrite(false);
		tempAnyParameter1.setDataType("Any");
		tempAnyParameter1.setInitialValue("");
		tempAnyParameter1.setOrder(0);
		tempAnyParameter1.setRequireSize(true);
		// Size index 1 points at the slot between the array (order 0) and the long (order 2),
		// which no descriptor occupies.
		tempAnyParameter1.setSizeIndex(1);
		tempAnyParameter1.setOwnIndex(0);
		tempAnyParameter1.setPointer(true);

		doubleParameter tempDoubleParameter2 = new doubleParameter();
		tempDoubleParameter2.setRead(false);
		tempDoubleParameter2.setWrite(true);
		tempDoubleParameter2.setDataType("double");
		tempDoubleParameter2.setInitialValue("");
		tempDoubleParameter2.setOrder(3);
		tempDoubleParameter2.setOwnIndex(0);
		// The output has order 3 and ownIndex 0. Writers are numbered apart from readers, which
		// take ownIndex 0 and 1.
		tempDoubleParameter2.setPointer(true);

		Interface[] interfaces = new Interface[]{tempLongParameter0,tempDoubleParameter2,tempAnyParameter1};
		implementedInterfaces = interfaces;

		InvocationPort port0 = null;
		// Both readers go into the port, listed with the long first even though the array has the
		// lower order.
		port0 = new InvocationPort(new Interface[]{tempLongParameter0,tempAnyParameter1}, "mellerix.AnyParameter");
		CompositePort[] ports = new CompositePort[]{port0};
		compositePorts = ports;

	}
}
