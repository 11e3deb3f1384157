/*
 * Declares a "Difference" agent whose single transition is triggered by an AnyParameter and emits
 * a doubleParameter event, set up entirely in the constructor. It reads a sized input of any type
 * plus two longs and writes one double. All three read parameters go into the one invocation port,
 * while the written double is listed only among the implemented interfaces.
 */
package e4;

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
    // Finite State Machine
    fsm = new AppAgentFSM(1, this);
 
    Transition t = new Transition();
    t.trigger = new AnyParameter();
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
    t.costNanos = 411075;

    fsm.setTransitionAt(0, t);

    // Function Properties
    setFunctionName("Difference");
    setAllValid(true);

    // Implemented Interfaces 
    longParameter ii_0 = new longParameter();
    ii_0.setRead(true);
    ii_0.setWrite(false);
    ii_0.setDataType("long");
    ii_0.setInitialValue("");
    // The read parameters take own indices 0 (ii_2), 1 (ii_0) and 2 (ii_1) in step with their
    // orders 0, 2 and 3. Order 1 stays free for the size index set on ii_2, and the written ii_3
    // takes order 4, with its own index starting again at 0.
    ii_0.setOrder(2);
    ii_0.setOwnIndex(1);

    longParameter ii_1 = new longParameter();
    ii_1.setRead(true);
    ii_1.setWrite(false);
    ii_1.setDataType("long");
    ii_1.setInitialValue("");
    ii_1.setOrder(3);
    ii_1.setOwnIndex(2);

    AnyParameter ii_2 = new AnyParameter();
    ii_2.setRead(true);
    ii_2.setWrite(false);
    ii_2.setDataType("Any");
    ii_2.setInitialValue("");
    ii_2.setOrder(0);
    ii_2.setRequireSize(true);
    ii_2.setSizeIndex(1);
    ii_2.setOwnIndex(0);
    ii_2.setPointer(true);

    doubleParameter ii_3 = new doubleParameter();
    ii_3.setRead(false);
    ii_3.setWrite(true);
    ii_3.setDataType("double");
    ii_3.setInitialValue("");
    ii_3.setOrder(4);
    ii_3.setOwnIndex(0);
    ii_3.setPointer(true);

    Interface implemented_interfaces[] = {
      ii_0,
      ii_1,
      ii_3,
      ii_2
    };

    implementedInterfaces = implemented_interfaces;


    // Composite Port 
    InvocationPort cp_0 = new InvocationPort(new Interface[] {
      ii_0,
      ii_1,
      ii_2
      }, "mellerix.AnyParameter");

    CompositePort composite_ports[] = {
      cp_0
        };
    compositePorts = composite_ports;


   }
};
