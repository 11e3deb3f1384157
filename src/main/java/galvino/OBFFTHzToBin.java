/*
 * Configures the FFTHzToBin agent, which has the reverse shape of FFTBinToHz: a sized Any-typed
 * data pointer and two double inputs feed a written long result. One transition from state 0 emits
 * a long. The order slots are laid out as in FFTBinToHz, with data at 0, the inputs at 1 and 2,
 * the undeclared size slot at 3 and the result at 4.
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

public class OBFFTHzToBin extends DataFlowApplicationAgent {
    public OBFFTHzToBin() {
        fsm = new AppAgentFSM(1, this);
        Transition transition = new Transition();
        // The trigger is a double here, and the port below is keyed on "mellerix.doubleParameter",
        // unlike the Any-triggered sibling agents.
        transition.trigger = new doubleParameter();
        transition.triggerInstanceName = "";
        transition.triggerMessageType = 0;
        transition.triggerInternal = false;
        transition.triggerGroupMsg = false;
        transition.state = 0;
        // The long event has the same type as the single written result, just as the double event
        // does in FFTBinToHz.
        transition.event = new longParameter();
        transition.eventInstanceName = "";
        transition.eventMessageType = 0;
        transition.eventMessageSize = 0;
        transition.costSeconds = 0;
        transition.costNanos = 11475;
        this.fsm.setTransitionAt(0, transition);
        this.setFunctionName("FFTHzToBin");
        this.setAllValid(true);
        AnyParameter data = new AnyParameter();
        data.setRead(true);
        data.setWrite(false);
        data.setDataType("Any");
        data.setInitialValue("");
        data.setOrder(0);
        data.setRequireSize(true);
        // sizeIndex 3 names the order slot that no declared parameter fills, between input2 at 2
        // and result at 4.
        data.setSizeIndex(3);
        data.setOwnIndex(0);
        data.setPointer(true);
        doubleParameter input1 = new doubleParameter();
        input1.setRead(true);
        input1.setWrite(false);
        input1.setDataType("double");
        input1.setInitialValue("");
        input1.setOrder(1);
        input1.setOwnIndex(1);
        doubleParameter input2 = new doubleParameter();
        input2.setRead(true);
        input2.setWrite(false);
        input2.setDataType("double");
        input2.setInitialValue("");
        input2.setOrder(2);
        input2.setOwnIndex(2);
        longParameter result = new longParameter();
        result.setRead(false);
        result.setWrite(true);
        result.setDataType("long");
        result.setInitialValue("");
        result.setOrder(4);
        result.setOwnIndex(0);
        result.setPointer(true);
        this.implementedInterfaces = new Interface[]{result, data, input1, input2};
        // The port holds every read parameter and not the written one, the same split used across
        // all these agents.
        this.compositePorts = new CompositePort[]{new InvocationPort(new Interface[]{data, input1, input2}, "mellerix.doubleParameter")};
    }
}
