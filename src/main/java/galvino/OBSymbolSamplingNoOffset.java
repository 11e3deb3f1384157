/*
 * Declares a SymbolSampling agent variant in its constructor with three read inputs (a sized Any
 * pointer, an Any and a double) and two written pointer outputs (an Any and a long). It registers
 * the same function name as OBSymbolSampling but has no long input. It uses a doubleParameter, not
 * an AnyParameter, both as transition0's trigger and as the port's type name. There is one
 * transition per written parameter, and their event types (Any, then long) match the outputs at
 * orders 4 and 5.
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

public class OBSymbolSamplingNoOffset extends DataFlowApplicationAgent {

	public OBSymbolSamplingNoOffset() {
		super();
		// init FSM
		fsm = new AppAgentFSM(1, this);
		Transition transition0 = new Transition();
		transition0.trigger = new doubleParameter();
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
		// Cost is 0 s plus 1350 ns, far below the 69147 ns set in OBSymbolSampling.
		transition0.costNanos = 1350;
		fsm.setTransitionAt(0, transition0);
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
		// Same function name as OBSymbolSampling, so the name alone does not tell the two agents
		// apart.
		setFunctionName("SymbolSampling");
		setAllValid(true);
		
		// create an Interface and annotate its features
		AnyParameter newParamSet = new AnyParameter();
		newParamSet.setRead(true);
		newParamSet.setWrite(false);
		newParamSet.setDataType("Any");
		newParamSet.setInitialValue("");
		newParamSet.setOrder(0);
		newParamSet.setRequireSize(true);
		// sizeIndex 3 is the only order value left unused (orders used: 0, 1, 2, 4, 5).
		newParamSet.setSizeIndex(3);
		newParamSet.setOwnIndex(0);
		newParamSet.setPointer(true);

		AnyParameter newParamSet0 = new AnyParameter();
		newParamSet0.setRead(true);
		newParamSet0.setWrite(false);
		newParamSet0.setDataType("Any");
		newParamSet0.setInitialValue("");
		newParamSet0.setOrder(1);
		// Read parameters here have contiguous orders 0 to 2, so each ownIndex equals its order.
		newParamSet0.setOwnIndex(1);

		doubleParameter newParamSet1 = new doubleParameter();
		newParamSet1.setRead(true);
		newParamSet1.setWrite(false);
		newParamSet1.setDataType("double");
		newParamSet1.setInitialValue("");
		newParamSet1.setOrder(2);
		newParamSet1.setOwnIndex(2);

		longParameter newParamSet2 = new longParameter();
		newParamSet2.setRead(false);
		newParamSet2.setWrite(true);
		newParamSet2.setDataType("long");
		newParamSet2.setInitialValue("");
		// Written parameters rank separately: order 4 is ownIndex 0 and this order 5 long is
		// ownIndex 1, both pointers.
		newParamSet2.setOrder(5);
		newParamSet2.setOwnIndex(1);
		newParamSet2.setPointer(true);
		
		AnyParameter newParamSet3 = new AnyParameter();
		newParamSet3.setRead(false);
		newParamSet3.setWrite(true);
		newParamSet3.setDataType("Any");
		newParamSet3.setInitialValue("");
		newParamSet3.setOrder(4);
		newParamSet3.setOwnIndex(0);
		newParamSet3.setPointer(true);

		// Holds all five parameters, written ones first; only the three read ones go into the
		// port.
		implementedInterfaces = new Interface[] {newParamSet2, newParamSet3, newParamSet, newParamSet0, newParamSet1};

		// create a ComPorts and annotate its features
		InvocationPort defaultPort = new InvocationPort(new Interface[] { newParamSet, newParamSet0, newParamSet1 }, "mellerix.doubleParameter");
		// Port type name mellerix.doubleParameter matches the class of transition0's trigger.
		compositePorts = new CompositePort[] { defaultPort };
	}

}
