/*
 * Declares the TimeSegment dataflow agent in its constructor: a two-transition FSM, four read
 * inputs and two written pointer outputs. The inputs are a sized Any pointer and three doubles,
 * and all four form the single invocation port. The outputs, an Any and a long, appear only in
 * implementedInterfaces. Unlike the two SymbolSampling agents, transition0 carries the long event
 * and transition1 the Any event, so the transitions run opposite to the outputs' order values (Any
 * at 5, long at 6).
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

public class OBTimeSegment extends DataFlowApplicationAgent {

	public OBTimeSegment() {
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
		transition0.event = new longParameter();
		transition0.eventInstanceName = "";
		transition0.eventMessageType = 0;
		transition0.eventMessageSize = 0;
		transition0.costSeconds = 0;
		// Cost is 0 s plus 859383 ns, about 0.86 ms, the largest cost among these agents.
		transition0.costNanos = 859383;
		fsm.setTransitionAt(0, transition0);
		// transition1 has no trigger set and zero cost; only its Any event is given.
		Transition transition1 = new Transition();
		transition1.triggerInstanceName = "";
		transition1.triggerMessageType = 0;
		transition1.triggerInternal = false;
		transition1.triggerGroupMsg = false;
		transition1.state = 0;
		transition1.event = new AnyParameter();
		transition1.eventInstanceName = "";
		transition1.eventMessageType = 0;
		transition1.eventMessageSize = 0;
		transition1.costSeconds = 0;
		transition1.costNanos = 0;
		fsm.setTransitionAt(1, transition1);
		setFunctionName("TimeSegment");
		setAllValid(true);
		
		// create an Interface and annotate its features
		doubleParameter newParamSet = new doubleParameter();
		newParamSet.setRead(true);
		newParamSet.setWrite(false);
		newParamSet.setDataType("double");
		newParamSet.setInitialValue("");
		newParamSet.setOrder(4);
		// Read ownIndex is the rank by order: orders 0, 2, 3, 4 give ownIndex 0, 1, 2, 3, so this
		// double at order 4 is 3.
		newParamSet.setOwnIndex(3);

		doubleParameter newParamSet0 = new doubleParameter();
		newParamSet0.setRead(true);
		newParamSet0.setWrite(false);
		newParamSet0.setDataType("double");
		newParamSet0.setInitialValue("");
		newParamSet0.setOrder(3);
		newParamSet0.setOwnIndex(2);

		doubleParameter newParamSet1 = new doubleParameter();
		newParamSet1.setRead(true);
		newParamSet1.setWrite(false);
		newParamSet1.setDataType("double");
		newParamSet1.setInitialValue("");
		newParamSet1.setOrder(2);
		newParamSet1.setOwnIndex(1);

		AnyParameter newParamSet2 = new AnyParameter();
		newParamSet2.setRead(true);
		newParamSet2.setWrite(false);
		newParamSet2.setDataType("Any");
		newParamSet2.setInitialValue("");
		newParamSet2.setOrder(0);
		newParamSet2.setRequireSize(true);
		// sizeIndex 1 is the single order value that no parameter uses (orders used: 0, 2, 3, 4,
		// 5, 6).
		newParamSet2.setSizeIndex(1);
		newParamSet2.setOwnIndex(0);
		newParamSet2.setPointer(true);

		AnyParameter newParamSet3 = new AnyParameter();
		newParamSet3.setRead(false);
		newParamSet3.setWrite(true);
		newParamSet3.setDataType("Any");
		newParamSet3.setInitialValue("");
		newParamSet3.setOrder(5);
		newParamSet3.setOwnIndex(0);
		newParamSet3.setPointer(true);

		longParameter newParamSet4 = new longParameter();
		newParamSet4.setRead(false);
		newParamSet4.setWrite(true);
		newParamSet4.setDataType("long");
		newParamSet4.setInitialValue("");
		// Written parameters rank on their own: order 5 is ownIndex 0, and this order 6 long is
		// ownIndex 1.
		newParamSet4.setOrder(6);
		newParamSet4.setOwnIndex(1);
		newParamSet4.setPointer(true);

		// Mixes read and written parameters in one list; the port keeps only the four read ones.
		implementedInterfaces = new Interface[] {newParamSet, newParamSet0, newParamSet3, newParamSet4, newParamSet1, newParamSet2};

		// create a ComPorts and annotate its features
		InvocationPort defaultPort = new InvocationPort(new Interface[] { newParamSet, newParamSet0, newParamSet1, newParamSet2 }, "mellerix.AnyParameter");
		// The port's type name again matches the class of transition0's trigger, AnyParameter.
		compositePorts = new CompositePort[] { defaultPort };
	}

}
