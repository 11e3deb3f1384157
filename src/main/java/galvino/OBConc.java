/*
 * Builds an agent named Conc with one sized Any input and one double output. Its single transition
 * has an Any trigger, which matches the invocation port's class-name string, and a doubleParameter
 * event, which matches the output's class.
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

public class OBConc extends DataFlowApplicationAgent{
	
    public OBConc(){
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
		// Apart from the double event, only this cost of 28457 separates Conc's transition from
		// the one in Absolute, which has the same Any trigger and zero costSeconds.
		tr0.costNanos = 28457L;
		fsm.setTransitionAt(0,tr0);
		
		
		this.setFunctionName("Conc");
		this.setAllValid(true);

		AnyParameter AnyParInput1 = new AnyParameter();
		AnyParInput1.setRead(true);
		AnyParInput1.setWrite(false);
		AnyParInput1.setDataType("Any");
		AnyParInput1.setInitialValue("");
		AnyParInput1.setOrder(0);
		AnyParInput1.setRequireSize(true);
		// sizeIndex 1 names the order left free between the input at 0 and the output at 2.
		AnyParInput1.setSizeIndex(1);
		AnyParInput1.setOwnIndex(0);
		AnyParInput1.setPointer(true);

		doubleParameter doubleParOutput1 = new doubleParameter();
		doubleParOutput1.setRead(false);
		doubleParOutput1.setWrite(true);
		doubleParOutput1.setDataType("double");
		doubleParOutput1.setInitialValue("");
		doubleParOutput1.setOrder(2);
		doubleParOutput1.setOwnIndex(0);
		doubleParOutput1.setPointer(true);

		this.implementedInterfaces = new Interface[] { doubleParOutput1, AnyParInput1 };
		compositePorts = new CompositePort[] {
			new InvocationPort(new Interface[] {
				AnyParInput1 },"mellerix.AnyParameter")
		};
	}
}
