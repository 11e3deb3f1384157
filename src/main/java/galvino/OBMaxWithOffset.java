/*
 * Describes the "MaxWithOffset" dataflow agent in its constructor. Its state machine holds two
 * transitions, both from state 0. The first is triggered by an AnyParameter and emits a
 * doubleParameter event. The second sets no trigger and emits a longParameter event at zero cost.
 * The two event types line up with the two write-only outputs, a double with own index 0 and a
 * long with own index 1, while two read-only Any inputs form the invocation port.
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

public class OBMaxWithOffset extends DataFlowApplicationAgent {
	
	public OBMaxWithOffset() {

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
// The cost is 0 seconds plus 1168074 in the nanosecond field, while the second transition carries
// 0 in both fields.
inputTransition0.costNanos=1168074;

fsm.setTransitionAt(0,inputTransition0);
Transition inputTransition1 = new Transition();
// No trigger is assigned on this transition, so that field keeps whatever value the Transition
// constructor gives it.
inputTransition1.triggerInstanceName="";
inputTransition1.triggerMessageType=0;
inputTransition1.triggerInternal=false;
inputTransition1.triggerGroupMsg=false;
inputTransition1.state=0;
// This long event has the type of externalInterface1, the long output with own index 1.
inputTransition1.event=new longParameter();
inputTransition1.eventInstanceName="";
inputTransition1.eventMessageType=0;
inputTransition1.eventMessageSize=0;
inputTransition1.costSeconds=0;
inputTransition1.costNanos=0;
fsm.setTransitionAt(1,inputTransition1);

		setFunctionName("MaxWithOffset");
		setAllValid(true);

AnyParameter childInterface1 = new AnyParameter();
childInterface1.setRead(true); 
childInterface1.setWrite(false); 
childInterface1.setDataType("Any"); 
childInterface1.setInitialValue("");  
childInterface1.setOrder(0);
childInterface1.setRequireSize(true);
childInterface1.setSizeIndex(2);
childInterface1.setOwnIndex(0);
childInterface1.setPointer(true);

 AnyParameter childInterface2 = new AnyParameter();
childInterface2.setRead(true); 
childInterface2.setWrite(false); 
childInterface2.setDataType("Any"); 
childInterface2.setInitialValue("");  
childInterface2.setOrder(1);
// Unlike childInterface1, this Any input sets no size requirement and no pointer flag.
childInterface2.setOwnIndex(1);

longParameter externalInterface1 = new longParameter();
externalInterface1.setRead(false); 
externalInterface1.setWrite(true); 
externalInterface1.setDataType("long"); 
externalInterface1.setInitialValue("");  
externalInterface1.setOrder(4);
// The outputs have own indices 1 for the long and 0 for the double, with orders 4 and 3, so the
// double output comes first in order.
externalInterface1.setOwnIndex(1);
externalInterface1.setPointer(true);

doubleParameter externalInterface2 = new doubleParameter();
externalInterface2.setRead(false); 
externalInterface2.setWrite(true); 
externalInterface2.setDataType("double"); 
externalInterface2.setInitialValue("");  
externalInterface2.setOrder(3);
externalInterface2.setOwnIndex(0);
externalInterface2.setPointer(true);

		implementedInterfaces = new Interface[4];
		implementedInterfaces[0]=externalInterface1;
		implementedInterfaces[1]=externalInterface2;
		implementedInterfaces[2]=childInterface1;
		implementedInterfaces[3]=childInterface2;

		compositePorts = new CompositePort[1];
		// The port holds both Any inputs and no outputs. Its type string names AnyParameter, the
		// trigger class of transition 0.
		compositePorts[0] = new InvocationPort(new Interface[]{childInterface1, childInterface2},"mellerix.AnyParameter");
	}
}
