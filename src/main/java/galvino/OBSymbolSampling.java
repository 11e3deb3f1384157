/*
 * Declares the dataflow agent for the SymbolSampling function entirely in its constructor: a
 * two-transition FSM, six parameter descriptors and one invocation port. Four read-only parameters
 * (a sized Any pointer, an Any, a double and a long) make up the port's inputs. Two write-only
 * pointer parameters (an Any and a long) appear only in implementedInterfaces. There is one
 * transition per written parameter, and the event types of transition0 and transition1 (Any, then
 * long) follow the written parameters in ascending order (5, then 6).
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

public class OBSymbolSampling extends DataFlowApplicationAgent {

	public OBSymbolSampling() {
		super();
		// init FSM
		fsm = new AppAgentFSM(1, this);
		Transition transition0 = new Transition();
		transition0.trigger = new AnyParameter();
		transition0.triggerInstanceName = "";
		transition0.triggerMessageType = 0;
		transition0.triggerInternal = false;
		transition0.triggerGroupMsg = false;
		transition0.state = 0;
		transition0.event = new AnyParameter();
		transition0.eventInstanceName = "";
		transition0.eventMessageType = 0;
		transition0.eventMessageSize = 0;
		transition0.costSeconds = 0;
		// Cost of this transition is 0 s plus 69147 ns, about 0.069 ms; transition1 below carries
		// zero cost.
		transition0.costNanos = 69147;
		fsm.setTransitionAt(0, transition0);
		// No trigger is assigned to transition1, unlike transition0; only its long event and zero
		// cost are set.
		Transition transition1 = new Transition();
		transition1.triggerInstanceName = "";
		transition1.triggerMessageType = 0;
		transition1.triggerInternal = false;
		transition1.triggerGroupMsg = false;
		transition1.state = 0;
		transition1.event = new longParameter();
		transition1.eventInstanceName = "";
		transition1.eventMessageType = 0;
		transition1.eventMessageSize = 0;
		transition1.costSeconds = 0;
		transition1.costNanos = 0;
		fsm.setTransitionAt(1, transition1);
		setFunctionName("SymbolSampling");
		setAllValid(true);
		
		// create an Interface and annotate its features
		longParameter newParamSet = new longParameter();
		newParamSet.setRead(true);
		newParamSet.setWrite(false);
		newParamSet.setDataType("long");
		newParamSet.setInitialValue("");
		// ownIndex is each read parameter's rank by order, and because the read orders 0 to 3 are
		// contiguous it equals the order here.
		newParamSet.setOrder(3);
		newParamSet.setOwnIndex(3);

		AnyParameter newParamSet0 = new AnyParameter();
		newParamSet0.setRead(true);
		newParamSet0.setWrite(false);
		newParamSet0.setDataType("Any");
		newParamSet0.setInitialValue("");
		newParamSet0.setOrder(0);
		newParamSet0.setRequireSize(true);
		// sizeIndex 4 equals the only order value that no parameter takes (orders used: 0, 1, 2,
		// 3, 5, 6).
		newParamSet0.setSizeIndex(4);
		newParamSet0.setOwnIndex(0);
		newParamSet0.setPointer(true);

		doubleParameter newParamSet1 = new doubleParameter();
		newParamSet1.setRead(true);
		newParamSet1.setWrite(false);
		newParamSet1.setDataType("double");
		newParamSet1.setInitialValue("");
		newParamSet1.setOrder(2);
		newParamSet1.setOwnIndex(2);

		AnyParameter newParamSet2 = new AnyParameter();
		newParamSet2.setRead(true);
		newParamSet2.setWrite(false);
		newParamSet2.setDataType("Any");
		newParamSet2.setInitialValue("");
		newParamSet2.setOrder(1);
		newParamSet2.setOwnIndex(1);

		longParameter newParamSet3 = new longParameter();
		newParamSet3.setRead(false);
		newParamSet3.setWrite(true);
		newParamSet3.setDataType("long");
		newParamSet3.setInitialValue("");
		newParamSet3.setOrder(6);
		// Written parameters are numbered separately from read ones: order 5 gets ownIndex 0 and
		// this order 6 long gets ownIndex 1.
		newParamSet3.setOwnIndex(1);
		newParamSet3.setPointer(true);
		
		AnyParameter newParamSet4 = new AnyParameter();
		newParamSet4.setRead(false);
		newParamSet4.setWrite(true);
		newParamSet4.setDataType("Any");
		newParamSet4.setInitialValue("");
		newParamSet4.setOrder(5);
		newParamSet4.setOwnIndex(0);
		newParamSet4.setPointer(true);

		// Lists every parameter, written ones first; the port below takes only the four read ones.
		implementedInterfaces = new Interface[] {newParamSet3, newParamSet4, newParamSet, newParamSet0, newParamSet1, newParamSet2};

		// create a ComPorts and annotate its features
		InvocationPort defaultPort = new InvocationPort(new Interface[] { newParamSet, newParamSet0, newParamSet1, newParamSet2 }, "mellerix.AnyParameter");
		// The port's type name matches the class of transition0's trigger, AnyParameter.
		compositePorts = new CompositePort[] { defaultPort };
	}

}
