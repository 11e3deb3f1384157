/*
 * Builds an agent named ComplexMix that takes a sized Any input and two double inputs and writes
 * one output whose data type string is complex<double>. Its single transition is triggered by a
 * doubleParameter, matching the invocation port's class-name string, and emits an Any event. Its
 * costNanos of 21294522 is the largest in these classes.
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

public class OBComplexMix extends DataFlowApplicationAgent{
	
    public OBComplexMix(){
		fsm = new AppAgentFSM(1, this);
		Transition tr0 = new Transition();
		tr0.trigger = new doubleParameter();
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
		tr0.costNanos = 21294522L;
		fsm.setTransitionAt(0,tr0);
		
		
		this.setFunctionName("ComplexMix");
		this.setAllValid(true);

		doubleParameter doubleParInput0 = new doubleParameter();
		doubleParInput0.setRead(true);
		doubleParInput0.setWrite(false);
		doubleParInput0.setDataType("double");
		doubleParInput0.setInitialValue("");
		doubleParInput0.setOrder(2);
		// For both double inputs, ownIndex and order agree (2 and 1), after the Any input at 0;
		// order 3 is left to the Any input's sizeIndex, and the output takes 4.
		doubleParInput0.setOwnIndex(2);

		AnyParameter AnyParInput1 = new AnyParameter();
		AnyParInput1.setRead(true);
		AnyParInput1.setWrite(false);
		AnyParInput1.setDataType("Any");
		AnyParInput1.setInitialValue("");
		AnyParInput1.setOrder(0);
		AnyParInput1.setRequireSize(true);
		AnyParInput1.setSizeIndex(3);
		AnyParInput1.setOwnIndex(0);
		AnyParInput1.setPointer(true);

		doubleParameter doubleParInput2 = new doubleParameter();
		doubleParInput2.setRead(true);
		doubleParInput2.setWrite(false);
		doubleParInput2.setDataType("double");
		doubleParInput2.setInitialValue("");
		doubleParInput2.setOrder(1);
		doubleParInput2.setOwnIndex(1);

		AnyParameter AnyParOutput3 = new AnyParameter();
		AnyParOutput3.setRead(false);
		AnyParOutput3.setWrite(true);
		// This is the only data type string in these classes that is not Any, long or double, even
		// though the parameter is an AnyParameter.
		AnyParOutput3.setDataType("complex<double>");
		AnyParOutput3.setInitialValue("");
		AnyParOutput3.setOrder(4);
		AnyParOutput3.setOwnIndex(0);
		AnyParOutput3.setPointer(true);

		this.implementedInterfaces = new Interface[] { AnyParOutput3, doubleParInput0, AnyParInput1, doubleParInput2 };
		compositePorts = new CompositePort[] {
			new InvocationPort(new Interface[] {
				doubleParInput0,AnyParInput1,doubleParInput2 },"mellerix.doubleParameter")
		};
	}
}
