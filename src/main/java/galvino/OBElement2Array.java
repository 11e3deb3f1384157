/*
 * Declares the Element2Array agent, which takes eight Any-typed pointer inputs, element0 through
 * element7, and writes an Any pointer plus a long. Unlike the single-transition agents, its FSM
 * gets two transitions, both from state 0. The first fires on any parameter and emits a long; the
 * second has no trigger assigned and emits an Any at zero cost. It calls setAnyValid rather than
 * setAllValid. None of its inputs asks for a size, so every order slot from 0 to 9 is taken by a
 * declared parameter.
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

public class OBElement2Array extends DataFlowApplicationAgent {
    public OBElement2Array() {
        fsm = new AppAgentFSM(1, this);
        Transition transition = new Transition();
        transition.trigger = new AnyParameter();
        transition.triggerInstanceName = "";
        transition.triggerMessageType = 0;
        transition.triggerInternal = false;
        transition.triggerGroupMsg = false;
        transition.state = 0;
        transition.event = new longParameter();
        transition.eventInstanceName = "";
        transition.eventMessageType = 0;
        transition.eventMessageSize = 0;
        transition.costSeconds = 0;
        transition.costNanos = 12339;
        this.fsm.setTransitionAt(0, transition);
        // The trigger field is never assigned on this second transition; every other field mirrors
        // the first except the event type and the zero cost.
        Transition secondTransition = new Transition();
        secondTransition.triggerInstanceName = "";
        secondTransition.triggerMessageType = 0;
        secondTransition.triggerInternal = false;
        secondTransition.triggerGroupMsg = false;
        secondTransition.state = 0;
        secondTransition.event = new AnyParameter();
        secondTransition.eventInstanceName = "";
        secondTransition.eventMessageType = 0;
        secondTransition.eventMessageSize = 0;
        secondTransition.costSeconds = 0;
        secondTransition.costNanos = 0;
        this.fsm.setTransitionAt(1, secondTransition);
        this.setFunctionName("Element2Array");
        // setAnyValid is used here where every other agent in this set calls setAllValid,
        // including OBFind, which also has two transitions.
        this.setAnyValid(true);
        // The elements are built out of numeric sequence, but each one's order and ownIndex equal
        // the digit in its name. For example, element2 sits at order 2 and ownIndex 2 whatever its
        // place in this code.
        AnyParameter element2 = new AnyParameter();
        element2.setRead(true);
        element2.setWrite(false);
        element2.setDataType("Any");
        element2.setInitialValue("");
        element2.setOrder(2);
        element2.setOwnIndex(2);
        element2.setPointer(true);
        AnyParameter element0 = new AnyParameter();
        element0.setRead(true);
        element0.setWrite(false);
        element0.setDataType("Any");
        element0.setInitialValue("");
        element0.setOrder(0);
        element0.setOwnIndex(0);
        element0.setPointer(true);
        AnyParameter element7 = new AnyParameter();
        element7.setRead(true);
        element7.setWrite(false);
        element7.setDataType("Any");
        element7.setInitialValue("");
        element7.setOrder(7);
        element7.setOwnIndex(7);
        element7.setPointer(true);
        AnyParameter element6 = new AnyParameter();
        element6.setRead(true);
        element6.setWrite(false);
        element6.setDataType("Any");
        element6.setInitialValue("");
        element6.setOrder(6);
        element6.setOwnIndex(6);
        element6.setPointer(true);
        AnyParameter element3 = new AnyParameter();
        element3.setRead(true);
        element3.setWrite(false);
        element3.setDataType("Any");
        element3.setInitialValue("");
        element3.setOrder(3);
        element3.setOwnIndex(3);
        element3.setPointer(true);
        AnyParameter element1 = new AnyParameter();
        element1.setRead(true);
        element1.setWrite(false);
        element1.setDataType("Any");
        element1.setInitialValue("");
        element1.setOrder(1);
        element1.setOwnIndex(1);
        element1.setPointer(true);
        AnyParameter element4 = new AnyParameter();
        element4.setRead(true);
        element4.setWrite(false);
        element4.setDataType("Any");
        element4.setInitialValue("");
        element4.setOrder(4);
        element4.setOwnIndex(4);
        element4.setPointer(true);
        AnyParameter element5 = new AnyParameter();
        element5.setRead(true);
        element5.setWrite(false);
        element5.setDataType("Any");
        element5.setInitialValue("");
        element5.setOrder(5);
        element5.setOwnIndex(5);
        element5.setPointer(true);
        // array and arraySize are the two written parameters and are numbered separately from the
        // inputs. They take ownIndex 0 and 1, and their order values 8 and 9 follow the eight
        // inputs at 0 to 7.
        AnyParameter array = new AnyParameter();
        array.setRead(false);
        array.setWrite(true);
        array.setDataType("Any");
        array.setInitialValue("");
        array.setOrder(8);
        array.setOwnIndex(0);
        array.setPointer(true);
        longParameter arraySize = new longParameter();
        arraySize.setRead(false);
        arraySize.setWrite(true);
        arraySize.setDataType("long");
        arraySize.setInitialValue("");
        arraySize.setOrder(9);
        arraySize.setOwnIndex(1);
        arraySize.setPointer(true);
        // This listing follows construction sequence, not the order fields; the order values alone
        // place each parameter.
        this.implementedInterfaces = new Interface[]{array, arraySize, element2, element0, element7, element6, element3, element1, element4, element5};
        // The port takes all eight element inputs and neither output, keyed on AnyParameter, the
        // same type as the first transition's trigger.
        this.compositePorts = new CompositePort[]{new InvocationPort(new Interface[]{element2, element0, element7, element6, element3, element1, element4, element5}, "mellerix.AnyParameter")};
    }
}
