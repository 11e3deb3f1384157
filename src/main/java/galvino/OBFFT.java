/*
 * Declares the FFT agent, in which a sized Any-typed data pointer and a long size input feed a
 * written pointer output whose data type string is complex<double>. One transition from state 0
 * fires on and emits an AnyParameter. Its costNanos value of 64796112 is the largest in this set.
 * Both inputs go into the invocation port.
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

public class OBFFT extends DataFlowApplicationAgent {
    public OBFFT() {
        fsm = new AppAgentFSM(1, this);
        Transition transition = new Transition();
        transition.trigger = new AnyParameter();
        transition.triggerInstanceName = "";
        transition.triggerMessageType = 0;
        transition.triggerInternal = false;
        transition.triggerGroupMsg = false;
        transition.state = 0;
        transition.event = new AnyParameter();
        transition.eventInstanceName = "";
        transition.eventMessageType = 0;
        transition.eventMessageSize = 0;
        transition.costSeconds = 0;
        transition.costNanos = 64796112;
        this.fsm.setTransitionAt(0, transition);
        this.setFunctionName("FFT");
        this.setAllValid(true);
        longParameter size = new longParameter();
        size.setRead(true);
        size.setWrite(false);
        size.setDataType("long");
        size.setInitialValue("");
        size.setOrder(2);
        // size carries ownIndex 1 but order 2. Order 1 is left free and is the slot that data's
        // sizeIndex names.
        size.setOwnIndex(1);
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
        AnyParameter spectrum = new AnyParameter();
        spectrum.setRead(false);
        spectrum.setWrite(true);
        // spectrum is an AnyParameter but declares complex<double> as its data type string. It is
        // the only parameter here whose string differs from its own class's type name.
        spectrum.setDataType("complex<double>");
        spectrum.setInitialValue("");
        spectrum.setOrder(3);
        spectrum.setOwnIndex(0);
        spectrum.setPointer(true);
        this.implementedInterfaces = new Interface[]{size, spectrum, data};
        this.compositePorts = new CompositePort[]{new InvocationPort(new Interface[]{size, data}, "mellerix.AnyParameter")};
    }
}
