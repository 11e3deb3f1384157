/*
 * Builds an agent named AverageFilter that reads a sized Any input and a long input and writes one
 * double output. It uses a single transition whose event is a doubleParameter, the same class as
 * that output. Both inputs form the invocation port, whose class-name string matches the class of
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
import mellerix.doubleParameter;
import mellerix.longParameter;

public class OBAverageFilter extends DataFlowApplicationAgent{
	
    public OBAverageFilter(){
		fsm = new AppAgentFSM(1, this);
		Transition tr0 = new Transition();
		tr0.trigger = new AnyParameter();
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
		tr0.costNanos = 1121661L;
		fsm.setTransitionAt(0,tr0);
		
		
		this.setFunctionName("AverageFilter");
		this.setAllValid(true);

		longParameter longParInput0 = new longParameter();
		longParInput0.setRead(true);
		longParInput0.setWrite(false);
		longParInput0.setDataType("long");
		longParInput0.setInitialValue("");
		// The long input takes order 2, after the Any input at 0, leaving order 1 free; 1 is the
		// Any input's sizeIndex, and the output follows at order 3.
		longParInput0.setOrder(2);
		// ownIndex 1 ranks this input second among the inputs, while the output starts again at
		// ownIndex 0.
		longParInput0.setOwnIndex(1);

		AnyParameter AnyParInput1 = new AnyParameter();
		AnyParInput1.setRead(true);
		AnyParInput1.setWrite(false);
		AnyParInput1.setDataType("Any");
		AnyParInput1.setInitialValue("");
		AnyParInput1.setOrder(0);
		AnyParInput1.setRequireSize(true);
		AnyParInput1.setSizeIndex(1);
		AnyParInput1.setOwnIndex(0);
		AnyParInput1.setPointer(true);

		doubleParameter doubleParOutput2 = new doubleParameter();
		doubleParOutput2.setRead(false);
		doubleParOutput2.setWrite(true);
		doubleParOutput2.setDataType("double");
		doubleParOutput2.setInitialValue("");
		doubleParOutput2.setOrder(3);
		doubleParOutput2.setOwnIndex(0);
		doubleParOutput2.setPointer(true);

		this.implementedInterfaces = new Interface[] { longParInput0, doubleParOutput2, AnyParInput1 };
		compositePorts = new CompositePort[] {
			new InvocationPort(new Interface[] {
				longParInput0,AnyParInput1 },"mellerix.AnyParameter")
		};
	}
}
