/*
 * Declares the DataSize agent, which takes one Any-typed pointer input and writes a long result.
 * It does this through a single transition from state 0 that fires on any parameter and emits a
 * long. The input is marked as needing a size, and the order slot its size index names is not
 * taken by any declared parameter.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.longParameter;

public class OBDataSize extends DataFlowApplicationAgent {
    public OBDataSize() {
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
        transition.costNanos = 10935;
        this.fsm.setTransitionAt(0, transition);
        this.setFunctionName("DataSize");
        this.setAllValid(true);
        AnyParameter data = new AnyParameter();
        data.setRead(true);
        data.setWrite(false);
        data.setDataType("Any");
        data.setInitialValue("");
        data.setOrder(0);
        // sizeIndex 1 names order slot 1, the one position left empty between data at order 0 and
        // the size output at order 2.
        data.setRequireSize(true);
        data.setSizeIndex(1);
        data.setOwnIndex(0);
        data.setPointer(true);
        longParameter size = new longParameter();
        size.setRead(false);
        size.setWrite(true);
        size.setDataType("long");
        size.setInitialValue("");
        size.setOrder(2);
        size.setOwnIndex(0);
        size.setPointer(true);
        // size appears before data in this array even though its order field is 2, so this listing
        // and the order fields are not kept in step.
        this.implementedInterfaces = new Interface[]{size, data};
        this.compositePorts = new CompositePort[]{new InvocationPort(new Interface[]{data}, "mellerix.AnyParameter")};
    }
}
