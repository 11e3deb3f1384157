/*
 * Builds an agent named BWEst with four read-only inputs (one sized Any, one long and two double)
 * and two write-only outputs (an Any and a double). Its state machine gets two transitions. tr0 is
 * triggered by a longParameter and emits a doubleParameter event at a cost of 52110 in costNanos.
 * tr1 sets no trigger, an Any event and zero cost. All four inputs make up the invocation port,
 * whose class-name string matches the class of tr0's trigger.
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

public class OBBWEst extends DataFlowApplicationAgent{
	
    public OBBWEst(){
		fsm = new AppAgentFSM(1, this);
		Transition tr0 = new Transition();
		tr0.trigger = new longParameter();
		tr0.triggerInstanceName = "";
		tr0.triggerMessageType = 0;
		tr0.triggerInternal = false;
		tr0.triggerGroupMsg = false;
		tr0.state = 0;
		tr0.event = new doubleParameter();
		tr0.eventInstanceName = "";
		tr0.eventMessageType = 0;
		tr0.eventMessageSize = 0;
		tr0.costSeconds = 0L;
		tr0.costNanos = 52110L;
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
		
		
		this.setFunctionName("BWEst");
		this.setAllValid(true);

		doubleParameter doubleParInput3 = new doubleParameter();
		doubleParInput3.setRead(true);
		doubleParInput3.setWrite(false);
		doubleParInput3.setDataType("double");
		doubleParInput3.setInitialValue("");
		// Input orders run 0, 1, 2 and 4, with the outputs at 5 and 6; order 3 is skipped, and 3
		// is exactly the Any input's sizeIndex.
		doubleParInput3.setOrder(4);
		doubleParInput3.setOwnIndex(3);

		doubleParameter doubleParInput4 = new doubleParameter();
		doubleParInput4.setRead(true);
		doubleParInput4.setWrite(false);
		doubleParInput4.setDataType("double");
		doubleParInput4.setInitialValue("");
		doubleParInput4.setOrder(2);
		// Although the two double inputs are numbered 3 and 4 in their names, doubleParInput4
		// holds ownIndex 2 and order 2 while doubleParInput3 holds ownIndex 3 and order 4, so the
		// digit in a variable name does not give its index.
		doubleParInput4.setOwnIndex(2);

		AnyParameter AnyParInput0 = new AnyParameter();
		AnyParInput0.setRead(true);
		AnyParInput0.setWrite(false);
		AnyParInput0.setDataType("Any");
		AnyParInput0.setInitialValue("");
		AnyParInput0.setOrder(0);
		AnyParInput0.setRequireSize(true);
		AnyParInput0.setSizeIndex(3);
		AnyParInput0.setOwnIndex(0);
		AnyParInput0.setPointer(true);

		longParameter longParInput1 = new longParameter();
		longParInput1.setRead(true);
		longParInput1.setWrite(false);
		longParInput1.setDataType("long");
		longParInput1.setInitialValue("");
		longParInput1.setOrder(1);
		longParInput1.setOwnIndex(1);

		AnyParameter AnyParOutput0 = new AnyParameter();
		AnyParOutput0.setRead(false);
		AnyParOutput0.setWrite(true);
		AnyParOutput0.setDataType("Any");
		AnyParOutput0.setInitialValue("");
		AnyParOutput0.setOrder(5);
		AnyParOutput0.setOwnIndex(0);
		AnyParOutput0.setPointer(true);

		doubleParameter doubleParOutput1 = new doubleParameter();
		doubleParOutput1.setRead(false);
		doubleParOutput1.setWrite(true);
		doubleParOutput1.setDataType("double");
		doubleParOutput1.setInitialValue("");
		doubleParOutput1.setOrder(6);
		doubleParOutput1.setOwnIndex(1);
		doubleParOutput1.setPointer(true);

		// This array mixes inputs and outputs, and positions follow neither order nor ownIndex.
		this.implementedInterfaces = new Interface[] { doubleParInput3, AnyParOutput0, doubleParOutput1, doubleParInput4, AnyParInput0, longParInput1 };
		compositePorts = new CompositePort[] {
			new InvocationPort(new Interface[] {
				doubleParInput3,doubleParInput4,AnyParInput0,longParInput1 },"mellerix.longParameter")
		};
	}
}
