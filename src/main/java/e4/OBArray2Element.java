/*
 * Sets up a data-flow agent registered as "Array2Element" that reads one sized input and writes
 * eight outputs. The constructor stores eight transitions, indices 0 to 7, the same range as the
 * writers' ownIndex values. It then builds nine parameter descriptors and lists all of them in
 * implementedInterfaces, but wraps only the reader in the single invocation port. Order values tie
 * the descriptors together: the input takes order 0, order 1 is left free as its size slot, and
 * the outputs take orders 2 through 9.
 */
package e4;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;

public class OBArray2Element extends DataFlowApplicationAgent {

    /**
     * Each step either assigns an inherited field or calls an inherited setter, and nothing is
     * read back or checked. Order only matters where a local built earlier, such as
     * tempAnyParameter0, is reused in a later array.
     */
    public OBArray2Element() {
		super();

    fsm = new AppAgentFSM(1, this);

		// Transition 0 is the only one here that gets a trigger object and a nonzero cost, which
		// is 12258 in costNanos. Transitions 1 to 7 leave trigger unassigned and set their cost to
		// 0.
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
		transition_object.costNanos = 12258;
		fsm.setTransitionAt(0, (Transition) transition_object); 


		// Transitions 1 to 7 match each other apart from the index passed to setTransitionAt. Each
		// has an AnyParameter event, the same class as every writer below.
		transition_object = new Transition();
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
		transition_object.costNanos = 0;
		fsm.setTransitionAt(1, (Transition) transition_object); 


		transition_object = new Transition();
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
		transition_object.costNanos = 0;
		fsm.setTransitionAt(2, (Transition) transition_object); 


		transition_object = new Transition();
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
		transition_object.costNanos = 0;
		fsm.setTransitionAt(3, (Transition) transition_object); 


		transition_object = new Transition();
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
		transition_object.costNanos = 0;
		fsm.setTransitionAt(4, (Transition) transition_object); 


		transition_object = new Transition();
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
		transition_object.costNanos = 0;
		fsm.setTransitionAt(5, (Transition) transition_object); 


		transition_object = new Transition();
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
		transition_object.costNanos = 0;
		fsm.setTransitionAt(6, (Transition) transition_object); 


		transition_object = new Transition();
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
		transition_object.costNanos = 0;
		fsm.setTransitionAt(7, (Transition) transition_object); 


		setFunctionName("Array2Element");
		setAllValid(true);
		// The single input is read-only, takes order 0, and needs a size. Its size index 1 names
		// the slot that none of the descriptors below claim.
		AnyParameter tempAnyParameter0 = new AnyParameter();
		tempAnyParameter0.setRead(true);
		tempAnyParameter0.setWrite(false);
		tempAnyParameter0.setDataType("Any");
		tempAnyParameter0.setInitialValue("");
		tempAnyParameter0.setOrder(0);
		tempAnyParameter0.setRequireSize(true);
		tempAnyParameter0.setSizeIndex(1);
		tempAnyParameter0.setOwnIndex(0);
		tempAnyParameter0.setPointer(true);

		// Writers are numbered in two ways. ownIndex counts the outputs from 0, and order is
		// always ownIndex plus 2. For example, tempAnyParameter1 has ownIndex 0 and order 2, and
		// tempAnyParameter6 has ownIndex 7 and order 9.
		AnyParameter tempAnyParameter1 = new AnyParameter();
		tempAnyParameter1.setRead(false);
		tempAnyParameter1.setWrite(true);
		tempAnyParameter1.setDataType("Any");
		tempAnyParameter1.setInitialValue("");
		tempAnyParameter1.setOrder(2);
		tempAnyParameter1.setOwnIndex(0);
		tempAnyParameter1.setPointer(true);

		AnyParameter tempAnyParameter2 = new AnyParameter();
		tempAnyParameter2.setRead(false);
		tempAnyParameter2.setWrite(true);
		tempAnyParameter2.setDataType("Any");
		tempAnyParameter2.setInitialValue("");
		tempAnyParameter2.setOrder(3);
		tempAnyParameter2.setOwnIndex(1);
		tempAnyParameter2.setPointer(true);

		AnyParameter tempAnyParameter3 = new AnyParameter();
		tempAnyParameter3.setRead(false);
		tempAnyParameter3.setWrite(true);
		tempAnyParameter3.setDataType("Any");
		tempAnyParameter3.setInitialValue("");
		tempAnyParameter3.setOrder(5);
		tempAnyParameter3.setOwnIndex(3);
		tempAnyParameter3.setPointer(true);

		AnyParameter tempAnyParameter4 = new AnyParameter();
		tempAnyParameter4.setRead(false);
		tempAnyParameter4.setWrite(true);
		tempAnyParameter4.setDataType("Any");
		tempAnyParameter4.setInitialValue("");
		tempAnyParameter4.setOrder(7);
		tempAnyParameter4.setOwnIndex(5);
		tempAnyParameter4.setPointer(true);

		AnyParameter tempAnyParameter5 = new AnyParameter();
		tempAnyParameter5.setRead(false);
		tempAnyParameter5.setWrite(true);
		tempAnyParameter5.setDataType("Any");
		tempAnyParameter5.setInitialValue("");
		tempAnyParameter5.setOrder(8);
		tempAnyParameter5.setOwnIndex(6);
		tempAnyParameter5.setPointer(true);

		AnyParameter tempAnyParameter6 = new AnyParameter();
		tempAnyParameter6.setRead(false);
		tempAnyParameter6.setWrite(true);
		tempAnyParameter6.setDataType("Any");
		tempAnyParameter6.setInitialValue("");
		tempAnyParameter6.setOrder(9);
		tempAnyParameter6.setOwnIndex(7);
		tempAnyParameter6.setPointer(true);

		// The variable names do not follow either sequence. This writer has ownIndex 2 and order
		// 4, which places it between tempAnyParameter2 (order 3) and tempAnyParameter3 (order 5).
		AnyParameter tempAnyParameter7 = new AnyParameter();
		tempAnyParameter7.setRead(false);
		tempAnyParameter7.setWrite(true);
		tempAnyParameter7.setDataType("Any");
		tempAnyParameter7.setInitialValue("");
		tempAnyParameter7.setOrder(4);
		tempAnyParameter7.setOwnIndex(2);
		tempAnyParameter7.setPointer(true);

		// Like tempAnyParameter7, this writer fills a gap in the naming: ownIndex 4 and order 6,
		// which falls between tempAnyParameter3 at order 5 and tempAnyParameter4 at order 7.
		AnyParameter tempAnyParameter8 = new AnyParameter();
		tempAnyParameter8.setRead(false);
		tempAnyParameter8.setWrite(true);
		tempAnyParameter8.setDataType("Any");
		tempAnyParameter8.setInitialValue("");
		tempAnyParameter8.setOrder(6);
		tempAnyParameter8.setOwnIndex(4);
		tempAnyParameter8.setPointer(true);

		// The array lists the eight writers first, in variable-name order rather than by order or
		// ownIndex, and places the lone reader last.
		Interface[] interfaces = new Interface[]{tempAnyParameter1,tempAnyParameter2,tempAnyParameter3,tempAnyParameter4,tempAnyParameter5,tempAnyParameter6,tempAnyParameter7,tempAnyParameter8,tempAnyParameter0};
		implementedInterfaces = interfaces;

		InvocationPort port0 = null;
		// The port gets only tempAnyParameter0, the one read descriptor. The type string names the
		// AnyParameter class.
		port0 = new InvocationPort(new Interface[]{tempAnyParameter0}, "mellerix.AnyParameter");
		CompositePort[] ports = new CompositePort[]{port0};
		compositePorts = ports;

	}
}
