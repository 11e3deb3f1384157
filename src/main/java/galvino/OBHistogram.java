/*
 * Describes a dataflow agent for the "Histogram" function entirely in its constructor. It builds a
 * state machine with one transition, four read-only inputs, one write-only long pointer output,
 * and one invocation port over the inputs. The transition is triggered by an AnyParameter and
 * emits a longParameter event, the same types as the Any input and the long output. The inherited
 * fsm, implementedInterfaces and compositePorts fields hold the whole description once
 * construction ends.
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

public class OBHistogram extends DataFlowApplicationAgent {
	
	public OBHistogram() {

		fsm = new AppAgentFSM(1,this);
Transition inputTransition0 = new Transition();
inputTransition0.trigger=new AnyParameter();
inputTransition0.triggerInstanceName="";
inputTransition0.triggerMessageType=0;
inputTransition0.triggerInternal=false;
inputTransition0.triggerGroupMsg=false;
inputTransition0.state=0;
inputTransition0.event=new longParameter();
inputTransition0.eventInstanceName="";
inputTransition0.eventMessageType=0;
inputTransition0.eventMessageSize=0;
inputTransition0.costSeconds=0;
// The transition at index 0 costs 0 seconds plus 1350 in the nanosecond field.
inputTransition0.costNanos=1350;
fsm.setTransitionAt(0,inputTransition0);

		setFunctionName("Histogram");
		setAllValid(true);

doubleParameter childInterface1 = new doubleParameter();
childInterface1.setRead(true); 
childInterface1.setWrite(false); 
childInterface1.setDataType("double"); 
childInterface1.setInitialValue("");  
childInterface1.setOrder(3);
childInterface1.setOwnIndex(2);

doubleParameter childInterface2 = new doubleParameter();
childInterface2.setRead(true); 
childInterface2.setWrite(false); 
childInterface2.setDataType("double"); 
childInterface2.setInitialValue("");  
childInterface2.setOrder(4);
childInterface2.setOwnIndex(3);

longParameter childInterface3 = new longParameter();
childInterface3.setRead(true); 
childInterface3.setWrite(false); 
childInterface3.setDataType("long"); 
childInterface3.setInitialValue("");  
childInterface3.setOrder(2);
childInterface3.setOwnIndex(1);

AnyParameter childInterface4 = new AnyParameter();
childInterface4.setRead(true); 
childInterface4.setWrite(false); 
childInterface4.setDataType("Any"); 
childInterface4.setInitialValue("");  
childInterface4.setOrder(0);
childInterface4.setRequireSize(true);
// Size index 1 equals the own index of the long input childInterface3, which pairs this pointer
// input with that long value.
childInterface4.setSizeIndex(1);
childInterface4.setOwnIndex(0);
childInterface4.setPointer(true);

longParameter externalInterface1 = new longParameter();
externalInterface1.setRead(false); 
externalInterface1.setWrite(true); 
externalInterface1.setDataType("long"); 
externalInterface1.setInitialValue("");  
// Order 5 is above every input order (0, 2, 3 and 4), so the output comes after all inputs.
externalInterface1.setOrder(5);
externalInterface1.setOwnIndex(0);
externalInterface1.setPointer(true);

		// Slot positions differ from the order values set above: the order-0 Any input sits in
		// slot 4 and the order-5 output sits in slot 3.
		implementedInterfaces = new Interface[5];
		implementedInterfaces[0]=childInterface1;
		implementedInterfaces[1]=childInterface2;
		implementedInterfaces[2]=childInterface3;
		implementedInterfaces[3]=externalInterface1;
		implementedInterfaces[4]=childInterface4;

		compositePorts = new CompositePort[1];
		// The port lists only the four read inputs and leaves out the write-only output. Its type
		// string names AnyParameter, the same class as the transition trigger.
		compositePorts[0] = new InvocationPort(new Interface[]{childInterface1, childInterface2, childInterface3,childInterface4},"mellerix.AnyParameter");
	}
}
