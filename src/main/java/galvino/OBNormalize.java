/*
 * Describes the "Normalize" dataflow agent in its constructor. A single transition takes an
 * AnyParameter trigger and emits an AnyParameter event, matching the agent's read-only sized Any
 * pointer input and its write-only Any pointer output. The input alone forms the invocation port.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;

public class OBNormalize extends DataFlowApplicationAgent {
	
	public OBNormalize() {

		fsm = new AppAgentFSM(1,this);
Transition inputTransition0 = new Transition();
inputTransition0.trigger=new AnyParameter();
inputTransition0.triggerInstanceName="";
inputTransition0.triggerMessageType=0;
inputTransition0.triggerInternal=false;
inputTransition0.triggerGroupMsg=false;
inputTransition0.state=0;
inputTransition0.event=new AnyParameter();
inputTransition0.eventInstanceName="";
inputTransition0.eventMessageType=0;
inputTransition0.eventMessageSize=0;
inputTransition0.costSeconds=0;
// The transition costs 0 seconds plus 21672792 in the nanosecond field.
inputTransition0.costNanos=21672792;
fsm.setTransitionAt(0,inputTransition0);

		setFunctionName("Normalize");
		setAllValid(true);

AnyParameter childInterface1 = new AnyParameter();
childInterface1.setRead(true); 
childInterface1.setWrite(false); 
childInterface1.setDataType("Any"); 
childInterface1.setInitialValue("");  
childInterface1.setOrder(0);
childInterface1.setRequireSize(true);
childInterface1.setSizeIndex(1);
childInterface1.setOwnIndex(0);
childInterface1.setPointer(true);

AnyParameter externalInterface1 = new AnyParameter();
externalInterface1.setRead(false); 
externalInterface1.setWrite(true); 
externalInterface1.setDataType("Any"); 
externalInterface1.setInitialValue("");  
// Order 2 puts the output after the input's order 0.
externalInterface1.setOrder(2);
externalInterface1.setOwnIndex(0);
externalInterface1.setPointer(true);

		// The output occupies slot 0 and the input slot 1, which is the reverse of their order
		// values.
		implementedInterfaces = new Interface[2];
		implementedInterfaces[0]=externalInterface1;
		implementedInterfaces[1]=childInterface1;

		compositePorts = new CompositePort[1];
		// The port's type string names AnyParameter, the trigger class set above.
		compositePorts[0] = new InvocationPort(new Interface[]{childInterface1},"mellerix.AnyParameter");
	}
}
