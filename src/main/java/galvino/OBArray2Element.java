/*
 * Builds, in its constructor, an agent with function name Array2Element that reads one sized Any
 * input and writes eight Any outputs. Eight transitions are stored at indices 0 to 7, matching the
 * count of outputs, but only index 0 gets a trigger and a nonzero cost. The input is the only
 * member of the invocation port. implementedInterfaces lists the outputs before the input, in an
 * order unrelated to their order and ownIndex values.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;

public class OBArray2Element extends DataFlowApplicationAgent{
	
    public OBArray2Element(){
		fsm = new AppAgentFSM(1, this);
		Transition tr0 = new Transition();
		tr0.trigger = new AnyParameter();
		tr0.triggerInstanceName = "";
		tr0.triggerMessageType = 0;
		tr0.triggerInternal = false;
		tr0.triggerGroupMsg = false;
		tr0.state = 0;
		tr0.event = new AnyParameter();
		tr0.eventInstanceName = "";
		tr0.eventMessageType = 0;
		tr0.eventMessageSize = 0;
		tr0.costSeconds = 0L;
		// 12258 is the only nonzero cost among the eight transitions this constructor installs.
		tr0.costNanos = 12258L;
		fsm.setTransitionAt(0,tr0);
		// Transitions 1 to 7 repeat one pattern: no trigger assigned, an Any event and zero in
		// both cost fields, so tr0 is the only transition with both a trigger and a cost.
		Transition tr1 = new Transition();
		tr1.triggerInstanceName = "";
		tr1.triggerMessageType = 0;
		tr1.triggerInternal = false;
		tr1.triggerGroupMsg = false;
		tr1.state = 0;
		tr1.event = new AnyParameter();
		tr1.eventInstanceName = "";
		tr1.eventMessageType = 0;
		tr1.eventMessageSize = 0;
		tr1.costSeconds = 0L;
		tr1.costNanos = 0L;
		fsm.setTransitionAt(1,tr1);
		Transition tr2 = new Transition();
		tr2.triggerInstanceName = "";
		tr2.triggerMessageType = 0;
		tr2.triggerInternal = false;
		tr2.triggerGroupMsg = false;
		tr2.state = 0;
		tr2.event = new AnyParameter();
		tr2.eventInstanceName = "";
		tr2.eventMessageType = 0;
		tr2.eventMessageSize = 0;
		tr2.costSeconds = 0L;
		tr2.costNanos = 0L;
		fsm.setTransitionAt(2,tr2);
		Transition tr3 = new Transition();
		tr3.triggerInstanceName = "";
		tr3.triggerMessageType = 0;
		tr3.triggerInternal = false;
		tr3.triggerGroupMsg = false;
		tr3.state = 0;
		tr3.event = new AnyParameter();
		tr3.eventInstanceName = "";
		tr3.eventMessageType = 0;
		tr3.eventMessageSize = 0;
		tr3.costSeconds = 0L;
		tr3.costNanos = 0L;
		fsm.setTransitionAt(3,tr3);
		Transition tr4 = new Transition();
		tr4.triggerInstanceName = "";
		tr4.triggerMessageType = 0;
		tr4.triggerInternal = false;
		tr4.triggerGroupMsg = false;
		tr4.state = 0;
		tr4.event = new AnyParameter();
		tr4.eventInstanceName = "";
		tr4.eventMessageType = 0;
		tr4.eventMessageSize = 0;
		tr4.costSeconds = 0L;
		tr4.costNanos = 0L;
		fsm.setTransitionAt(4,tr4);
		Transition tr5 = new Transition();
		tr5.triggerInstanceName = "";
		tr5.triggerMessageType = 0;
		tr5.triggerInternal = false;
		tr5.triggerGroupMsg = false;
		tr5.state = 0;
		tr5.event = new AnyParameter();
		tr5.eventInstanceName = "";
		tr5.eventMessageType = 0;
		tr5.eventMessageSize = 0;
		tr5.costSeconds = 0L;
		tr5.costNanos = 0L;
		fsm.setTransitionAt(5,tr5);
		Transition tr6 = new Transition();
		tr6.triggerInstanceName = "";
		tr6.triggerMessageType = 0;
		tr6.triggerInternal = false;
		tr6.triggerGroupMsg = false;
		tr6.state = 0;
		tr6.event = new AnyParameter();
		tr6.eventInstanceName = "";
		tr6.eventMessageType = 0;
		tr6.eventMessageSize = 0;
		tr6.costSeconds = 0L;
		tr6.costNanos = 0L;
		fsm.setTransitionAt(6,tr6);
		Transition tr7 = new Transition();
		tr7.triggerInstanceName = "";
		tr7.triggerMessageType = 0;
		tr7.triggerInternal = false;
		tr7.triggerGroupMsg = false;
		tr7.state = 0;
		tr7.event = new AnyParameter();
		tr7.eventInstanceName = "";
		tr7.eventMessageType = 0;
		tr7.eventMessageSize = 0;
		tr7.costSeconds = 0L;
		tr7.costNanos = 0L;
		fsm.setTransitionAt(7,tr7);
		
		
		// The name string is the class name without its OB prefix, as in every agent class here.
		this.setFunctionName("Array2Element");
		this.setAllValid(true);

		AnyParameter AnyParInput0 = new AnyParameter();
		AnyParInput0.setRead(true);
		AnyParInput0.setWrite(false);
		AnyParInput0.setDataType("Any");
		AnyParInput0.setInitialValue("");
		AnyParInput0.setOrder(0);
		AnyParInput0.setRequireSize(true);
		// Size index 1 is the one order value no parameter claims, since the input sits at 0 and
		// the outputs occupy orders 2 through 9.
		AnyParInput0.setSizeIndex(1);
		AnyParInput0.setOwnIndex(0);
		AnyParInput0.setPointer(true);

		// Across the eight outputs, order always equals ownIndex plus 2, so ownIndex 0 to 7 map to
		// orders 2 to 9; AnyParOutput2 has ownIndex 7 and order 9, and AnyParOutput6 has ownIndex
		// 1 and order 3.
		AnyParameter AnyParOutput1 = new AnyParameter();
		AnyParOutput1.setRead(false);
		AnyParOutput1.setWrite(true);
		AnyParOutput1.setDataType("Any");
		AnyParOutput1.setInitialValue("");
		AnyParOutput1.setOrder(2);
		// ownIndex starts again at 0 for outputs, while the input also holds ownIndex 0, so inputs
		// and outputs are numbered separately.
		AnyParOutput1.setOwnIndex(0);
		AnyParOutput1.setPointer(true);

		AnyParameter AnyParOutput2 = new AnyParameter();
		AnyParOutput2.setRead(false);
		AnyParOutput2.setWrite(true);
		AnyParOutput2.setDataType("Any");
		AnyParOutput2.setInitialValue("");
		AnyParOutput2.setOrder(9);
		AnyParOutput2.setOwnIndex(7);
		AnyParOutput2.setPointer(true);

		AnyParameter AnyParOutput3 = new AnyParameter();
		AnyParOutput3.setRead(false);
		AnyParOutput3.setWrite(true);
		AnyParOutput3.setDataType("Any");
		AnyParOutput3.setInitialValue("");
		AnyParOutput3.setOrder(7);
		AnyParOutput3.setOwnIndex(5);
		AnyParOutput3.setPointer(true);

		AnyParameter AnyParOutput4 = new AnyParameter();
		AnyParOutput4.setRead(false);
		AnyParOutput4.setWrite(true);
		AnyParOutput4.setDataType("Any");
		AnyParOutput4.setInitialValue("");
		AnyParOutput4.setOrder(8);
		AnyParOutput4.setOwnIndex(6);
		AnyParOutput4.setPointer(true);

		AnyParameter AnyParOutput5 = new AnyParameter();
		AnyParOutput5.setRead(false);
		AnyParOutput5.setWrite(true);
		AnyParOutput5.setDataType("Any");
		AnyParOutput5.setInitialValue("");
		AnyParOutput5.setOrder(4);
		AnyParOutput5.setOwnIndex(2);
		AnyParOutput5.setPointer(true);

		AnyParameter AnyParOutput6 = new AnyParameter();
		AnyParOutput6.setRead(false);
		AnyParOutput6.setWrite(true);
		AnyParOutput6.setDataType("Any");
		AnyParOutput6.setInitialValue("");
		AnyParOutput6.setOrder(3);
		AnyParOutput6.setOwnIndex(1);
		AnyParOutput6.setPointer(true);

		AnyParameter AnyParOutput7 = new AnyParameter();
		AnyParOutput7.setRead(false);
		AnyParOutput7.setWrite(true);
		AnyParOutput7.setDataType("Any");
		AnyParOutput7.setInitialValue("");
		AnyParOutput7.setOrder(6);
		AnyParOutput7.setOwnIndex(4);
		AnyParOutput7.setPointer(true);

		AnyParameter AnyParOutput8 = new AnyParameter();
		AnyParOutput8.setRead(false);
		AnyParOutput8.setWrite(true);
		AnyParOutput8.setDataType("Any");
		AnyParOutput8.setInitialValue("");
		AnyParOutput8.setOrder(5);
		AnyParOutput8.setOwnIndex(3);
		AnyParOutput8.setPointer(true);

		// Array position does not follow ownIndex: AnyParOutput2, second in this array, has
		// ownIndex 7, so a position here cannot stand in for ownIndex or order.
		this.implementedInterfaces = new Interface[] { AnyParOutput1, AnyParOutput2, AnyParOutput3, AnyParOutput4, AnyParOutput5, AnyParOutput6, AnyParOutput7, AnyParOutput8, AnyParInput0 };
		// Only the input enters the invocation port, and its class-name string equals the class of
		// tr0's trigger.
		compositePorts = new CompositePort[] {
			new InvocationPort(new Interface[] {
				AnyParInput0 },"mellerix.AnyParameter")
		};
	}
}
