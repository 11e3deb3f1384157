/*
 * Builds, in its constructor, the fixed description of an agent registered under the function name
 * NamedPipe. It sets up a one-transition state machine, two read-only string inputs named PipeName
 * and PipeMode, a write-only output typed "FILE", and one invocation port over the two inputs.
 */
package mellerix;

//NamedPipe class

public class NamedPipe extends DataFlowApplicationAgent {
  public NamedPipe() {
    super();
    // The machine is created with 1, and index 0 is filled below by setTransitionAt. The
    // transition's trigger and event are new instances, not the parameter objects declared later.
    fsm = new AppAgentFSM(1,this);
    Transition t_ = new Transition();
    t_.trigger = new  stringParameter();
    t_.triggerInstanceName = "";
    t_.triggerMessageType = 0;
    t_.triggerInternal = false;
    t_.triggerGroupMsg = false;
    t_.state = 0;
    t_.event = new  AnyParameter();
    t_.eventInstanceName = "";
    t_.eventMessageType = 0;
    t_.eventMessageSize = 0;
    t_.costSeconds = 0;
    t_.costNanos = 0;
    fsm.setTransitionAt(0,t_);
    setFunctionName("NamedPipe");
    stringParameter stringParameterinst2 = new stringParameter();
    stringParameterinst2.setRead(true);
    stringParameterinst2.setWrite(false);
    stringParameterinst2.setDataType("string");
    stringParameterinst2.setInitialValue("");
    stringParameterinst2.setOrder(1);
    stringParameterinst2.setOwnIndex(1);
    stringParameterinst2.setName("PipeName");
    stringParameterinst2.setPointer(true);
    stringParameterinst2.setPeriodNanos((long)1);
    stringParameter stringParameterinst3 = new stringParameter();
    stringParameterinst3.setRead(true);
    stringParameterinst3.setWrite(false);
    stringParameterinst3.setDataType("string");
    stringParameterinst3.setInitialValue("");
    stringParameterinst3.setOrder(2);
    stringParameterinst3.setOwnIndex(2);
    stringParameterinst3.setName("PipeMode");
    stringParameterinst3.setPointer(true);
    stringParameterinst3.setPeriodNanos((long)1);
    // The output holds order 0 and own index 0 and is marked as a reference rather than a pointer.
    // It is listed in implementedInterfaces but left out of the invocation port.
    AnyParameter AnyParameterinst4 = new AnyParameter();
    AnyParameterinst4.setRead(false);
    AnyParameterinst4.setWrite(true);
    AnyParameterinst4.setDataType("FILE");
    AnyParameterinst4.setInitialValue("");
    AnyParameterinst4.setOrder(0);
    AnyParameterinst4.setOwnIndex(0);
    AnyParameterinst4.setNumElements(1);
    AnyParameterinst4.setMessageSize((long)0);
    AnyParameterinst4.setReference(true);
    implementedInterfaces = new  Interface[] {   
     stringParameterinst2, stringParameterinst3, AnyParameterinst4 
     };
    compositePorts = new  CompositePort[] {   
     new InvocationPort(new  Interface[] {   
     stringParameterinst2, stringParameterinst3 }, "mellerix.stringParameter")
     };
  }
}
