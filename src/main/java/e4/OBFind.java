/*
 * Declares a "Find" agent that reads a sized input of any type, a second input of any type and a
 * char, and writes two longs, all configured in the constructor. Two transitions are set, both in
 * state 0 and both emitting a longParameter event, one for each long output. Only transition 0 is
 * given a trigger, an AnyParameter. The three read parameters make up the invocation port.
 */
package e4;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.charParameter;
import mellerix.longParameter;

public class OBFind extends DataFlowApplicationAgent {
   public OBFind() {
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
    t.costNanos = 23598;

    fsm.setTransitionAt(0, t);

    // Transition 1 repeats transition 0 but has no trigger and a costNanos of 0. Its slot 1
    // matches the own index of ii_4, just as slot 0 matches ii_3.
    t = new Transition();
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

    fsm.setTransitionAt(1, t);

    // Function Properties
    setFunctionName("Find");
    setAllValid(true);

    // Implemented Interfaces 
    charParameter ii_0 = new charParameter();
    ii_0.setRead(true);
    ii_0.setWrite(false);
    ii_0.setDataType("char");
    ii_0.setInitialValue("");
    ii_0.setOrder(3);
    ii_0.setOwnIndex(2);

    AnyParameter ii_1 = new AnyParameter();
    ii_1.setRead(true);
    ii_1.setWrite(false);
    ii_1.setDataType("Any");
    ii_1.setInitialValue("");
    ii_1.setOrder(0);
    ii_1.setRequireSize(true);
    // Size index 2 is the gap left between orders 0 and 1, used by the two Any inputs, and order
    // 3, used by the char; the outputs follow at 4 and 5.
    ii_1.setSizeIndex(2);
    ii_1.setOwnIndex(0);
    ii_1.setPointer(true);

    AnyParameter ii_2 = new AnyParameter();
    ii_2.setRead(true);
    ii_2.setWrite(false);
    ii_2.setDataType("Any");
    ii_2.setInitialValue("");
    ii_2.setOrder(1);
    // Unlike ii_1, this second Any input is neither sized nor a pointer.
    ii_2.setOwnIndex(1);

    longParameter ii_3 = new longParameter();
    ii_3.setRead(false);
    ii_3.setWrite(true);
    ii_3.setDataType("long");
    ii_3.setInitialValue("");
    ii_3.setOrder(4);
    ii_3.setOwnIndex(0);
    ii_3.setPointer(true);

    longParameter ii_4 = new longParameter();
    ii_4.setRead(false);
    ii_4.setWrite(true);
    ii_4.setDataType("long");
    ii_4.setInitialValue("");
    ii_4.setOrder(5);
    ii_4.setOwnIndex(1);
    ii_4.setPointer(true);

    Interface implemented_interfaces[] = {
      ii_0,
      ii_3,
      ii_4,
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
