/*
 * Configures the FFTBinToHz agent, in which a long input, a double input and a sized Any-typed
 * data pointer feed one written double result. A single transition from state 0 fires on any
 * parameter and emits a double. The three read parameters form the invocation port, keyed on
 * AnyParameter like the trigger.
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

public class OBFFTBinToHz extends DataFlowApplicationAgent {
    public OBFFTBinToHz() {
        fsm = new AppAgentFSM(1, this);
        Transition transition = new Transition();
        transition.trigger = new AnyParameter();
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
        transition.costNanos = 10881;
        this.fsm.setTransitionAt(0, transition);
        this.setFunctionName("FFTBinToHz");
        this.setAllValid(true);
        longParameter input1 = new longParameter();
        input1.setRead(true);
        input1.setWrite(false);
        input1.setDataType("long");
        input1.setInitialValue("");
        // Here the scalar inputs take orders 1 and 2 directly after data, so the free slot moves
        // to order 3. That is why data's sizeIndex is 3 rather than 1 as in DataSize and FFT.
        input1.setOrder(1);
        input1.setOwnIndex(1);
        doubleParameter input2 = new doubleParameter();
        input2.setRead(true);
        input2.setWrite(false);
        input2.setDataType("double");
        input2.setInitialValue("");
        input2.setOrder(2);
        input2.setOwnIndex(2);
        AnyParameter data = new AnyParameter();
        data.setRead(true);
        data.setWrite(false);
        data.setDataType("Any");
        data.setInitialValue("");
        data.setOrder(0);
        data.setRequireSize(true);
        data.setSizeIndex(3);
        data.setOwnIndex(0);
        data.setPointer(true);
        doubleParameter result = new doubleParameter();
        result.setRead(false);
        result.setWrite(true);
        result.setDataType("double");
        result.setInitialValue("");
        // result comes after the gap at order 3 and, as the only written parameter, has ownIndex
        // 0.
        result.setOrder(4);
        result.setOwnIndex(0);
        result.setPointer(true);
        // result is listed first in this array, which does not follow the order fields.
        this.implementedInterfaces = new Interface[]{result, input1, input2, data};
        this.compositePorts = new CompositePort[]{new InvocationPort(new Interface[]{input1, input2, data}, "mellerix.AnyParameter")};
    }
}
