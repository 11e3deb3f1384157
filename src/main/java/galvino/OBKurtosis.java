/*
 * Describes the "Kurtosis" dataflow agent in its constructor. One transition takes an AnyParameter
 * trigger and emits a doubleParameter event, in step with the agent's read-only sized Any pointer
 * input and its write-only double pointer output. The input is the sole member of the invocation
 * port, and the output is listed only among implementedInterfaces.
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

public class OBKurtosis extends DataFlowApplicationAgent {
	
	public OBKurtosis() {

		fsm = new AppAgentFSM(1,this);
Transition inputTransition0 = new Transition();
inputTransition0.trigger=new AnyParameter();
inputTransition0.triggerInstanceName="";
inputTransition0.triggerMessageType=0;
inputTransition0.triggerInternal=false;
inputTransition0.triggerGroupMsg=false;
inputTransition0.state=0;
inputTransition0.event=new doubleParameter();
inputTransition0.eventInstanceName="";
inputTransition0.eventMessageType=0;
inputTransition0.eventMessageSize=0;
inputTransition0.costSeconds=0;
// Cost: 0 seconds plus 7268454 in the nanosecond field.
inputTransition0.costNanos=7268454;
fsm.setTransitionAt(0,inputTransition0);

		setFunctionName("Kurtosis");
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

doubleParameter externalInterface1 = new doubleParameter();
externalInterface1.setRead(false); 
externalInterface1.setWrite(true); 
externalInterface1.setDataType("double"); 
externalInterface1.setInitialValue("");  
// Order 2 follows the input's order 0, so the output comes last.
externalInterface1.setOrder(2);
externalInterface1.setOwnIndex(0);
externalInterface1.setPointer(true);

		// The output occupies slot 0 and the input slot 1, the reverse of their order values.
		implementedInterfaces = new Interface[2];
		implementedInterfaces[0]=externalInterface1;
		implementedInterfaces[1]=childInterface1;

		compositePorts = new CompositePort[1];
		// The type string names AnyParameter, the same class used as the trigger.
		compositePorts[0] = new InvocationPort(new Interface[]{childInterface1},"mellerix.AnyParameter");
	}
}
