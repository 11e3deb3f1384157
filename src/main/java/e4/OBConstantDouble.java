/*
 * Describes a "Constant" agent over doubles as plain configuration for its
 * DataFlowApplicationAgent base. The constructor fills the inherited fsm, implementedInterfaces
 * and compositePorts fields and sets the function name, and adds no behaviour of its own. One
 * transition maps a double trigger to a double event. One read and one written double parameter
 * are declared, and only the read one goes into the invocation port.
 */
package e4;

import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.doubleParameter;

public class OBConstantDouble extends DataFlowApplicationAgent {
   public OBConstantDouble() {
    // Finite State Machine
    fsm = new AppAgentFSM(1, this);
 
    // The trigger and event are both doubleParameter, matching the types of ii_0 and ii_1 below;
    // every instance name is empty and every message and cost value is zero.
    Transition t = new Transition();
    t.trigger = new doubleParameter();
    t.triggerInstanceName = "";
    t.triggerMessageType = 0;
    t.triggerInternal = false;
    t.triggerGroupMsg = false;
    t.state = 0;
    t.event = new doubleParameter();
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
    doubleParameter ii_0 = new doubleParameter();
    ii_0.setRead(true);
    ii_0.setWrite(false);
    ii_0.setDataType("double");
    ii_0.setInitialValue("");
    ii_0.setOrder(0);
    ii_0.setOwnIndex(0);

    doubleParameter ii_1 = new doubleParameter();
    ii_1.setRead(false);
    ii_1.setWrite(true);
    ii_1.setDataType("double");
    ii_1.setInitialValue("");
    ii_1.setOrder(1);
    ii_1.setOwnIndex(0);
    ii_1.setPointer(true);

    Interface implemented_interfaces[] = {
      ii_0,
      ii_1
    };

    implementedInterfaces = implemented_interfaces;


    // Composite Port 
    InvocationPort cp_0 = new InvocationPort(new Interface[] {
      ii_0
      }, "mellerix.doubleParameter");

    CompositePort composite_ports[] = {
      cp_0
        };
    compositePorts = composite_ports;


   }
};
