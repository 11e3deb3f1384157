/*
 * Declares the Wrap agent in its constructor: one transition, three read inputs and one written
 * Any pointer output. A sized Any pointer plus two doubles form the invocation port, and the
 * written parameter appears only in implementedInterfaces. The transition uses AnyParameter for
 * both trigger and event, matching the output's type.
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

public class OBWrap extends DataFlowApplicationAgent {

	public OBWrap() {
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
		// Cost is 0 s plus 11610 ns, about 0.012 ms.
		transition0.costNanos = 11610;
		fsm.setTransitionAt(0, transition0);
		setFunctionName("Wrap");
		setAllValid(true);
		
		// create an Interface and annotate its features
		doubleParameter newParamSet = new doubleParameter();
		newParamSet.setRead(true);
		newParamSet.setWrite(false);
		newParamSet.setDataType("double");
		newParamSet.setInitialValue("");
		newParamSet.setOrder(3);
		// Read parameters rank by order: orders 0, 2, 3 give ownIndex 0, 1, 2, so this double at
		// order 3 is 2.
		newParamSet.setOwnIndex(2);

		doubleParameter newParamSet0 = new doubleParameter();
		newParamSet0.setRead(true);
		newParamSet0.setWrite(false);
		newParamSet0.setDataType("double");
		newParamSet0.setInitialValue("");
		newParamSet0.setOrder(2);
		newParamSet0.setOwnIndex(1);

		AnyParameter newParamSet1 = new AnyParameter();
		newParamSet1.setRead(true);
		newParamSet1.setWrite(false);
		newParamSet1.setDataType("Any");
		newParamSet1.setInitialValue("");
		newParamSet1.setOrder(0);
		newParamSet1.setRequireSize(true);
		// sizeIndex 1 is the single order value that no parameter holds (orders used: 0, 2, 3, 4).
		newParamSet1.setSizeIndex(1);
		newParamSet1.setOwnIndex(0);
		newParamSet1.setPointer(true);

		AnyParameter newParamSet2 = new AnyParameter();
		newParamSet2.setRead(false);
		newParamSet2.setWrite(true);
		newParamSet2.setDataType("Any");
		newParamSet2.setInitialValue("");
		newParamSet2.setOrder(4);
		// This is the sole written parameter, so it is ownIndex 0 at order 4.
		newParamSet2.setOwnIndex(0);
		newParamSet2.setPointer(true);

		// Lists all four parameters; the port below takes the three read ones, with a type name
		// matching the trigger class.
		implementedInterfaces = new Interface[] {newParamSet, newParamSet0, newParamSet2, newParamSet1};

		// create a ComPorts and annotate its features
		InvocationPort defaultPort = new InvocationPort(new Interface[] { newParamSet, newParamSet0, newParamSet1 }, "mellerix.AnyParameter");
		compositePorts = new CompositePort[] { defaultPort };
	}

}
