/*
 * Describes the "LPFIRFilter" dataflow agent in its constructor. Unlike the other agents shown,
 * its transition is triggered by a doubleParameter and emits an AnyParameter event, which has the
 * same type as the write-only Any pointer output. The inputs are a sized Any pointer, two doubles
 * and a long, all read-only, and together they make up the single invocation port.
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

public class OBLPFIRFilter extends DataFlowApplicationAgent {
	
	public OBLPFIRFilter() {

		fsm = new AppAgentFSM(1,this);
Transition inputTransition0 = new Transition();
inputTransition0.trigger=new doubleParameter();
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
// This transition costs 0 seconds plus 47677896 in the nanosecond field.
inputTransition0.costNanos=47677896;
fsm.setTransitionAt(0,inputTransition0);

		setFunctionName("LPFIRFilter");
		setAllValid(true);

longParameter childInterface1 = new longParameter();
childInterface1.setRead(true); 
childInterface1.setWrite(false); 
childInterface1.setDataType("long"); 
childInterface1.setInitialValue("");  
childInterface1.setOrder(4);
childInterface1.setOwnIndex(3);

AnyParameter childInterface2 = new AnyParameter();
childInterface2.setRead(true); 
childInterface2.setWrite(false); 
childInterface2.setDataType("Any"); 
childInterface2.setInitialValue("");  
childInterface2.setOrder(0);
childInterface2.setRequireSize(true);
// Size index 3 equals the own index of the long input childInterface1, pairing this pointer input
// with that long value.
childInterface2.setSizeIndex(3);
childInterface2.setOwnIndex(0);
childInterface2.setPointer(true);

doubleParameter childInterface3 = new doubleParameter();
childInterface3.setRead(true); 
childInterface3.setWrite(false); 
childInterface3.setDataType("double"); 
childInterface3.setInitialValue("");  
childInterface3.setOrder(2);
// The two double inputs take orders 2 and 1, and each uses the same number for its own index.
childInterface3.setOwnIndex(2);

doubleParameter childInterface4 = new doubleParameter();
childInterface4.setRead(true); 
childInterface4.setWrite(false); 
childInterface4.setDataType("double"); 
childInterface4.setInitialValue("");  
childInterface4.setOrder(1);
childInterface4.setOwnIndex(1);

AnyParameter externalInterface1 = new AnyParameter();
externalInterface1.setRead(false); 
externalInterface1.setWrite(true); 
externalInterface1.setDataType("Any"); 
externalInterface1.setInitialValue("");  
// Order 5 comes after the input orders 0, 1, 2 and 4.
externalInterface1.setOrder(5);
externalInterface1.setOwnIndex(0);
externalInterface1.setPointer(true);

		// Slot positions do not follow the order values: the long input (order 4) sits in slot 0,
		// the output in slot 1 and the order-0 Any input in slot 2.
		implementedInterfaces = new Interface[5];
		implementedInterfaces[0]=childInterface1;
		implementedInterfaces[1]=externalInterface1;
		implementedInterfaces[2]=childInterface2;
		implementedInterfaces[3]=childInterface3;
		implementedInterfaces[4]=childInterface4;

		compositePorts = new CompositePort[1];
		// The four read inputs form the port. "mellerix.doubleParameter" matches the trigger type,
		// not the Any type used elsewhere.
		compositePorts[0] = new InvocationPort(new Interface[]{childInterface1, childInterface2, childInterface3,childInterface4},"mellerix.doubleParameter");
	}
}
