/*
 * Declares, entirely in its constructor, an application agent with function name Absolute, one
 * read-only sized Any input and one write-only Any output. Its state machine gets a single
 * transition, and the input alone forms the invocation port, whose class-name string matches the
 * class of that transition's trigger.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;

public class OBAbsolute extends DataFlowApplicationAgent{
	
    public OBAbsolute(){
		fsm = new AppAgentFSM(1, this);
		Transition tr0 = new Transition();
		tr0.trigger = new AnyParameter();
		tr0.triggerInstanceName = "";
		tr0.triggerMessageType = 0;
		tr0.triggerInternal = false;
		tr0.triggerGroupMsg = false;
		tr0.state = 0;
		tr0.event = new AnyParameter();
		tr0.eventInstanceName = "";
		tr0.eventMessageType = 0;
		tr0.eventMessageSize = 0;
		tr0.costSeconds = 0L;
		// At 7573554, this costNanos is the second largest cost in these classes, after
		// ComplexMix's 21294522; costSeconds stays 0 in every transition here.
		tr0.costNanos = 7573554L;
		fsm.setTransitionAt(0,tr0);
		
		
		this.setFunctionName("Absolute");
		this.setAllValid(true);

		AnyParameter AnyParInput0 = new AnyParameter();
		AnyParInput0.setRead(true);
		AnyParInput0.setWrite(false);
		AnyParInput0.setDataType("Any");
		AnyParInput0.setInitialValue("");
		AnyParInput0.setOrder(0);
		AnyParInput0.setRequireSize(true);
		// Size index 1 matches no parameter's order here: the input takes order 0 and the output
		// order 2, leaving order 1 free.
		AnyParInput0.setSizeIndex(1);
		AnyParInput0.setOwnIndex(0);
		AnyParInput0.setPointer(true);

		AnyParameter AnyParOutput1 = new AnyParameter();
		AnyParOutput1.setRead(false);
		AnyParOutput1.setWrite(true);
		AnyParOutput1.setDataType("Any");
		AnyParOutput1.setInitialValue("");
		AnyParOutput1.setOrder(2);
		AnyParOutput1.setOwnIndex(0);
		AnyParOutput1.setPointer(true);

		this.implementedInterfaces = new Interface[] { AnyParOutput1, AnyParInput0 };
		compositePorts = new CompositePort[] {
			new InvocationPort(new Interface[] {
				AnyParInput0 },"mellerix.AnyParameter")
		};
	}
}
