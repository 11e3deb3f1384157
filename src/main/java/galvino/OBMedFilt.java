/*
 * Describes the "MedFilt" dataflow agent in its constructor. It builds one transition that is both
 * triggered by and emits an AnyParameter, a read-only unsigned long input, a read-only sized Any
 * pointer input, and a write-only Any pointer output. The two inputs form the invocation port, and
 * all three parameters go into implementedInterfaces.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.unsignedLongParameter;

public class OBMedFilt extends DataFlowApplicationAgent {
	
	public OBMedFilt() {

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
// The transition costs 0 seconds plus 36796950 in the nanosecond field.
inputTransition0.costNanos=36796950;
fsm.setTransitionAt(0,inputTransition0);

		setFunctionName("MedFilt");
		setAllValid(true);

unsignedLongParameter childInterface1 = new unsignedLongParameter();
childInterface1.setRead(true); 
childInterface1.setWrite(false); 
childInterface1.setDataType("unsigned long"); 
childInterface1.setInitialValue("");  
childInterface1.setOrder(2);
childInterface1.setOwnIndex(1);

AnyParameter childInterface2 = new AnyParameter();
childInterface2.setRead(true); 
childInterface2.setWrite(false); 
childInterface2.setDataType("Any"); 
childInterface2.setInitialValue("");  
childInterface2.setOrder(0);
childInterface2.setRequireSize(true);
// Size index 1 matches the own index of the unsigned long input childInterface1, pairing this
// pointer input with that value.
childInterface2.setSizeIndex(1);
childInterface2.setOwnIndex(0);
childInterface2.setPointer(true);

AnyParameter externalInterface1 = new AnyParameter();
externalInterface1.setRead(false); 
externalInterface1.setWrite(true); 
externalInterface1.setDataType("Any"); 
externalInterface1.setInitialValue("");  
// Order 3 places the output after the inputs at orders 0 and 2.
externalInterface1.setOrder(3);
externalInterface1.setOwnIndex(0);
externalInterface1.setPointer(true);

		// The unsigned long input sits in slot 0 and the order-0 Any input in slot 2, so slot
		// positions differ from the order values.
		implementedInterfaces = new Interface[3];
		implementedInterfaces[0]=childInterface1;
		implementedInterfaces[1]=externalInterface1;
		implementedInterfaces[2]=childInterface2;

		compositePorts = new CompositePort[1];
		// The port lists the unsigned long input ahead of the Any input, even though their orders
		// are 2 and 0.
		compositePorts[0] = new InvocationPort(new Interface[]{childInterface1, childInterface2},"mellerix.AnyParameter");
	}
}
