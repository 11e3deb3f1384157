/*
 * Sets up a data-flow agent registered as "Concat" that reads three sized arrays and writes two
 * outputs, an Any and a long. Two transitions are stored with events typed Any and then long, in
 * step with the writers' ownIndex values 0 and 1. All five descriptors go into
 * implementedInterfaces, and the three readers form the single invocation port.
 */
package e4;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.longParameter;

public class OBConcat extends DataFlowApplicationAgent {

    public OBConcat() {
		super();

    fsm = new AppAgentFSM(1, this);

		// Only this first transition has a trigger and a nonzero cost, 700677 in costNanos. The
		// second is left with cost 0.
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
		transition_object.costNanos = 700677;
		fsm.setTransitionAt(0, (Transition) transition_object); 


		transition_object = new Transition();
		transition_object.triggerInstanceName = "";
		transition_object.triggerMessageType = 0;
		transition_object.triggerInternal = false;
		transition_object.triggerGroupMsg = false;

		transition_object.state = 0;
		// The long event pairs this transition with tempLongParameter3, the writer whose ownIndex
		// is 1.
		transition_object.event = new longParameter();
		transition_object.eventInstanceName = "";
		transition_object.eventMessageType = 0;
		transition_object.eventMessageSize = 0;

		transition_object.costSeconds = 0;
		transition_object.costNanos = 0;
		fsm.setTransitionAt(1, (Transition) transition_object); 


		setFunctionName("Concat");
		setAllValid(true);
		// This reader is declared first but is the third input by position, at order 4 with
		// ownIndex 2.
		AnyParameter tempAnyParameter0 = new AnyParameter();
		tempAnyParameter0.setRead(true);
		tempAnyParameter0.setWrite(false);
		tempAnyParameter0.setDataType("Any");
		tempAnyParameter0.setInitialValue("");
		tempAnyParameter0.setOrder(4);
		tempAnyParameter0.setRequireSize(true);
		// Each array input takes an even order and names the next odd order as its size: 0 maps to
		// 1, 2 to 3, and 4 to 5. No descriptor takes orders 1, 3 or 5.
		tempAnyParameter0.setSizeIndex(5);
		tempAnyParameter0.setOwnIndex(2);
		tempAnyParameter0.setPointer(true);

		AnyParameter tempAnyParameter1 = new AnyParameter();
		tempAnyParameter1.setRead(true);
		tempAnyParameter1.setWrite(false);
		tempAnyParameter1.setDataType("Any");
		tempAnyParameter1.setInitialValue("");
		tempAnyParameter1.setOrder(0);
		tempAnyParameter1.setRequireSize(true);
		tempAnyParameter1.setSizeIndex(1);
		tempAnyParameter1.setOwnIndex(0);
		tempAnyParameter1.setPointer(true);

		AnyParameter tempAnyParameter2 = new AnyParameter();
		tempAnyParameter2.setRead(true);
		tempAnyParameter2.setWrite(false);
		tempAnyParameter2.setDataType("Any");
		tempAnyParameter2.setInitialValue("");
		tempAnyParameter2.setOrder(2);
		tempAnyParameter2.setRequireSize(true);
		tempAnyParameter2.setSizeIndex(3);
		tempAnyParameter2.setOwnIndex(1);
		tempAnyParameter2.setPointer(true);

		longParameter tempLongParameter3 = new longParameter();
		tempLongParameter3.setRead(false);
		tempLongParameter3.setWrite(true);
		tempLongParameter3.setDataType("long");
		tempLongParameter3.setInitialValue("");
		// The long writer comes after the Any writer at order 6. Unlike the scalar readers in the
		// sibling agents, it is flagged as a pointer.
		tempLongParameter3.setOrder(7);
		tempLongParameter3.setOwnIndex(1);
		tempLongParameter3.setPointer(true);

		AnyParameter tempAnyParameter4 = new AnyParameter();
		tempAnyParameter4.setRead(false);
		tempAnyParameter4.setWrite(true);
		tempAnyParameter4.setDataType("Any");
		tempAnyParameter4.setInitialValue("");
		tempAnyParameter4.setOrder(6);
		tempAnyParameter4.setOwnIndex(0);
		tempAnyParameter4.setPointer(true);

		// The writers come first in this array, then the readers in variable-name order, which
		// does not follow their order values.
		Interface[] interfaces = new Interface[]{tempLongParameter3,tempAnyParameter4,tempAnyParameter0,tempAnyParameter1,tempAnyParameter2};
		implementedInterfaces = interfaces;

		InvocationPort port0 = null;
		// The port holds all three readers and no writers, listed in variable-name order. The type
		// string names AnyParameter.
		port0 = new InvocationPort(new Interface[]{tempAnyParameter0,tempAnyParameter1,tempAnyParameter2}, "mellerix.AnyParameter");
		CompositePort[] ports = new CompositePort[]{port0};
		compositePorts = ports;

	}
}
