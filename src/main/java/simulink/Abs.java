/*
 * Defines the Abs agent, whose constructor alone sets up its behaviour: it builds an AppAgentFSM,
 * stores one transition at index 0, names the function "Abs" and declares no implemented
 * interfaces.
 */
package simulink;

import mellerix.AppAgentFSM;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.Transition;

public class Abs extends DataFlowApplicationAgent {
    public Abs() {
        this.fsm = new AppAgentFSM(1, this);
        Transition t = new Transition();
        t.trigger = new Interface();
        t.triggerInstanceName = "";
        t.triggerMessageType = 0;
        t.triggerInternal = false;
        t.triggerGroupMsg = false;
        t.state = 0;
        t.event = new Interface();
        t.eventInstanceName = "";
        t.eventMessageType = 0;
        t.eventMessageSize = 0;
        t.costSeconds = 0;
        t.costNanos = 0;
        // All trigger and event fields, along with both cost parts, are set to blank, zero or
        // false before the transition is stored at slot 0.
        this.fsm.setTransitionAt(0, t);
        setFunctionName("Abs");
        this.implementedInterfaces = new Interface[0];
    }
}
