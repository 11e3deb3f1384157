/*
 * Configures a data-flow agent for the function named Classifier_E4. The constructor builds a
 * one-transition state machine, declares twenty-nine parameter descriptors, and wires them into
 * the agent's interface list and a single invocation port. Twenty-eight descriptors are read-only
 * inputs: sixteen plain doubles and twelve pointer-marked values. The remaining one is a
 * write-only char output. Every descriptor gets a distinct order value from 0 to 28, so the order
 * field, not the declaration sequence or array position, fixes where each value sits.
 */
package e4;

import mellerix.DataFlowApplicationAgent;

/**
 * Declares no fields of its own and only fills the inherited fsm, implementedInterfaces and
 * compositePorts.
 */
public class Static_OBClassifier_E4 extends DataFlowApplicationAgent {

	/**
	 * Setup runs once, in this sequence: state machine, function name, descriptors, then the two
	 * arrays. The arrays come last because they reference the descriptor objects built above.
	 */
	public Static_OBClassifier_E4() {
		// FSM definition
		this.fsm = new mellerix.AppAgentFSM(1, this);
		mellerix.Transition t;
		t = new mellerix.Transition();

		// The trigger is double-typed and the event char-typed, the same types as the inputs and
		// the output declared below.
		t.trigger = new mellerix.doubleParameter();
		t.triggerInstanceName = "";
		t.triggerMessageType = 0;
		t.triggerInternal = false;
		t.triggerGroupMsg = false;
		t.event = new mellerix.charParameter();
		t.eventInstanceName = "";
		t.eventMessageType = 0;
		t.eventMessageSize = 0;
		// Cost totals zero seconds plus 1350 nanoseconds, so each firing of this transition is
		// charged 1.35 microseconds.
		t.costSeconds = 0;
		t.costNanos = 1350L;
		// State 0 is the only state any transition in this machine refers to.
		t.state = 0;
		fsm.setTransitionAt(0, t);

		// function
		this.setFunctionName("Classifier_E4");

		// parameters
		mellerix.doubleParameter p0 = new mellerix.doubleParameter();
		// p0 through p15 are plain read-only doubles whose order is always their own index plus
		// one. For example, p0 has own index 16 and order 17, and p2 has own index 12 and order
		// 13. Together these sixteen inputs occupy orders 13 to 28.
		p0.setRead(true);
		p0.setWrite(false);
		p0.setDataType("double");
		p0.setInitialValue("");
		p0.setOrder(17);
		p0.setOwnIndex(16);
		mellerix.doubleParameter p1 = new mellerix.doubleParameter();
		p1.setRead(true);
		p1.setWrite(false);
		p1.setDataType("double");
		p1.setInitialValue("");
		p1.setOrder(27);
		p1.setOwnIndex(26);
		mellerix.doubleParameter p2 = new mellerix.doubleParameter();
		p2.setRead(true);
		p2.setWrite(false);
		p2.setDataType("double");
		p2.setInitialValue("");
		p2.setOrder(13);
		p2.setOwnIndex(12);
		mellerix.doubleParameter p3 = new mellerix.doubleParameter();
		p3.setRead(true);
		p3.setWrite(false);
		p3.setDataType("double");
		p3.setInitialValue("");
		p3.setOrder(25);
		p3.setOwnIndex(24);
		mellerix.doubleParameter p4 = new mellerix.doubleParameter();
		p4.setRead(true);
		p4.setWrite(false);
		p4.setDataType("double");
		p4.setInitialValue("");
		p4.setOrder(23);
		p4.setOwnIndex(22);
		mellerix.doubleParameter p5 = new mellerix.doubleParameter();
		p5.setRead(true);
		p5.setWrite(false);
		p5.setDataType("double");
		p5.setInitialValue("");
		p5.setOrder(20);
		p5.setOwnIndex(19);
		mellerix.doubleParameter p6 = new mellerix.doubleParameter();
		p6.setRead(true);
		p6.setWrite(false);
		p6.setDataType("double");
		p6.setInitialValue("");
		p6.setOrder(19);
		p6.setOwnIndex(18);
		mellerix.doubleParameter p7 = new mellerix.doubleParameter();
		p7.setRead(true);
		p7.setWrite(false);
		p7.setDataType("double");
		p7.setInitialValue("");
		p7.setOrder(22);
		p7.setOwnIndex(21);
		mellerix.doubleParameter p8 = new mellerix.doubleParameter();
		p8.setRead(true);
		p8.setWrite(false);
		p8.setDataType("double");
		p8.setInitialValue("");
		p8.setOrder(18);
		p8.setOwnIndex(17);
		mellerix.doubleParameter p9 = new mellerix.doubleParameter();
		p9.setRead(true);
		p9.setWrite(false);
		p9.setDataType("double");
		p9.setInitialValue("");
		p9.setOrder(26);
		p9.setOwnIndex(25);
		mellerix.doubleParameter p10 = new mellerix.doubleParameter();
		p10.setRead(true);
		p10.setWrite(false);
		p10.setDataType("double");
		p10.setInitialValue("");
		p10.setOrder(21);
		p10.setOwnIndex(20);
		mellerix.doubleParameter p11 = new mellerix.doubleParameter();
		p11.setRead(true);
		p11.setWrite(false);
		p11.setDataType("double");
		p11.setInitialValue("");
		p11.setOrder(14);
		p11.setOwnIndex(13);
		mellerix.doubleParameter p12 = new mellerix.doubleParameter();
		p12.setRead(true);
		p12.setWrite(false);
		p12.setDataType("double");
		p12.setInitialValue("");
		p12.setOrder(15);
		p12.setOwnIndex(14);
		mellerix.doubleParameter p13 = new mellerix.doubleParameter();
		p13.setRead(true);
		p13.setWrite(false);
		p13.setDataType("double");
		p13.setInitialValue("");
		p13.setOrder(16);
		p13.setOwnIndex(15);
		mellerix.doubleParameter p14 = new mellerix.doubleParameter();
		p14.setRead(true);
		p14.setWrite(false);
		p14.setDataType("double");
		p14.setInitialValue("");
		p14.setOrder(24);
		p14.setOwnIndex(23);
		mellerix.doubleParameter p15 = new mellerix.doubleParameter();
		p15.setRead(true);
		p15.setWrite(false);
		p15.setDataType("double");
		p15.setInitialValue("");
		p15.setOrder(28);
		p15.setOwnIndex(27);
		mellerix.doubleParameter p16 = new mellerix.doubleParameter();
		p16.setRead(true);
		p16.setWrite(false);
		p16.setDataType("double");
		p16.setInitialValue("");
		p16.setOrder(4);
		p16.setOwnIndex(4);
		// p16 through p27 are marked as pointers, and each has an order equal to its own index,
		// covering 0 to 11. Editing one of these numbers means checking it does not clash with
		// another descriptor's order.
		p16.setPointer(true);
		mellerix.doubleParameter p17 = new mellerix.doubleParameter();
		p17.setRead(true);
		p17.setWrite(false);
		p17.setDataType("double");
		p17.setInitialValue("");
		p17.setOrder(8);
		p17.setOwnIndex(8);
		p17.setPointer(true);
		// p18 is the only pointer input of type Any, and it takes order 0.
		mellerix.AnyParameter p18 = new mellerix.AnyParameter();
		p18.setRead(true);
		p18.setWrite(false);
		p18.setDataType("Any");
		p18.setInitialValue("");
		p18.setOrder(0);
		p18.setOwnIndex(0);
		p18.setPointer(true);
		mellerix.doubleParameter p19 = new mellerix.doubleParameter();
		p19.setRead(true);
		p19.setWrite(false);
		p19.setDataType("double");
		p19.setInitialValue("");
		p19.setOrder(3);
		p19.setOwnIndex(3);
		p19.setPointer(true);
		mellerix.doubleParameter p20 = new mellerix.doubleParameter();
		p20.setRead(true);
		p20.setWrite(false);
		p20.setDataType("double");
		p20.setInitialValue("");
		p20.setOrder(2);
		p20.setOwnIndex(2);
		p20.setPointer(true);
		mellerix.doubleParameter p21 = new mellerix.doubleParameter();
		p21.setRead(true);
		p21.setWrite(false);
		p21.setDataType("double");
		p21.setInitialValue("");
		p21.setOrder(6);
		p21.setOwnIndex(6);
		p21.setPointer(true);
		mellerix.doubleParameter p22 = new mellerix.doubleParameter();
		p22.setRead(true);
		p22.setWrite(false);
		p22.setDataType("double");
		p22.setInitialValue("");
		p22.setOrder(7);
		p22.setOwnIndex(7);
		p22.setPointer(true);
		// p23 is the only long-typed input, at order 5.
		mellerix.longParameter p23 = new mellerix.longParameter();
		p23.setRead(true);
		p23.setWrite(false);
		p23.setDataType("long");
		p23.setInitialValue("");
		p23.setOrder(5);
		p23.setOwnIndex(5);
		p23.setPointer(true);
		mellerix.doubleParameter p24 = new mellerix.doubleParameter();
		p24.setRead(true);
		p24.setWrite(false);
		p24.setDataType("double");
		p24.setInitialValue("");
		p24.setOrder(9);
		p24.setOwnIndex(9);
		p24.setPointer(true);
		mellerix.doubleParameter p25 = new mellerix.doubleParameter();
		p25.setRead(true);
		p25.setWrite(false);
		p25.setDataType("double");
		p25.setInitialValue("");
		p25.setOrder(10);
		p25.setOwnIndex(10);
		p25.setPointer(true);
		mellerix.doubleParameter p26 = new mellerix.doubleParameter();
		p26.setRead(true);
		p26.setWrite(false);
		p26.setDataType("double");
		p26.setInitialValue("");
		p26.setOrder(1);
		p26.setOwnIndex(1);
		p26.setPointer(true);
		mellerix.doubleParameter p27 = new mellerix.doubleParameter();
		p27.setRead(true);
		p27.setWrite(false);
		p27.setDataType("double");
		p27.setInitialValue("");
		p27.setOrder(11);
		p27.setOwnIndex(11);
		p27.setPointer(true);
		// p28 is the only writable descriptor and the only char. Its order 12 sits between the
		// pointer inputs at 0 to 11 and the plain doubles at 13 to 28, while its own index is 0.
		mellerix.charParameter p28 = new mellerix.charParameter();
		p28.setRead(false);
		p28.setWrite(true);
		p28.setDataType("char");
		p28.setInitialValue("");
		p28.setOrder(12);
		p28.setOwnIndex(0);
		p28.setPointer(true);

		// The interface list holds all twenty-nine descriptors, with p28 placed after p15 rather
		// than by name or order. The invocation port built next receives only the twenty-eight
		// inputs, leaving p28 out, and carries the double parameter class name as its label.
		this.implementedInterfaces = new mellerix.Interface[] { p0, p1, p2, p3,
				p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p28, p16,
				p17, p18, p19, p20, p21, p22, p23, p24, p25, p26, p27 };

		// ports
		this.compositePorts = new mellerix.CompositePort[] { new mellerix.InvocationPort(
				new mellerix.Interface[] { p0, p1, p2, p3, p4, p5, p6, p7, p8,
						p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19,
						p20, p21, p22, p23, p24, p25, p26, p27 },
				"mellerix.doubleParameter") };

	}
};
