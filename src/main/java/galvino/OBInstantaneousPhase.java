/*
 * Describes the "InstantaneousPhase" dataflow agent in its constructor. A single transition is
 * triggered by an AnyParameter and emits a doubleParameter, matching the agent's one read-only
 * sized Any pointer input and its one write-only double pointer output. The input alone forms the
 * invocation port, and the output appears only in implementedInterfaces.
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

public class OBInstantaneousPhase extends DataFlowApplicationAgent {
	
	public OBInstantaneousPhase() {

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
// The cost of this transition is 0 seconds plus 8584461 in the nanosecond field.
inputTransition0.costNanos=8584461;
fsm.setTransitionAt(0,inputTransition0);

		setFunctionName("InstantaneousPhase");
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
// Order 2 places the output after the input's order 0.
externalInterface1.setOrder(2);
externalInterface1.setOwnIndex(0);
externalInterface1.setPointer(true);

		// The output sits in slot 0 ahead of the input, although its order value is higher.
		implementedInterfaces = new Interface[2];
		implementedInterfaces[0]=externalInterface1;
		implementedInterfaces[1]=childInterface1;

		compositePorts = new CompositePort[1];
		// The port type string names AnyParameter, the class of the transition trigger.
		compositePorts[0] = new InvocationPort(new Interface[]{childInterface1},"mellerix.AnyParameter");
	}
}
