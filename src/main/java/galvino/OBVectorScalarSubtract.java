/*
 * Declares the VectorScalarSubtract agent in its constructor: one transition, two read inputs and
 * one written Any pointer output. The sized Any pointer and a plain Any input form the invocation
 * port. The transition has AnyParameter as both trigger and event, matching the output's type.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;

public class OBVectorScalarSubtract extends DataFlowApplicationAgent {

	public OBVectorScalarSubtract() {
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
		// Cost is 0 s plus 209115 ns, about 0.21 ms.
		transition0.costNanos = 209115;
		fsm.setTransitionAt(0, transition0);
		setFunctionName("VectorScalarSubtract");
		setAllValid(true);
		
		// create an Interface and annotate its features
		AnyParameter newParamSet = new AnyParameter();
		newParamSet.setRead(true);
		newParamSet.setWrite(false);
		newParamSet.setDataType("Any");
		newParamSet.setInitialValue("");
		newParamSet.setOrder(0);
		newParamSet.setRequireSize(true);
		// sizeIndex 2 is the one order value left unused (orders used: 0, 1, 3).
		newParamSet.setSizeIndex(2);
		newParamSet.setOwnIndex(0);
		newParamSet.setPointer(true);

		AnyParameter newParamSet0 = new AnyParameter();
		newParamSet0.setRead(true);
		newParamSet0.setWrite(false);
		newParamSet0.setDataType("Any");
		newParamSet0.setInitialValue("");
		newParamSet0.setOrder(1);
		// Unlike the first input, this second input is not marked as a pointer and requires no
		// size.
		newParamSet0.setOwnIndex(1);

		AnyParameter newParamSet1 = new AnyParameter();
		newParamSet1.setRead(false);
		newParamSet1.setWrite(true);
		newParamSet1.setDataType("Any");
		newParamSet1.setInitialValue("");
		newParamSet1.setOrder(3);
		// This is the only written parameter, so it is ownIndex 0 even though its order is 3.
		newParamSet1.setOwnIndex(0);
		newParamSet1.setPointer(true);

		// All three parameters, output first; the port keeps the two read ones, and its type name
		// matches the trigger class.
		implementedInterfaces = new Interface[] {newParamSet1, newParamSet, newParamSet0};

		// create a ComPorts and annotate its features
		InvocationPort defaultPort = new InvocationPort(new Interface[] { newParamSet, newParamSet0 }, "mellerix.AnyParameter");
		compositePorts = new CompositePort[] { defaultPort };
	}

}
