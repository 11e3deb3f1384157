/*
 * Builds, in its constructor, the fixed description of a data-flow agent with seventeen read-only
 * pointer inputs and no outputs. A single transition is stored in the state machine; it is
 * triggered by a char parameter and produces a completion event at a cost of 1000 nanoseconds. One
 * invocation port groups every input in the same sequence as implementedInterfaces. The inputs are
 * a FILE-typed Any parameter, two strings, three longs, ten doubles and one char.
 */
package mellerix;

//OBReport_E4 class

public class OBReport_E4 extends DataFlowApplicationAgent {
	public OBReport_E4() {
		super();
		// The machine is created with 1, and its index 0 is filled by setTransitionAt below. The
		// trigger and event are fresh objects, not any of the parameter instances built later.
		fsm = new AppAgentFSM(1,this);
		Transition t_ = new Transition();
		t_.trigger = new charParameter();
		t_.triggerInstanceName = "";
		t_.triggerMessageType = 0;
		t_.triggerInternal = false;
		t_.triggerGroupMsg = false;
		t_.state = 0;
		t_.event = new CompletionInterface();
		t_.eventInstanceName = "";
		t_.eventMessageType = 0;
		t_.eventMessageSize = 0;
		t_.costSeconds = 0;
		t_.costNanos = 1000;
		fsm.setTransitionAt(0,t_);
		// Array position, order and own index are separate numberings. Across the seventeen
		// inputs, order and own index each cover 0 to 16 exactly once. This FILE input is last in
		// both order and own index but first in the arrays.
		AnyParameter AnyParameterinst2 = new AnyParameter();
		AnyParameterinst2.setRead(true);
		AnyParameterinst2.setWrite(false);
		AnyParameterinst2.setDataType("FILE");
		AnyParameterinst2.setInitialValue("");
		AnyParameterinst2.setOrder(16);
		AnyParameterinst2.setOwnIndex(16);
		AnyParameterinst2.setPointer(true);
		// The two strings take orders 0 and 1 but own indices 13 and 14. By contrast, every
		// double, the char, longParameterinst6 and longParameterinst7 have an own index exactly
		// two below their order; doubleParameterinst12, for example, has order 3 and own index 1.
		stringParameter stringParameterinst3 = new stringParameter();
		stringParameterinst3.setRead(true);
		stringParameterinst3.setWrite(false);
		stringParameterinst3.setDataType("string");
		stringParameterinst3.setInitialValue("");
		stringParameterinst3.setOrder(0);
		stringParameterinst3.setOwnIndex(13);
		stringParameterinst3.setPointer(true);
		stringParameter stringParameterinst4 = new stringParameter();
		stringParameterinst4.setRead(true);
		stringParameterinst4.setWrite(false);
		stringParameterinst4.setDataType("string");
		stringParameterinst4.setInitialValue("");
		stringParameterinst4.setOrder(1);
		stringParameterinst4.setOwnIndex(14);
		stringParameterinst4.setPointer(true);
		// This long and the FILE input are the only two whose order equals their own index, at 15
		// and 16 respectively.
		longParameter longParameterinst5 = new longParameter();
		longParameterinst5.setRead(true);
		longParameterinst5.setWrite(false);
		longParameterinst5.setDataType("long");
		longParameterinst5.setInitialValue("");
		longParameterinst5.setOrder(15);
		longParameterinst5.setOwnIndex(15);
		longParameterinst5.setPointer(true);
		// Sorted by own index, the inputs start with this long at 0, then doubleParameterinst12,
		// doubleParameterinst17 and doubleParameterinst15 at 1, 2 and 3. Neither numbering follows
		// the construction order.
		longParameter longParameterinst6 = new longParameter();
		longParameterinst6.setRead(true);
		longParameterinst6.setWrite(false);
		longParameterinst6.setDataType("long");
		longParameterinst6.setInitialValue("");
		longParameterinst6.setOrder(2);
		longParameterinst6.setOwnIndex(0);
		longParameterinst6.setPointer(true);
		longParameter longParameterinst7 = new longParameter();
		longParameterinst7.setRead(true);
		longParameterinst7.setWrite(false);
		longParameterinst7.setDataType("long");
		longParameterinst7.setInitialValue("");
		longParameterinst7.setOrder(7);
		longParameterinst7.setOwnIndex(5);
		longParameterinst7.setPointer(true);
		// The ten doubles are built in neither order nor own-index sequence. Each one still gets
		// data type double, an empty initial value and the pointer flag.
		doubleParameter doubleParameterinst8 = new doubleParameter();
		doubleParameterinst8.setRead(true);
		doubleParameterinst8.setWrite(false);
		doubleParameterinst8.setDataType("double");
		doubleParameterinst8.setInitialValue("");
		doubleParameterinst8.setOrder(12);
		doubleParameterinst8.setOwnIndex(10);
		doubleParameterinst8.setPointer(true);
		doubleParameter doubleParameterinst9 = new doubleParameter();
		doubleParameterinst9.setRead(true);
		doubleParameterinst9.setWrite(false);
		doubleParameterinst9.setDataType("double");
		doubleParameterinst9.setInitialValue("");
		doubleParameterinst9.setOrder(9);
		doubleParameterinst9.setOwnIndex(7);
		doubleParameterinst9.setPointer(true);
		doubleParameter doubleParameterinst10 = new doubleParameter();
		doubleParameterinst10.setRead(true);
		doubleParameterinst10.setWrite(false);
		doubleParameterinst10.setDataType("double");
		doubleParameterinst10.setInitialValue("");
		doubleParameterinst10.setOrder(6);
		doubleParameterinst10.setOwnIndex(4);
		doubleParameterinst10.setPointer(true);
		doubleParameter doubleParameterinst11 = new doubleParameter();
		doubleParameterinst11.setRead(true);
		doubleParameterinst11.setWrite(false);
		doubleParameterinst11.setDataType("double");
		doubleParameterinst11.setInitialValue("");
		doubleParameterinst11.setOrder(8);
		doubleParameterinst11.setOwnIndex(6);
		doubleParameterinst11.setPointer(true);
		doubleParameter doubleParameterinst12 = new doubleParameter();
		doubleParameterinst12.setRead(true);
		doubleParameterinst12.setWrite(false);
		doubleParameterinst12.setDataType("double");
		doubleParameterinst12.setInitialValue("");
		doubleParameterinst12.setOrder(3);
		doubleParameterinst12.setOwnIndex(1);
		doubleParameterinst12.setPointer(true);
		doubleParameter doubleParameterinst13 = new doubleParameter();
		doubleParameterinst13.setRead(true);
		doubleParameterinst13.setWrite(false);
		doubleParameterinst13.setDataType("double");
		doubleParameterinst13.setInitialValue("");
		doubleParameterinst13.setOrder(13);
		doubleParameterinst13.setOwnIndex(11);
		doubleParameterinst13.setPointer(true);
		doubleParameter doubleParameterinst14 = new doubleParameter();
		doubleParameterinst14.setRead(true);
		doubleParameterinst14.setWrite(false);
		doubleParameterinst14.setDataType("double");
		doubleParameterinst14.setInitialValue("");
		doubleParameterinst14.setOrder(11);
		doubleParameterinst14.setOwnIndex(9);
		doubleParameterinst14.setPointer(true);
		doubleParameter doubleParameterinst15 = new doubleParameter();
		doubleParameterinst15.setRead(true);
		doubleParameterinst15.setWrite(false);
		doubleParameterinst15.setDataType("double");
		doubleParameterinst15.setInitialValue("");
		doubleParameterinst15.setOrder(5);
		doubleParameterinst15.setOwnIndex(3);
		doubleParameterinst15.setPointer(true);
		doubleParameter doubleParameterinst16 = new doubleParameter();
		doubleParameterinst16.setRead(true);
		doubleParameterinst16.setWrite(false);
		doubleParameterinst16.setDataType("double");
		doubleParameterinst16.setInitialValue("");
		doubleParameterinst16.setOrder(10);
		doubleParameterinst16.setOwnIndex(8);
		doubleParameterinst16.setPointer(true);
		doubleParameter doubleParameterinst17 = new doubleParameter();
		doubleParameterinst17.setRead(true);
		doubleParameterinst17.setWrite(false);
		doubleParameterinst17.setDataType("double");
		doubleParameterinst17.setInitialValue("");
		doubleParameterinst17.setOrder(4);
		doubleParameterinst17.setOwnIndex(2);
		doubleParameterinst17.setPointer(true);
		// The single char input has order 14 and own index 12. It matches the trigger type and the
		// type name given to the invocation port.
		charParameter charParameterinst18 = new charParameter();
		charParameterinst18.setRead(true);
		charParameterinst18.setWrite(false);
		charParameterinst18.setDataType("char");
		charParameterinst18.setInitialValue("");
		charParameterinst18.setOrder(14);
		charParameterinst18.setOwnIndex(12);
		charParameterinst18.setPointer(true);
		// Both arrays list the same seventeen objects in the same sequence, so changing one of
		// these parameters later affects the port and implementedInterfaces alike. Reordering or
		// removing an entry must be done in both arrays.
		implementedInterfaces = new Interface[] {
			AnyParameterinst2, stringParameterinst3, stringParameterinst4, longParameterinst5, longParameterinst6, longParameterinst7, doubleParameterinst8, doubleParameterinst9, doubleParameterinst10, doubleParameterinst11, doubleParameterinst12, doubleParameterinst13, doubleParameterinst14, doubleParameterinst15, doubleParameterinst16, doubleParameterinst17, charParameterinst18
			};
		compositePorts = new CompositePort[] {
			new InvocationPort(new Interface[] {
			AnyParameterinst2, stringParameterinst3, stringParameterinst4, longParameterinst5, longParameterinst6, longParameterinst7, doubleParameterinst8, doubleParameterinst9, doubleParameterinst10, doubleParameterinst11, doubleParameterinst12, doubleParameterinst13, doubleParameterinst14, doubleParameterinst15, doubleParameterinst16, doubleParameterinst17, charParameterinst18 }, "mellerix.charParameter")
			};
	}
}
