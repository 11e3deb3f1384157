/*
 * Declares a "DataSize" agent that takes an input of any type and writes one long, configured
 * entirely in the constructor through the inherited fsm, implementedInterfaces and compositePorts
 * fields. Its transition is triggered by an AnyParameter and raises a longParameter event,
 * matching the types of the read ii_0 and the written ii_1.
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

public class OBDataSize extends DataFlowApplicationAgent {
   public OBDataSize() {
    // Finite State Machine
    fsm = new AppAgentFSM(1, this);
 
    Transition t = new Transition();
    t.trigger = new AnyParameter();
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
    t.costNanos = 10935;

    fsm.setTransitionAt(0, t);

    // Function Properties
    setFunctionName("DataSize");
    setAllValid(true);

    // Implemented Interfaces 
    AnyParameter ii_0 = new AnyParameter();
    ii_0.setRead(true);
    ii_0.setWrite(false);
    ii_0.setDataType("Any");
    ii_0.setInitialValue("");
    ii_0.setOrder(0);
    ii_0.setRequireSize(true);
    // The orders here are 0 for ii_0 and 2 for ii_1, so size index 1 fills the one gap and each of
    // the numbers 0 to 2 is used once.
    ii_0.setSizeIndex(1);
    ii_0.setOwnIndex(0);
    ii_0.setPointer(true);

    longParameter ii_1 = new longParameter();
    ii_1.setRead(false);
    ii_1.setWrite(true);
    ii_1.setDataType("long");
    ii_1.setInitialValue("");
    ii_1.setOrder(2);
    ii_1.setOwnIndex(0);
    ii_1.setPointer(true);

    // Array position does not follow the order numbers: ii_1, with order 2, comes first.
    Interface implemented_interfaces[] = {
      ii_1,
      ii_0
    };

    implementedInterfaces = implemented_interfaces;


    // Composite Port 
    InvocationPort cp_0 = new InvocationPort(new Interface[] {
      ii_0
      }, "mellerix.AnyParameter");

    CompositePort composite_ports[] = {
      cp_0
        };
    compositePorts = composite_ports;


   }
};
