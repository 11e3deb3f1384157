/*
 * Declares the Find agent, in which a sized Any-typed data pointer, a second Any input and a char
 * input feed two written long outputs. Its FSM gets two transitions from state 0, and both emit a
 * long. The first fires on any parameter and carries a cost; the second has no trigger assigned
 * and zero cost. The three read parameters form the invocation port.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.charParameter;
import mellerix.longParameter;

public class OBFind extends DataFlowApplicationAgent {
    public OBFind() {
        fsm = new AppAgentFSM(1, this);
        Transition transition = new Transition();
        transition.trigger = new AnyParameter();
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
        transition.costNanos = 23598;
        this.fsm.setTransitionAt(0, transition);
        // Apart from the trigger, which is never assigned here, this transition copies the first
        // with zero cost. Its event type stays long, unlike Element2Array, whose second event is
        // Any.
        Transition secondTransition = new Transition();
        secondTransition.triggerInstanceName = "";
        secondTransition.triggerMessageType = 0;
        secondTransition.triggerInternal = false;
        secondTransition.triggerGroupMsg = false;
        secondTransition.state = 0;
        secondTransition.event = new longParameter();
        secondTransition.eventInstanceName = "";
        secondTransition.eventMessageType = 0;
        secondTransition.eventMessageSize = 0;
        secondTransition.costSeconds = 0;
        secondTransition.costNanos = 0;
        this.fsm.setTransitionAt(1, secondTransition);
        this.setFunctionName("Find");
        this.setAllValid(true);
        charParameter charInput = new charParameter();
        charInput.setRead(true);
        charInput.setWrite(false);
        charInput.setDataType("char");
        charInput.setInitialValue("");
        // charInput has ownIndex 2 but order 3, because order 2 is the free slot that data's
        // sizeIndex names, sitting between input1 at 1 and charInput.
        charInput.setOrder(3);
        charInput.setOwnIndex(2);
        AnyParameter input1 = new AnyParameter();
        input1.setRead(true);
        input1.setWrite(false);
        input1.setDataType("Any");
        input1.setInitialValue("");
        // input1 is Any-typed but, unlike data and unlike every Any input in Element2Array, is not
        // flagged as a pointer and requires no size.
        input1.setOrder(1);
        input1.setOwnIndex(1);
        AnyParameter data = new AnyParameter();
        data.setRead(true);
        data.setWrite(false);
        data.setDataType("Any");
        data.setInitialValue("");
        data.setOrder(0);
        data.setRequireSize(true);
        data.setSizeIndex(2);
        data.setOwnIndex(0);
        data.setPointer(true);
        // output1 is built before output0, but their order values of 5 and 4 and ownIndex values
        // of 1 and 0 still put output0 first.
        longParameter output1 = new longParameter();
        output1.setRead(false);
        output1.setWrite(true);
        output1.setDataType("long");
        output1.setInitialValue("");
        output1.setOrder(5);
        output1.setOwnIndex(1);
        output1.setPointer(true);
        longParameter output0 = new longParameter();
        output0.setRead(false);
        output0.setWrite(true);
        output0.setDataType("long");
        output0.setInitialValue("");
        output0.setOrder(4);
        output0.setOwnIndex(0);
        output0.setPointer(true);
        this.implementedInterfaces = new Interface[]{charInput, output1, output0, input1, data};
        this.compositePorts = new CompositePort[]{new InvocationPort(new Interface[]{charInput, input1, data}, "mellerix.AnyParameter")};
    }
}
