/*
 * Declares an "FFTHzToBin" agent that reads a sized input of any type and two doubles and writes
 * one long, all set in the constructor. Its transition goes from an AnyParameter trigger to a
 * longParameter event. The three read parameters form the invocation port, while the long output
 * is listed only among the implemented interfaces.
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

public class OBFFTHzToBin extends DataFlowApplicationAgent {
   public OBFFTHzToBin() {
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
    t.costNanos = 11475;

    fsm.setTransitionAt(0, t);

    // Function Properties
    setFunctionName("FFTHzToBin");
    setAllValid(true);

    // Implemented Interfaces 
    doubleParameter ii_0 = new doubleParameter();
    ii_0.setRead(true);
    ii_0.setWrite(false);
    ii_0.setDataType("double");
    ii_0.setInitialValue("");
    ii_0.setOrder(2);
    ii_0.setOwnIndex(2);

    doubleParameter ii_1 = new doubleParameter();
    ii_1.setRead(true);
    ii_1.setWrite(false);
    ii_1.setDataType("double");
    ii_1.setInitialValue("");
    ii_1.setOrder(1);
    // The two double inputs differ only in order and own index, with ii_1 taking 1 and ii_0 taking
    // 2, so nothing but these numbers separates them.
    ii_1.setOwnIndex(1);

    AnyParameter ii_2 = new AnyParameter();
    ii_2.setRead(true);
    ii_2.setWrite(false);
    ii_2.setDataType("Any");
    ii_2.setInitialValue("");
    ii_2.setOrder(0);
    ii_2.setRequireSize(true);
    // As in OBFFTBinToHz, size index 3 is the gap between the inputs' orders 0, 1 and 2 and the
    // output's order 4.
    ii_2.setSizeIndex(3);
    ii_2.setOwnIndex(0);
    ii_2.setPointer(true);

    longParameter ii_3 = new longParameter();
    ii_3.setRead(false);
    ii_3.setWrite(true);
    ii_3.setDataType("long");
    ii_3.setInitialValue("");
    ii_3.setOrder(4);
    ii_3.setOwnIndex(0);
    ii_3.setPointer(true);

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
      }, "mellerix.AnyParameter");

    CompositePort composite_ports[] = {
      cp_0
        };
    compositePorts = composite_ports;


   }
};
