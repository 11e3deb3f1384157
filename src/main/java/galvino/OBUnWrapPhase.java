/*
 * Declares the UnWrapPhase agent in its constructor with one transition, one sized Any pointer
 * input and one written double pointer output. The input alone forms the invocation port, and the
 * single transition's double event matches the output's type.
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

public class OBUnWrapPhase extends DataFlowApplicationAgent {

	public OBUnWrapPhase() {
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
		transition0.event = new doubleParameter();
		transition0.eventInstanceName = "";
		transition0.eventMessageType = 0;
		transition0.eventMessageSize = 0;
		transition0.costSeconds = 0;
		// Cost is 0 s plus 1350 ns, the same value OBSymbolSamplingNoOffset uses.
		transition0.costNanos = 1350;
		fsm.setTransitionAt(0, transition0);
		setFunctionName("UnWrapPhase");
		setAllValid(true);
		
		// create an Interface and annotate its features
		AnyParameter newParamSet = new AnyParameter();
		newParamSet.setRead(true);
		newParamSet.setWrite(false);
		newParamSet.setDataType("Any");
		newParamSet.setInitialValue("");
		newParamSet.setOrder(0);
		newParamSet.setRequireSize(true);
		// sizeIndex 1 is the order value between this input (order 0) and the output (order 2)
		// that no parameter holds.
		newParamSet.setSizeIndex(1);
		newParamSet.setOwnIndex(0);
		newParamSet.setPointer(true);

		doubleParameter newParamSet0 = new doubleParameter();
		newParamSet0.setRead(false);
		newParamSet0.setWrite(true);
		newParamSet0.setDataType("double");
		newParamSet0.setInitialValue("");
		newParamSet0.setOrder(2);
		// Written parameters are counted apart from read ones, so this output at order 2 is
		// ownIndex 0.
		newParamSet0.setOwnIndex(0);
		newParamSet0.setPointer(true);

		// Output listed first, then the input; only the input goes into the port, whose type name
		// matches the trigger class AnyParameter.
		implementedInterfaces = new Interface[] {newParamSet0, newParamSet};

		// create a ComPorts and annotate its features
		InvocationPort defaultPort = new InvocationPort(new Interface[] { newParamSet }, "mellerix.AnyParameter");
		compositePorts = new CompositePort[] { defaultPort };
	}

}
