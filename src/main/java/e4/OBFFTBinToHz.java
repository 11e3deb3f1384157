/*
 * Declares an "FFTBinToHz" agent that reads a sized input of any type, a long and a double, and
 * writes one double, all configured in the constructor. Its transition is triggered by a
 * longParameter rather than an AnyParameter. The invocation port's type string
 * "mellerix.longParameter" names that same class, and in every agent here the port string matches
 * the trigger class of transition 0.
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

public class OBFFTBinToHz extends DataFlowApplicationAgent {
   public OBFFTBinToHz() {
    // Finite State Machine
    fsm = new AppAgentFSM(1, this);
 
    Transition t = new Transition();
    // The long trigger has the type of ii_2, which has own index 1, not that of the own-index-0
    // input ii_1.
    t.trigger = new longParameter();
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
    t.costNanos = 10881;

    fsm.setTransitionAt(0, t);

    // Function Properties
    setFunctionName("FFTBinToHz");
    setAllValid(true);

    // Implemented Interfaces 
    doubleParameter ii_0 = new doubleParameter();
    ii_0.setRead(true);
    ii_0.setWrite(false);
    ii_0.setDataType("double");
    ii_0.setInitialValue("");
    ii_0.setOrder(2);
    ii_0.setOwnIndex(2);

    AnyParameter ii_1 = new AnyParameter();
    ii_1.setRead(true);
    ii_1.setWrite(false);
    ii_1.setDataType("Any");
    ii_1.setInitialValue("");
    ii_1.setOrder(0);
    ii_1.setRequireSize(true);
    // Size index 3 is the one slot left free by orders 0, 1, 2 and 4, which are used by ii_1,
    // ii_2, ii_0 and ii_3.
    ii_1.setSizeIndex(3);
    ii_1.setOwnIndex(0);
    ii_1.setPointer(true);

    longParameter ii_2 = new longParameter();
    ii_2.setRead(true);
    ii_2.setWrite(false);
    ii_2.setDataType("long");
    ii_2.setInitialValue("");
    ii_2.setOrder(1);
    ii_2.setOwnIndex(1);

    doubleParameter ii_3 = new doubleParameter();
    ii_3.setRead(false);
    ii_3.setWrite(true);
    ii_3.setDataType("double");
    ii_3.setInitialValue("");
    ii_3.setOrder(4);
    ii_3.setOwnIndex(0);
    ii_3.setPointer(true);

    // The written ii_3 is listed first, although its order of 4 is the highest.
    Interface implemented_interfaces[] = {
      ii_3,
      ii_0,
      ii_1,
      ii_2
    };

    implementedInterfaces = implemented_interfaces;


    // Composite Port 
    InvocationPort cp_0 = new InvocationPort(new Interface[] {
      ii_0,
      ii_1,
      ii_2
      }, "mellerix.longParameter");

    CompositePort composite_ports[] = {
      cp_0
        };
    compositePorts = composite_ports;


   }
};
