/*
 * Sets up, entirely in its constructor, a data-flow agent registered under the function name
 * "Absolute". The agent gets a state machine with one transition, one read parameter and one
 * written parameter. All of these are stored in inherited fields, and a single invocation port
 * carries only the read parameter.
 */
package e4;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;

public class OBAbsolute extends DataFlowApplicationAgent {

    public OBAbsolute() {
		super();

    fsm = new AppAgentFSM(1, this);

		// Transition 0 has AnyParameter objects as both trigger and event, the same class as the
		// one written parameter. Its whole cost sits in costNanos, and costSeconds stays 0.
		Transition transition_object = new Transition();
		transition_object.trigger = new AnyParameter();
		transition_object.triggerInstanceName = "";
		transition_object.triggerMessageType = 0;
		transition_object.triggerInternal = false;
		transition_object.triggerGroupMsg = false;

		transition_object.state = 0;
		transition_object.event = new AnyParameter();
		transition_object.eventInstanceName = "";
		transition_object.eventMessageType = 0;
		transition_object.eventMessageSize = 0;

		transition_object.costSeconds = 0;
		transition_object.costNanos = 7573554;
		fsm.setTransitionAt(0, (Transition) transition_object); 


		setFunctionName("Absolute");
		setAllValid(true);
		AnyParameter tempAnyParameter0 = new AnyParameter();
		tempAnyParameter0.setRead(true);
		tempAnyParameter0.setWrite(false);
		tempAnyParameter0.setDataType("Any");
		tempAnyParameter0.setInitialValue("");
		tempAnyParameter0.setOrder(0);
		tempAnyParameter0.setRequireSize(true);
		// Size index 1 names the one order slot that no parameter here takes: the reader uses
		// order 0 and the writer uses order 2.
		tempAnyParameter0.setSizeIndex(1);
		tempAnyParameter0.setOwnIndex(0);
		tempAnyParameter0.setPointer(true);

		AnyParameter tempAnyParameter1 = new AnyParameter();
		tempAnyParameter1.setRead(false);
		tempAnyParameter1.setWrite(true);
		tempAnyParameter1.setDataType("Any");
		tempAnyParameter1.setInitialValue("");
		tempAnyParameter1.setOrder(2);
		tempAnyParameter1.setOwnIndex(0);
		tempAnyParameter1.setPointer(true);

		Interface[] interfaces = new Interface[]{tempAnyParameter1,tempAnyParameter0};
		implementedInterfaces = interfaces;

		InvocationPort port0 = null;
		// The port receives only the reader. The writer is listed in implementedInterfaces but is
		// left out of the port.
		port0 = new InvocationPort(new Interface[]{tempAnyParameter0}, "mellerix.AnyParameter");
		CompositePort[] ports = new CompositePort[]{port0};
		compositePorts = ports;

	}
}
