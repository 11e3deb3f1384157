/*
 * Builds an agent named Concat that reads three sized Any inputs and writes an Any output and a
 * long output. Two transitions are installed. tr0 fires on an Any trigger and emits a
 * longParameter event at a cost of 700677 in costNanos. tr1 sets no trigger, an Any event and zero
 * cost. All three inputs form the invocation port, whose class-name string matches the class of
 * tr0's trigger.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.longParameter;

public class OBConcat extends DataFlowApplicationAgent{
	
    public OBConcat(){
		fsm = new AppAgentFSM(1, this);
		Transition tr0 = new Transition();
		tr0.trigger = new AnyParameter();
		tr0.triggerInstanceName = "";
		tr0.triggerMessageType = 0;
		tr0.triggerInternal = false;
		tr0.triggerGroupMsg = false;
		tr0.state = 0;
		tr0.event = new longParameter();
		tr0.eventInstanceName = "";
		tr0.eventMessageType = 0;
		tr0.eventMessageSize = 0;
		tr0.costSeconds = 0L;
		tr0.costNanos = 700677L;
		fsm.setTransitionAt(0,tr0);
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
		
		
		this.setFunctionName("Concat");
		this.setAllValid(true);

		AnyParameter AnyParInput2 = new AnyParameter();
		AnyParInput2.setRead(true);
		AnyParInput2.setWrite(false);
		AnyParInput2.setDataType("Any");
		AnyParInput2.setInitialValue("");
		AnyParInput2.setOrder(2);
		AnyParInput2.setRequireSize(true);
		AnyParInput2.setSizeIndex(3);
		// Each input's sizeIndex is its order plus one: orders 0, 2 and 4 pair with sizes 1, 3 and
		// 5, so orders 1, 3 and 5 hold no parameter and the outputs start at 6.
		AnyParInput2.setOwnIndex(1);
		// ownIndex ranks the inputs by their order values, 0 to 2, not by the digit in the
		// variable name: AnyParInput3 comes first and AnyParInput4 last.
		AnyParInput2.setPointer(true);

		AnyParameter AnyParInput3 = new AnyParameter();
		AnyParInput3.setRead(true);
		AnyParInput3.setWrite(false);
		AnyParInput3.setDataType("Any");
		AnyParInput3.setInitialValue("");
		AnyParInput3.setOrder(0);
		AnyParInput3.setRequireSize(true);
		AnyParInput3.setSizeIndex(1);
		AnyParInput3.setOwnIndex(0);
		AnyParInput3.setPointer(true);

		AnyParameter AnyParInput4 = new AnyParameter();
		AnyParInput4.setRead(true);
		AnyParInput4.setWrite(false);
		AnyParInput4.setDataType("Any");
		AnyParInput4.setInitialValue("");
		AnyParInput4.setOrder(4);
		AnyParInput4.setRequireSize(true);
		AnyParInput4.setSizeIndex(5);
		AnyParInput4.setOwnIndex(2);
		AnyParInput4.setPointer(true);

		AnyParameter AnyParOutput5 = new AnyParameter();
		AnyParOutput5.setRead(false);
		AnyParOutput5.setWrite(true);
		AnyParOutput5.setDataType("Any");
		AnyParOutput5.setInitialValue("");
		AnyParOutput5.setOrder(6);
		AnyParOutput5.setOwnIndex(0);
		AnyParOutput5.setPointer(true);

		longParameter longParOutput6 = new longParameter();
		longParOutput6.setRead(false);
		longParOutput6.setWrite(true);
		longParOutput6.setDataType("long");
		longParOutput6.setInitialValue("");
		longParOutput6.setOrder(7);
		longParOutput6.setOwnIndex(1);
		// The outputs start ownIndex again at 0 and take orders 6 and 7, after the last input size
		// slot at 5.
		longParOutput6.setPointer(true);

		this.implementedInterfaces = new Interface[] { AnyParOutput5, longParOutput6, AnyParInput2, AnyParInput3, AnyParInput4 };
		compositePorts = new CompositePort[] {
			new InvocationPort(new Interface[] {
				AnyParInput2,AnyParInput3,AnyParInput4 },"mellerix.AnyParameter")
		};
	}
}
