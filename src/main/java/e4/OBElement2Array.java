/*
 * Declares an "Element2Array" agent with eight read inputs of any type and two outputs, one of any
 * type and one long, all set up in the constructor. Two transitions are registered, both in state
 * 0. Transition 0 is triggered by an AnyParameter and emits an AnyParameter event, and transition
 * 1 emits a longParameter event. The eight inputs form the invocation port, and the outputs appear
 * only in the implemented interfaces.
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

public class OBElement2Array extends DataFlowApplicationAgent {
   public OBElement2Array() {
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
    t.costNanos = 12339;

    fsm.setTransitionAt(0, t);

    // Unlike transition 0, this second transition sets no trigger, so the field keeps whatever the
    // Transition constructor gives it. Its long event matches the type of ii_8, whose own index 1
    // equals this transition's slot, just as the AnyParameter event in slot 0 matches ii_9 with
    // own index 0.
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
    setFunctionName("Element2Array");
    // This is the only agent among these that calls setAnyValid instead of setAllValid.
    setAnyValid(true);

    // Implemented Interfaces 
    AnyParameter ii_0 = new AnyParameter();
    ii_0.setRead(true);
    ii_0.setWrite(false);
    ii_0.setDataType("Any");
    ii_0.setInitialValue("");
    ii_0.setOrder(0);
    ii_0.setOwnIndex(0);
    // The eight read inputs ii_0 to ii_7 repeat this block, each with an order and own index equal
    // to the variable's number, and none of them requests a size.
    ii_0.setPointer(true);

    AnyParameter ii_1 = new AnyParameter();
    ii_1.setRead(true);
    ii_1.setWrite(false);
    ii_1.setDataType("Any");
    ii_1.setInitialValue("");
    ii_1.setOrder(1);
    ii_1.setOwnIndex(1);
    ii_1.setPointer(true);

    AnyParameter ii_2 = new AnyParameter();
    ii_2.setRead(true);
    ii_2.setWrite(false);
    ii_2.setDataType("Any");
    ii_2.setInitialValue("");
    ii_2.setOrder(2);
    ii_2.setOwnIndex(2);
    ii_2.setPointer(true);

    AnyParameter ii_3 = new AnyParameter();
    ii_3.setRead(true);
    ii_3.setWrite(false);
    ii_3.setDataType("Any");
    ii_3.setInitialValue("");
    ii_3.setOrder(3);
    ii_3.setOwnIndex(3);
    ii_3.setPointer(true);

    AnyParameter ii_4 = new AnyParameter();
    ii_4.setRead(true);
    ii_4.setWrite(false);
    ii_4.setDataType("Any");
    ii_4.setInitialValue("");
    ii_4.setOrder(4);
    ii_4.setOwnIndex(4);
    ii_4.setPointer(true);

    AnyParameter ii_5 = new AnyParameter();
    ii_5.setRead(true);
    ii_5.setWrite(false);
    ii_5.setDataType("Any");
    ii_5.setInitialValue("");
    ii_5.setOrder(5);
    ii_5.setOwnIndex(5);
    ii_5.setPointer(true);

    AnyParameter ii_6 = new AnyParameter();
    ii_6.setRead(true);
    ii_6.setWrite(false);
    ii_6.setDataType("Any");
    ii_6.setInitialValue("");
    ii_6.setOrder(6);
    ii_6.setOwnIndex(6);
    ii_6.setPointer(true);

    AnyParameter ii_7 = new AnyParameter();
    ii_7.setRead(true);
    ii_7.setWrite(false);
    ii_7.setDataType("Any");
    ii_7.setInitialValue("");
    ii_7.setOrder(7);
    ii_7.setOwnIndex(7);
    ii_7.setPointer(true);

    longParameter ii_8 = new longParameter();
    ii_8.setRead(false);
    ii_8.setWrite(true);
    ii_8.setDataType("long");
    ii_8.setInitialValue("");
    ii_8.setOrder(9);
    ii_8.setOwnIndex(1);
    // The outputs take orders 9 and 8, after the inputs' 0 to 7, so the AnyParameter ii_9 comes
    // before the long ii_8 in order, while the array below lists ii_8 first.
    ii_8.setPointer(true);

    AnyParameter ii_9 = new AnyParameter();
    ii_9.setRead(false);
    ii_9.setWrite(true);
    ii_9.setDataType("Any");
    ii_9.setInitialValue("");
    ii_9.setOrder(8);
    ii_9.setOwnIndex(0);
    ii_9.setPointer(true);

    Interface implemented_interfaces[] = {
      ii_8,
      ii_9,
      ii_0,
      ii_1,
      ii_2,
      ii_3,
      ii_4,
      ii_5,
      ii_6,
      ii_7
    };

    implementedInterfaces = implemented_interfaces;


    // Composite Port 
    InvocationPort cp_0 = new InvocationPort(new Interface[] {
      ii_0,
      ii_1,
      ii_2,
      ii_3,
      ii_4,
      ii_5,
      ii_6,
      ii_7
      }, "mellerix.AnyParameter");

    CompositePort composite_ports[] = {
      cp_0
        };
    compositePorts = composite_ports;


   }
};
