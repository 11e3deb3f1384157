/*
 * Declares a "Constant" agent over long values with the same layout as OBConstantDouble, using
 * long in place of double. The constructor only fills the inherited fsm, implementedInterfaces and
 * compositePorts fields. A single transition takes a long trigger to a long event, and the port
 * groups only the read parameter ii_0.
 */
package e4;

import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.longParameter;

public class OBConstantLong extends DataFlowApplicationAgent {
   public OBConstantLong() {
    // Finite State Machine
    fsm = new AppAgentFSM(1, this);
 
    Transition t = new Transition();
    t.trigger = new longParameter();
    t.triggerInstanceName = "";
    t.triggerMessageType = 0;
    t.triggerInternal = false;
    t.triggerGroupMsg = false;
    t.state = 0;
    t.event = new longParameter();
    t.eventInstanceName = "";
    t.eventMessageType = 0;
    t.eventMessageSize = 0;
    t.costSeconds = 0;
    t.costNanos = 0;

    fsm.setTransitionAt(0, t);

    // Function Properties
    setFunctionName("Constant");
    setAllValid(true);

    // Implemented Interfaces 
    longParameter ii_0 = new longParameter();
    ii_0.setRead(true);
    ii_0.setWrite(false);
    ii_0.setDataType("long");
    ii_0.setInitialValue("");
    ii_0.setOrder(0);
    ii_0.setOwnIndex(0);

    longParameter ii_1 = new longParameter();
    ii_1.setRead(false);
    ii_1.setWrite(true);
    ii_1.setDataType("long");
    ii_1.setInitialValue("");
    ii_1.setOrder(1);
    ii_1.setOwnIndex(0);
    // Only the written parameter is marked as a pointer; the read ii_0 is not. Orders 0 for the
    // read value and 1 for the written one form a single sequence with no gap.
    ii_1.setPointer(true);

    Interface implemented_interfaces[] = {
      ii_0,
      ii_1
    };

    implementedInterfaces = implemented_interfaces;


    // Composite Port 
    InvocationPort cp_0 = new InvocationPort(new Interface[] {
      ii_0
      }, "mellerix.longParameter");

    CompositePort composite_ports[] = {
      cp_0
        };
    compositePorts = composite_ports;


   }
};
