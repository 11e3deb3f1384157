/*
 * Builds a classifier agent whose whole setup happens in the constructor, and which defines no
 * methods of its own. It fills the agent's state machine with one transition, which is triggered
 * by an AnyParameter and emits a charParameter. It declares 28 read-only inputs and one writable
 * char output. The same parameter objects are placed in two arrays: implementedInterfaces, which
 * also holds the output, and the single InvocationPort, which gets only the inputs.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.charParameter;
import mellerix.doubleParameter;
import mellerix.longParameter;

/**
 * A concrete DataFlowApplicationAgent that adds no fields or overrides, so all behaviour comes
 * from the superclass reading the fsm, implementedInterfaces and compositePorts fields that the
 * constructor assigns.
 */
public class Static_OBClassifier_E4 extends DataFlowApplicationAgent {

    /**
     * Runs super() first, so the fields it assigns afterwards are set last and keep these values
     * rather than any the superclass constructor may have set.
     */
    public Static_OBClassifier_E4() {
        super();

        // set number of FSM states
        this.fsm = new AppAgentFSM(1, this);

        // add transition for static components
        Transition trans0 = new Transition();
        // The trigger type is AnyParameter, the same class named by the string passed to the
        // InvocationPort below. If one of them changes, the other should be checked as well.
        trans0.trigger = new AnyParameter();
        trans0.triggerInstanceName = "";
        trans0.triggerMessageType = 0;
        trans0.triggerInternal = false;
        trans0.triggerGroupMsg = false;
        // The FSM was created with 1 as its state count, so 0 is the only state this transition
        // can name.
        trans0.state = 0;
        // The event is a fresh charParameter, matching the char type of the single output declared
        // further down.
        trans0.event = new charParameter();
        trans0.eventInstanceName = "";
        trans0.eventMessageType = 0;
        trans0.eventMessageSize = 0;
        // If the two cost fields are read together as seconds plus nanoseconds, the cost of this
        // transition is 0 s + 1350 ns, which is 1.35 microseconds.
        trans0.costSeconds = 0L;
        trans0.costNanos = 1350L;

        // Slot 0 is the one transition slot this constructor fills. Adding a second transition
        // would also mean checking the size given to AppAgentFSM.
        this.fsm.setTransitionAt(0, trans0);


        // Registers this agent's function name. It is set after the FSM is built but before any
        // parameters exist.
        setFunctionName("Classifier_E4");

        // set to true if all Interface of implementedInterfaces are valid
        setAllValid(true);

        // input parameters
        doubleParameter doubleParameter0 = new doubleParameter();
        // Every input gets the same flags: readable, not writable, an empty initial value, and own
        // index equal to order. Only the parameter class, the data type string and the order
        // number change from block to block.
        doubleParameter0.setRead(true);
        doubleParameter0.setWrite(false);
        doubleParameter0.setDataType("double");
        doubleParameter0.setInitialValue("");
        // The order values do not follow the variable suffixes. This first double has order 22,
        // while AnyParameter27 has order 0. The 28 inputs together use each order from 0 to 27
        // exactly once.
        doubleParameter0.setOrder(22);
        doubleParameter0.setOwnIndex(22);
        doubleParameter doubleParameter1 = new doubleParameter();
        doubleParameter1.setRead(true);
        doubleParameter1.setWrite(false);
        doubleParameter1.setDataType("double");
        doubleParameter1.setInitialValue("");
        doubleParameter1.setOrder(24);
        doubleParameter1.setOwnIndex(24);
        doubleParameter doubleParameter2 = new doubleParameter();
        doubleParameter2.setRead(true);
        doubleParameter2.setWrite(false);
        doubleParameter2.setDataType("double");
        doubleParameter2.setInitialValue("");
        doubleParameter2.setOrder(14);
        doubleParameter2.setOwnIndex(14);
        doubleParameter doubleParameter3 = new doubleParameter();
        doubleParameter3.setRead(true);
        doubleParameter3.setWrite(false);
        doubleParameter3.setDataType("double");
        doubleParameter3.setInitialValue("");
        doubleParameter3.setOrder(26);
        doubleParameter3.setOwnIndex(26);
        doubleParameter doubleParameter4 = new doubleParameter();
        doubleParameter4.setRead(true);
        doubleParameter4.setWrite(false);
        doubleParameter4.setDataType("double");
        doubleParameter4.setInitialValue("");
        doubleParameter4.setOrder(17);
        doubleParameter4.setOwnIndex(17);
        doubleParameter doubleParameter5 = new doubleParameter();
        doubleParameter5.setRead(true);
        doubleParameter5.setWrite(false);
        doubleParameter5.setDataType("double");
        doubleParameter5.setInitialValue("");
        doubleParameter5.setOrder(15);
        doubleParameter5.setOwnIndex(15);
        doubleParameter doubleParameter6 = new doubleParameter();
        doubleParameter6.setRead(true);
        doubleParameter6.setWrite(false);
        doubleParameter6.setDataType("double");
        doubleParameter6.setInitialValue("");
        doubleParameter6.setOrder(19);
        doubleParameter6.setOwnIndex(19);
        doubleParameter doubleParameter7 = new doubleParameter();
        doubleParameter7.setRead(true);
        doubleParameter7.setWrite(false);
        doubleParameter7.setDataType("double");
        doubleParameter7.setInitialValue("");
        doubleParameter7.setOrder(27);
        doubleParameter7.setOwnIndex(27);
        doubleParameter doubleParameter8 = new doubleParameter();
        doubleParameter8.setRead(true);
        doubleParameter8.setWrite(false);
        doubleParameter8.setDataType("double");
        doubleParameter8.setInitialValue("");
        doubleParameter8.setOrder(20);
        doubleParameter8.setOwnIndex(20);
        doubleParameter doubleParameter9 = new doubleParameter();
        doubleParameter9.setRead(true);
        doubleParameter9.setWrite(false);
        doubleParameter9.setDataType("double");
        doubleParameter9.setInitialValue("");
        doubleParameter9.setOrder(25);
        doubleParameter9.setOwnIndex(25);
        doubleParameter doubleParameter10 = new doubleParameter();
        doubleParameter10.setRead(true);
        doubleParameter10.setWrite(false);
        doubleParameter10.setDataType("double");
        doubleParameter10.setInitialValue("");
        doubleParameter10.setOrder(16);
        doubleParameter10.setOwnIndex(16);
        doubleParameter doubleParameter11 = new doubleParameter();
        doubleParameter11.setRead(true);
        doubleParameter11.setWrite(false);
        doubleParameter11.setDataType("double");
        doubleParameter11.setInitialValue("");
        doubleParameter11.setOrder(21);
        doubleParameter11.setOwnIndex(21);
        doubleParameter doubleParameter12 = new doubleParameter();
        doubleParameter12.setRead(true);
        doubleParameter12.setWrite(false);
        doubleParameter12.setDataType("double");
        doubleParameter12.setInitialValue("");
        doubleParameter12.setOrder(18);
        doubleParameter12.setOwnIndex(18);
        doubleParameter doubleParameter13 = new doubleParameter();
        doubleParameter13.setRead(true);
        doubleParameter13.setWrite(false);
        doubleParameter13.setDataType("double");
        doubleParameter13.setInitialValue("");
        doubleParameter13.setOrder(13);
        doubleParameter13.setOwnIndex(13);
        doubleParameter doubleParameter14 = new doubleParameter();
        doubleParameter14.setRead(true);
        doubleParameter14.setWrite(false);
        doubleParameter14.setDataType("double");
        doubleParameter14.setInitialValue("");
        doubleParameter14.setOrder(12);
        doubleParameter14.setOwnIndex(12);
        doubleParameter doubleParameter15 = new doubleParameter();
        doubleParameter15.setRead(true);
        doubleParameter15.setWrite(false);
        doubleParameter15.setDataType("double");
        doubleParameter15.setInitialValue("");
        doubleParameter15.setOrder(23);
        doubleParameter15.setOwnIndex(23);
        // The only long among the inputs, with order 5. It sits between the double blocks, so its
        // position in the arrays below is not its order.
        longParameter longParameter16 = new longParameter();
        longParameter16.setRead(true);
        longParameter16.setWrite(false);
        longParameter16.setDataType("long");
        longParameter16.setInitialValue("");
        longParameter16.setOrder(5);
        longParameter16.setOwnIndex(5);
        doubleParameter doubleParameter17 = new doubleParameter();
        doubleParameter17.setRead(true);
        doubleParameter17.setWrite(false);
        doubleParameter17.setDataType("double");
        doubleParameter17.setInitialValue("");
        doubleParameter17.setOrder(4);
        doubleParameter17.setOwnIndex(4);
        doubleParameter doubleParameter18 = new doubleParameter();
        doubleParameter18.setRead(true);
        doubleParameter18.setWrite(false);
        doubleParameter18.setDataType("double");
        doubleParameter18.setInitialValue("");
        doubleParameter18.setOrder(6);
        doubleParameter18.setOwnIndex(6);
        doubleParameter doubleParameter19 = new doubleParameter();
        doubleParameter19.setRead(true);
        doubleParameter19.setWrite(false);
        doubleParameter19.setDataType("double");
        doubleParameter19.setInitialValue("");
        doubleParameter19.setOrder(3);
        doubleParameter19.setOwnIndex(3);
        doubleParameter doubleParameter20 = new doubleParameter();
        doubleParameter20.setRead(true);
        doubleParameter20.setWrite(false);
        doubleParameter20.setDataType("double");
        doubleParameter20.setInitialValue("");
        doubleParameter20.setOrder(11);
        doubleParameter20.setOwnIndex(11);
        doubleParameter doubleParameter21 = new doubleParameter();
        doubleParameter21.setRead(true);
        doubleParameter21.setWrite(false);
        doubleParameter21.setDataType("double");
        doubleParameter21.setInitialValue("");
        doubleParameter21.setOrder(10);
        doubleParameter21.setOwnIndex(10);
        doubleParameter doubleParameter22 = new doubleParameter();
        doubleParameter22.setRead(true);
        doubleParameter22.setWrite(false);
        doubleParameter22.setDataType("double");
        doubleParameter22.setInitialValue("");
        doubleParameter22.setOrder(7);
        doubleParameter22.setOwnIndex(7);
        doubleParameter doubleParameter23 = new doubleParameter();
        doubleParameter23.setRead(true);
        doubleParameter23.setWrite(false);
        doubleParameter23.setDataType("double");
        doubleParameter23.setInitialValue("");
        doubleParameter23.setOrder(9);
        doubleParameter23.setOwnIndex(9);
        doubleParameter doubleParameter24 = new doubleParameter();
        doubleParameter24.setRead(true);
        doubleParameter24.setWrite(false);
        doubleParameter24.setDataType("double");
        doubleParameter24.setInitialValue("");
        doubleParameter24.setOrder(8);
        doubleParameter24.setOwnIndex(8);
        doubleParameter doubleParameter25 = new doubleParameter();
        doubleParameter25.setRead(true);
        doubleParameter25.setWrite(false);
        doubleParameter25.setDataType("double");
        doubleParameter25.setInitialValue("");
        doubleParameter25.setOrder(2);
        doubleParameter25.setOwnIndex(2);
        doubleParameter doubleParameter26 = new doubleParameter();
        doubleParameter26.setRead(true);
        doubleParameter26.setWrite(false);
        doubleParameter26.setDataType("double");
        doubleParameter26.setInitialValue("");
        doubleParameter26.setOrder(1);
        doubleParameter26.setOwnIndex(1);
        // The AnyParameter input has order 0, the lowest of all the parameters, and it is placed
        // last in both arrays.
        AnyParameter AnyParameter27 = new AnyParameter();
        AnyParameter27.setRead(true);
        AnyParameter27.setWrite(false);
        AnyParameter27.setDataType("Any");
        AnyParameter27.setInitialValue("");
        AnyParameter27.setOrder(0);
        AnyParameter27.setOwnIndex(0);

        // output parameter
        charParameter charParameter28 = new charParameter();
        // The only parameter with the read and write flags reversed. This is what marks it as the
        // output side of the agent.
        charParameter28.setRead(false);
        charParameter28.setWrite(true);
        charParameter28.setDataType("char");
        charParameter28.setInitialValue("");
        // Order 28 comes just after the inputs' range of 0 to 27, so the output's order never
        // collides with an input's.
        charParameter28.setOrder(28);
        // Unlike every input, the own index here is not equal to the order. It is 0, the same own
        // index AnyParameter27 uses.
        charParameter28.setOwnIndex(0);
        // This is the only parameter marked as a pointer.
        charParameter28.setPointer(true);

        // The array has 29 slots: the 28 inputs plus the char output. The arrays hold references,
        // so the same parameter objects are shared with the ops array below.
        Interface[] ifaces = new Interface[29];
        ifaces[0] = doubleParameter0;
        ifaces[1] = doubleParameter1;
        ifaces[2] = doubleParameter2;
        ifaces[3] = doubleParameter3;
        ifaces[4] = doubleParameter4;
        ifaces[5] = doubleParameter5;
        ifaces[6] = doubleParameter6;
        ifaces[7] = doubleParameter7;
        ifaces[8] = doubleParameter8;
        ifaces[9] = doubleParameter9;
        ifaces[10] = doubleParameter10;
        ifaces[11] = doubleParameter11;
        ifaces[12] = doubleParameter12;
        ifaces[13] = doubleParameter13;
        ifaces[14] = doubleParameter14;
        ifaces[15] = doubleParameter15;
        // The output sits at index 16, between the last block of doubles and the long. Every
        // parameter after it is therefore one slot later here than in ops.
        ifaces[16] = charParameter28;
        // The long is at index 17 here but at index 16 in ops, because the output is inserted
        // ahead of it in this array.
        ifaces[17] = longParameter16;
        ifaces[18] = doubleParameter17;
        ifaces[19] = doubleParameter18;
        ifaces[20] = doubleParameter19;
        ifaces[21] = doubleParameter20;
        ifaces[22] = doubleParameter21;
        ifaces[23] = doubleParameter22;
        ifaces[24] = doubleParameter23;
        ifaces[25] = doubleParameter24;
        ifaces[26] = doubleParameter25;
        ifaces[27] = doubleParameter26;
        // Index 28 is the last slot, so the Any input comes last in this array even though its
        // order is 0.
        ifaces[28] = AnyParameter27;

        // ops holds the 28 input parameters
        Interface[] ops = new Interface[28];
        // The inputs appear in the same sequence as in ifaces, minus the output. An index in ops
        // maps to the same index in ifaces up to 15, and to one index higher from 16 on.
        ops[0] = doubleParameter0;
        ops[1] = doubleParameter1;
        ops[2] = doubleParameter2;
        ops[3] = doubleParameter3;
        ops[4] = doubleParameter4;
        ops[5] = doubleParameter5;
        ops[6] = doubleParameter6;
        ops[7] = doubleParameter7;
        ops[8] = doubleParameter8;
        ops[9] = doubleParameter9;
        ops[10] = doubleParameter10;
        ops[11] = doubleParameter11;
        ops[12] = doubleParameter12;
        ops[13] = doubleParameter13;
        ops[14] = doubleParameter14;
        ops[15] = doubleParameter15;
        // The long takes index 16 here because ops has no output slot.
        ops[16] = longParameter16;
        ops[17] = doubleParameter17;
        ops[18] = doubleParameter18;
        ops[19] = doubleParameter19;
        ops[20] = doubleParameter20;
        ops[21] = doubleParameter21;
        ops[22] = doubleParameter22;
        ops[23] = doubleParameter23;
        ops[24] = doubleParameter24;
        ops[25] = doubleParameter25;
        ops[26] = doubleParameter26;
        ops[27] = AnyParameter27;

        // set Array of interfaces
        this.implementedInterfaces = ifaces;

        // add composite ports
        CompositePort dp0 = new InvocationPort( ops, "mellerix.AnyParameter");

        // A single-element array, so the agent exposes exactly one composite port. That port is
        // the InvocationPort built over the 28 inputs.
        CompositePort[] dps = new CompositePort[1];
        dps[0] = dp0;

        // Assigned last, after implementedInterfaces, completing the three fields the constructor
        // fills on top of the superclass state: fsm, implementedInterfaces and compositePorts.
        this.compositePorts = dps;


    }

}
