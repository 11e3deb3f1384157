/*
 * Sets up the long-valued twin of the double Constant agent, with the same FSM wiring, parameter
 * flags and port layout but with longParameter in place of doubleParameter throughout. A single
 * transition from state 0 both fires on and produces a long, at zero declared cost. The one
 * read-only value parameter feeds a written pointer result.
 */
package galvino;

import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.longParameter;

public class OBConstantLong extends DataFlowApplicationAgent {
    public OBConstantLong() {
        fsm = new AppAgentFSM(1, this);
        Transition transition = new Transition();
        transition.trigger = new longParameter();
        transition.triggerInstanceName = "";
        transition.triggerMessageType = 0;
        transition.triggerInternal = false;
        transition.triggerGroupMsg = false;
        transition.state = 0;
        transition.event = new longParameter();
        transition.eventInstanceName = "";
        transition.eventMessageType = 0;
        transition.eventMessageSize = 0;
        transition.costSeconds = 0;
        transition.costNanos = 0;
        this.fsm.setTransitionAt(0, transition);
        this.setFunctionName("Constant");
        this.setAllValid(true);
        longParameter value = new longParameter();
        value.setRead(true);
        value.setWrite(false);
        value.setDataType("long");
        value.setInitialValue("");
        value.setOrder(0);
        value.setOwnIndex(0);
        longParameter result = new longParameter();
        result.setRead(false);
        result.setWrite(true);
        result.setDataType("long");
        result.setInitialValue("");
        result.setOrder(1);
        result.setOwnIndex(0);
        // Every written parameter in these agents is flagged as a pointer, while scalar inputs
        // such as value are not.
        result.setPointer(true);
        // Only value joins the port below; result appears in implementedInterfaces alone.
        this.implementedInterfaces = new Interface[]{value, result};
        // The port is keyed on "mellerix.longParameter", which matches the trigger type set above.
        this.compositePorts = new CompositePort[]{new InvocationPort(new Interface[]{value}, "mellerix.longParameter")};
    }
}
