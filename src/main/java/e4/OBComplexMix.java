/*
 * Sets up a data-flow agent registered as "ComplexMix" that reads a sized array and two doubles
 * and writes one output. That output is held in an AnyParameter but carries the data type string
 * "complex<double>". One transition is stored with AnyParameter trigger and event. All four
 * descriptors go into implementedInterfaces, and the three readers form the only invocation port.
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

public class OBComplexMix extends DataFlowApplicationAgent {

    public OBComplexMix() {
		super();

    fsm = new AppAgentFSM(1, this);

		Transition transition_object = new Transition();
		transition_object.trigger = new AnyParameter();
		transition_object.triggerInstanceName = "";
		transition_object.triggerMessageType = 0;
		transition_object.triggerInternal = false;
		transition_object.triggerGroupMsg = false;

		transition_object.state = 0;
		transition_object.event = new AnyParameter();
		transition_object.eventInstanceName = "";
		transition_object.eventMessageType = 0;
		transition_object.eventMessageSize = 0;

		transition_object.costSeconds = 0;
		// The cost here is 21294522 in costNanos, the largest figure among these agents, with
		// costSeconds still 0.
		transition_object.costNanos = 21294522;
		fsm.setTransitionAt(0, (Transition) transition_object); 


		setFunctionName("ComplexMix");
		setAllValid(true);
		// The two double readers take orders 1 and 2 and ownIndex 1 and 2, right after the array
		// at order 0. Neither is flagged as a pointer.
		doubleParameter tempDoubleParameter0 = new doubleParameter();
		tempDoubleParameter0.setRead(true);
		tempDoubleParameter0.setWrite(false);
		tempDoubleParameter0.setDataType("double");
		tempDoubleParameter0.setInitialValue("");
		tempDoubleParameter0.setOrder(1);
		tempDoubleParameter0.setOwnIndex(1);

		doubleParameter tempDoubleParameter1 = new doubleParameter();
		tempDoubleParameter1.setRead(true);
		tempDoubleParameter1.setWrite(false);
		tempDoubleParameter1.setDataType("double");
		tempDoubleParameter1.setInitialValue("");
		tempDoubleParameter1.setOrder(2);
		tempDoubleParameter1.setOwnIndex(2);

		AnyParameter tempAnyParameter2 = new AnyParameter();
		tempAnyParameter2.setRead(true);
		tempAnyParameter2.setWrite(false);
		tempAnyParameter2.setDataType("Any");
		tempAnyParameter2.setInitialValue("");
		tempAnyParameter2.setOrder(0);
		tempAnyParameter2.setRequireSize(true);
		// Orders 0, 1 and 2 are taken by readers and order 4 by the output, so size index 3 names
		// the only unused slot.
		tempAnyParameter2.setSizeIndex(3);
		tempAnyParameter2.setOwnIndex(0);
		tempAnyParameter2.setPointer(true);

		AnyParameter tempAnyParameter3 = new AnyParameter();
		tempAnyParameter3.setRead(false);
		tempAnyParameter3.setWrite(true);
		// This is the only data type string in these files other than "Any", "double" or "long".
		// The descriptor class is still AnyParameter, which matches the AnyParameter event of
		// transition 0.
		tempAnyParameter3.setDataType("complex<double>");
		tempAnyParameter3.setInitialValue("");
		tempAnyParameter3.setOrder(4);
		tempAnyParameter3.setOwnIndex(0);
		tempAnyParameter3.setPointer(true);

		Interface[] interfaces = new Interface[]{tempAnyParameter3,tempDoubleParameter0,tempDoubleParameter1,tempAnyParameter2};
		implementedInterfaces = interfaces;

		InvocationPort port0 = null;
		// The port lists the two doubles before the array, which is not their order sequence. The
		// type string names AnyParameter.
		port0 = new InvocationPort(new Interface[]{tempDoubleParameter0,tempDoubleParameter1,tempAnyParameter2}, "mellerix.AnyParameter");
		CompositePort[] ports = new CompositePort[]{port0};
		compositePorts = ports;

	}
}
