/*
 * Configures the Difference agent, in which a sized Any-typed data pointer and two long inputs
 * feed a written double result. It uses one transition from state 0 that fires on any parameter
 * and emits a double. Its costNanos value of 411075 is the second largest in this set, after FFT.
 * All three read parameters go into the invocation port, and the result stays only in
 * implementedInterfaces.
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

public class OBDifference extends DataFlowApplicationAgent {
    public OBDifference() {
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
        transition.costNanos = 411075;
        this.fsm.setTransitionAt(0, transition);
        this.setFunctionName("Difference");
        this.setAllValid(true);
        longParameter input2 = new longParameter();
        input2.setRead(true);
        input2.setWrite(false);
        input2.setDataType("long");
        input2.setInitialValue("");
        // input2 takes order 3 and ownIndex 2, one above input1, so by ownIndex the inputs run
        // data 0, input1 1, input2 2. The order values skip 1, which is the slot data's sizeIndex
        // points at.
        input2.setOrder(3);
        input2.setOwnIndex(2);
        longParameter input1 = new longParameter();
        input1.setRead(true);
        input1.setWrite(false);
        input1.setDataType("long");
        input1.setInitialValue("");
        input1.setOrder(2);
        input1.setOwnIndex(1);
        AnyParameter data = new AnyParameter();
        data.setRead(true);
        data.setWrite(false);
        data.setDataType("Any");
        data.setInitialValue("");
        data.setOrder(0);
        data.setRequireSize(true);
        data.setSizeIndex(1);
        data.setOwnIndex(0);
        data.setPointer(true);
        doubleParameter result = new doubleParameter();
        result.setRead(false);
        result.setWrite(true);
        result.setDataType("double");
        result.setInitialValue("");
        // The result takes order 4, after the gap at 1 and the two long inputs at 2 and 3. Its
        // ownIndex is 0 because it is the first written parameter.
        result.setOrder(4);
        result.setOwnIndex(0);
        result.setPointer(true);
        this.implementedInterfaces = new Interface[]{input2, input1, result, data};
        this.compositePorts = new CompositePort[]{new InvocationPort(new Interface[]{input2, input1, data},
                "mellerix.AnyParameter")};
    }
}
