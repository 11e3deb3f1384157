/*
 * Declares the UnboundedHistogram agent in its constructor: one transition, two read inputs and
 * one written long pointer output. The inputs, a sized Any pointer and a long, form the invocation
 * port. The transition's long event matches the output's type.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.longParameter;

public class OBUnboundedHistogram extends DataFlowApplicationAgent {

	public OBUnboundedHistogram() {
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
		// Cost is 0 s plus 79245 ns, about 0.079 ms.
		transition0.costNanos = 79245;
		fsm.setTransitionAt(0, transition0);
		setFunctionName("UnboundedHistogram");
		setAllValid(true);
		
		// create an Interface and annotate its features
		longParameter newParamSet = new longParameter();
		newParamSet.setRead(true);
		newParamSet.setWrite(false);
		newParamSet.setDataType("long");
		newParamSet.setInitialValue("");
		newParamSet.setOrder(2);
		// Read parameters rank by order: orders 0 and 2 give ownIndex 0 and 1, so this long is 1.
		newParamSet.setOwnIndex(1);

		AnyParameter newParamSet0 = new AnyParameter();
		newParamSet0.setRead(true);
		newParamSet0.setWrite(false);
		newParamSet0.setDataType("Any");
		newParamSet0.setInitialValue("");
		newParamSet0.setOrder(0);
		newParamSet0.setRequireSize(true);
		// sizeIndex 1 is the only order value not held by a parameter (orders used: 0, 2, 3).
		newParamSet0.setSizeIndex(1);
		newParamSet0.setOwnIndex(0);
		newParamSet0.setPointer(true);

		longParameter newParamSet1 = new longParameter();
		newParamSet1.setRead(false);
		newParamSet1.setWrite(true);
		newParamSet1.setDataType("long");
		newParamSet1.setInitialValue("");
		newParamSet1.setOrder(3);
		// The output at order 3 is the only written parameter, so it ranks first among written
		// parameters with ownIndex 0.
		newParamSet1.setOwnIndex(0);
		newParamSet1.setPointer(true);

		// All three parameters; the port below uses the two read ones, and its type name matches
		// the trigger class AnyParameter.
		implementedInterfaces = new Interface[] {newParamSet, newParamSet1, newParamSet0};

		// create a ComPorts and annotate its features
		InvocationPort defaultPort = new InvocationPort(new Interface[] { newParamSet, newParamSet0 }, "mellerix.AnyParameter");
		compositePorts = new CompositePort[] { defaultPort };
	}

}
