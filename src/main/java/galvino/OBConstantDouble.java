/*
 * Configures a data-flow agent registered under the function name Constant for double values. It
 * has one FSM transition from state 0 that is both triggered by and emits a double, one read-only
 * input and one written output. Both parameters are listed as implemented interfaces, but only the
 * input goes into the invocation port, so the port's key type matches the transition trigger.
 */
package galvino;

import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.doubleParameter;

public class OBConstantDouble extends DataFlowApplicationAgent {
    public OBConstantDouble() {
        fsm = new AppAgentFSM(1, this);
        Transition transition = new Transition();
        transition.trigger = new doubleParameter();
        transition.triggerInstanceName = "";
        transition.triggerMessageType = 0;
        transition.triggerInternal = false;
        transition.triggerGroupMsg = false;
        transition.state = 0;
        transition.event = new doubleParameter();
        transition.eventInstanceName = "";
        transition.eventMessageType = 0;
        transition.eventMessageSize = 0;
        transition.costSeconds = 0;
        transition.costNanos = 0;
        this.fsm.setTransitionAt(0, transition);
        this.setFunctionName("Constant");
        this.setAllValid(true);
        doubleParameter value = new doubleParameter();
        value.setRead(true);
        value.setWrite(false);
        value.setDataType("double");
        value.setInitialValue("");
        value.setOrder(0);
        value.setOwnIndex(0);
        doubleParameter result = new doubleParameter();
        result.setRead(false);
        result.setWrite(true);
        result.setDataType("double");
        result.setInitialValue("");
        result.setOrder(1);
        // ownIndex restarts at 0 for the output because, across these agents, inputs and outputs
        // are numbered separately. The order field keeps the combined position, so value is at 0
        // and result is at 1.
        result.setOwnIndex(0);
        result.setPointer(true);
        this.implementedInterfaces = new Interface[]{value, result};
        this.compositePorts = new CompositePort[]{new InvocationPort(new Interface[]{value}, "mellerix.doubleParameter")};
    }
}
