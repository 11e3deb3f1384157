/*
 * Sets up a data-flow agent registered as "BWEst" with four read descriptors and two written ones.
 * The readers are a sized array, a long and two doubles; the writers are an Any and a double. Two
 * transitions are stored, with events typed Any and then double, in step with the writers'
 * ownIndex values 0 and 1. All six descriptors go into implementedInterfaces, and the four readers
 * make up the single port. Unlike the other agents shown, this port is tagged with the
 * doubleParameter class name, which matches the first trigger's class.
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

public class OBBWEst extends DataFlowApplicationAgent {

    public OBBWEst() {
		super();

    fsm = new AppAgentFSM(1, this);

		Transition transition_object = new Transition();
		// This is the only agent in these files whose first trigger is a doubleParameter rather
		// than an AnyParameter.
		transition_object.trigger = new doubleParameter();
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
		// A cost of 52110 goes into costNanos here; the second transition below carries 0.
		transition_object.costNanos = 52110;
		fsm.setTransitionAt(0, (Transition) transition_object); 


		transition_object = new Transition();
		transition_object.triggerInstanceName = "";
		transition_object.triggerMessageType = 0;
		transition_object.triggerInternal = false;
		transition_object.triggerGroupMsg = false;

		transition_object.state = 0;
		// The second transition leaves trigger unassigned and has a double event. This pairs it
		// with tempDoubleParameter4, the writer whose ownIndex is 1.
		transition_object.event = new doubleParameter();
		transition_object.eventInstanceName = "";
		transition_object.eventMessageType = 0;
		transition_object.eventMessageSize = 0;

		transition_object.costSeconds = 0;
		transition_object.costNanos = 0;
		fsm.setTransitionAt(1, (Transition) transition_object); 


		setFunctionName("BWEst");
		setAllValid(true);
		// This reader is declared first but sits last among the readers, at order 4 with ownIndex
		// 3. The scalar readers have no pointer flag, while the array input and both outputs do.
		doubleParameter tempDoubleParameter0 = new doubleParameter();
		tempDoubleParameter0.setRead(true);
		tempDoubleParameter0.setWrite(false);
		tempDoubleParameter0.setDataType("double");
		tempDoubleParameter0.setInitialValue("");
		tempDoubleParameter0.setOrder(4);
		tempDoubleParameter0.setOwnIndex(3);

		AnyParameter tempAnyParameter1 = new AnyParameter();
		tempAnyParameter1.setRead(true);
		tempAnyParameter1.setWrite(false);
		tempAnyParameter1.setDataType("Any");
		tempAnyParameter1.setInitialValue("");
		tempAnyParameter1.setOrder(0);
		tempAnyParameter1.setRequireSize(true);
		// The readers occupy orders 0, 1, 2 and 4, so size index 3 refers to the one slot they
		// leave free before the outputs.
		tempAnyParameter1.setSizeIndex(3);
		tempAnyParameter1.setOwnIndex(0);
		tempAnyParameter1.setPointer(true);

		longParameter tempLongParameter2 = new longParameter();
		tempLongParameter2.setRead(true);
		tempLongParameter2.setWrite(false);
		tempLongParameter2.setDataType("long");
		tempLongParameter2.setInitialValue("");
		tempLongParameter2.setOrder(1);
		tempLongParameter2.setOwnIndex(1);

		doubleParameter tempDoubleParameter3 = new doubleParameter();
		tempDoubleParameter3.setRead(true);
		tempDoubleParameter3.setWrite(false);
		tempDoubleParameter3.setDataType("double");
		tempDoubleParameter3.setInitialValue("");
		tempDoubleParameter3.setOrder(2);
		tempDoubleParameter3.setOwnIndex(2);

		doubleParameter tempDoubleParameter4 = new doubleParameter();
		tempDoubleParameter4.setRead(false);
		tempDoubleParameter4.setWrite(true);
		tempDoubleParameter4.setDataType("double");
		tempDoubleParameter4.setInitialValue("");
		// Writer orders follow the readers: the Any writer is at order 5 with ownIndex 0, and this
		// double writer is at order 6 with ownIndex 1.
		tempDoubleParameter4.setOrder(6);
		tempDoubleParameter4.setOwnIndex(1);
		tempDoubleParameter4.setPointer(true);

		AnyParameter tempAnyParameter5 = new AnyParameter();
		tempAnyParameter5.setRead(false);
		tempAnyParameter5.setWrite(true);
		tempAnyParameter5.setDataType("Any");
		tempAnyParameter5.setInitialValue("");
		tempAnyParameter5.setOrder(5);
		tempAnyParameter5.setOwnIndex(0);
		tempAnyParameter5.setPointer(true);

		Interface[] interfaces = new Interface[]{tempDoubleParameter0,tempDoubleParameter4,tempAnyParameter5,tempAnyParameter1,tempLongParameter2,tempDoubleParameter3};
		implementedInterfaces = interfaces;

		InvocationPort port0 = null;
		// The port lists the readers in declaration order, not by order value, so the array at
		// order 0 comes second.
		port0 = new InvocationPort(new Interface[]{tempDoubleParameter0,tempAnyParameter1,tempLongParameter2,tempDoubleParameter3}, "mellerix.doubleParameter");
		CompositePort[] ports = new CompositePort[]{port0};
		compositePorts = ports;

	}
}
