/*
 * Builds, in its constructor, the fixed description of a data-flow agent. It sets up a
 * one-transition state machine that is triggered by a char parameter and emits a completion event,
 * nine read-only inputs of string, long, Any, double and char types, and one invocation port that
 * groups all nine in array order. No output parameter is declared.
 */
package mellerix;

//OBReport class

public class OBReport extends DataFlowApplicationAgent {
  public OBReport() {
    super();
    fsm = new AppAgentFSM(1,this);
    Transition t_ = new Transition();
    t_.trigger = new  charParameter();
    t_.triggerInstanceName = "";
    t_.triggerMessageType = 0;
    t_.triggerInternal = false;
    t_.triggerGroupMsg = false;
    t_.state = 0;
    t_.event = new  CompletionInterface();
    t_.eventInstanceName = "";
    t_.eventMessageType = 0;
    t_.eventMessageSize = 0;
    t_.costSeconds = 0;
    // The transition's cost is given as 0 seconds plus 1000 nanoseconds. The trigger type matches
    // the type name passed to the invocation port at the end.
    t_.costNanos = 1000;
    fsm.setTransitionAt(0,t_);
    // Array position, order and own index are three separate numberings. Across the nine inputs,
    // order and own index each take 0 to 8 once but never agree on any input; charParameterinst10,
    // for example, sits last in the arrays with order 3 and own index 0.
    stringParameter stringParameterinst2 = new stringParameter();
    stringParameterinst2.setRead(true);
    stringParameterinst2.setWrite(false);
    stringParameterinst2.setDataType("string");
    stringParameterinst2.setInitialValue("");
    stringParameterinst2.setOrder(1);
    stringParameterinst2.setOwnIndex(7);
    stringParameter stringParameterinst3 = new stringParameter();
    stringParameterinst3.setRead(true);
    stringParameterinst3.setWrite(false);
    stringParameterinst3.setDataType("string");
    stringParameterinst3.setInitialValue("");
    stringParameterinst3.setOrder(2);
    stringParameterinst3.setOwnIndex(8);
    // The first three inputs built here, the two strings and this long, never call setPointer,
    // while the remaining six set it to true.
    longParameter longParameterinst4 = new longParameter();
    longParameterinst4.setRead(true);
    longParameterinst4.setWrite(false);
    longParameterinst4.setDataType("long");
    longParameterinst4.setInitialValue("");
    longParameterinst4.setOrder(0);
    longParameterinst4.setOwnIndex(6);
    longParameter longParameterinst5 = new longParameter();
    longParameterinst5.setRead(true);
    longParameterinst5.setWrite(false);
    longParameterinst5.setDataType("long");
    longParameterinst5.setInitialValue("");
    longParameterinst5.setOrder(4);
    longParameterinst5.setOwnIndex(1);
    longParameterinst5.setPointer(true);
    // The Any input carries the data type string "Any", and its order 6 differs from its own index
    // 3.
    AnyParameter AnyParameterinst6 = new AnyParameter();
    AnyParameterinst6.setRead(true);
    AnyParameterinst6.setWrite(false);
    AnyParameterinst6.setDataType("Any");
    AnyParameterinst6.setInitialValue("");
    AnyParameterinst6.setOrder(6);
    AnyParameterinst6.setOwnIndex(3);
    AnyParameterinst6.setPointer(true);
    doubleParameter doubleParameterinst7 = new doubleParameter();
    doubleParameterinst7.setRead(true);
    doubleParameterinst7.setWrite(false);
    doubleParameterinst7.setDataType("double");
    doubleParameterinst7.setInitialValue("");
    doubleParameterinst7.setOrder(5);
    doubleParameterinst7.setOwnIndex(2);
    doubleParameterinst7.setPointer(true);
    doubleParameter doubleParameterinst8 = new doubleParameter();
    doubleParameterinst8.setRead(true);
    doubleParameterinst8.setWrite(false);
    doubleParameterinst8.setDataType("double");
    doubleParameterinst8.setInitialValue("");
    doubleParameterinst8.setOrder(7);
    doubleParameterinst8.setOwnIndex(4);
    doubleParameterinst8.setPointer(true);
    doubleParameter doubleParameterinst9 = new doubleParameter();
    doubleParameterinst9.setRead(true);
    doubleParameterinst9.setWrite(false);
    doubleParameterinst9.setDataType("double");
    doubleParameterinst9.setInitialValue("");
    doubleParameterinst9.setOrder(8);
    doubleParameterinst9.setOwnIndex(5);
    doubleParameterinst9.setPointer(true);
    charParameter charParameterinst10 = new charParameter();
    charParameterinst10.setRead(true);
    charParameterinst10.setWrite(false);
    charParameterinst10.setDataType("char");
    charParameterinst10.setInitialValue("");
    charParameterinst10.setOrder(3);
    charParameterinst10.setOwnIndex(0);
    charParameterinst10.setPointer(true);
    // Both arrays list the same nine objects in the same sequence, so the port shares the
    // instances held in implementedInterfaces rather than copies of them.
    implementedInterfaces = new  Interface[] {   
     stringParameterinst2, stringParameterinst3, longParameterinst4, longParameterinst5, AnyParameterinst6, doubleParameterinst7, doubleParameterinst8, doubleParameterinst9, charParameterinst10 
     };
    compositePorts = new  CompositePort[] {   
     new InvocationPort(new  Interface[] {   
     stringParameterinst2, stringParameterinst3, longParameterinst4, longParameterinst5, AnyParameterinst6, doubleParameterinst7, doubleParameterinst8, doubleParameterinst9, charParameterinst10 }, "mellerix.charParameter")
     };
  }
}
