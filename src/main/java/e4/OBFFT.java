/*
 * Declares an "FFT" agent that reads a sized input of any type and a long, and writes a result
 * whose data type string is "complex<double>", all configured in the constructor. Its one
 * transition goes from an AnyParameter trigger to an AnyParameter event, and the two read
 * parameters make up the invocation port.
 */
package e4;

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
    // Finite State Machine
    fsm = new AppAgentFSM(1, this);
 
    Transition t = new Transition();
    t.trigger = new AnyParameter();
    t.triggerInstanceName = "";
    t.triggerMessageType = 0;
    t.triggerInternal = false;
    t.triggerGroupMsg = false;
    t.state = 0;
    t.event = new AnyParameter();
    t.eventInstanceName = "";
    t.eventMessageType = 0;
    t.eventMessageSize = 0;
    t.costSeconds = 0;
    // At 64796112, this is the largest cost set by any agent here; costSeconds stays 0, so the
    // whole amount sits in costNanos.
    t.costNanos = 64796112;

    fsm.setTransitionAt(0, t);

    // Function Properties
    setFunctionName("FFT");
    setAllValid(true);

    // Implemented Interfaces 
    longParameter ii_0 = new longParameter();
    ii_0.setRead(true);
    ii_0.setWrite(false);
    ii_0.setDataType("long");
    ii_0.setInitialValue("");
    ii_0.setOrder(2);
    ii_0.setOwnIndex(1);

    AnyParameter ii_1 = new AnyParameter();
    ii_1.setRead(true);
    ii_1.setWrite(false);
    ii_1.setDataType("Any");
    ii_1.setInitialValue("");
    ii_1.setOrder(0);
    ii_1.setRequireSize(true);
    // Size index 1 fills the gap between ii_1's order 0 and ii_0's order 2, and the output follows
    // at order 3.
    ii_1.setSizeIndex(1);
    ii_1.setOwnIndex(0);
    ii_1.setPointer(true);

    AnyParameter ii_2 = new AnyParameter();
    ii_2.setRead(false);
    ii_2.setWrite(true);
    // The written parameter is an AnyParameter but carries a specific type string, unlike the
    // "Any" on ii_1.
    ii_2.setDataType("complex<double>");
    ii_2.setInitialValue("");
    ii_2.setOrder(3);
    ii_2.setOwnIndex(0);
    ii_2.setPointer(true);

    Interface implemented_interfaces[] = {
      ii_0,
      ii_2,
      ii_1
    };

    implementedInterfaces = implemented_interfaces;


    // Composite Port 
    InvocationPort cp_0 = new InvocationPort(new Interface[] {
      ii_0,
      ii_1
      }, "mellerix.AnyParameter");

    CompositePort composite_ports[] = {
      cp_0
        };
    compositePorts = composite_ports;


   }
};
