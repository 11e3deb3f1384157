/*
 * Configures, in an instance initializer, a data-flow agent with a finite-state machine holding
 * one transition and four read-only pointer parameters: a FILE specification, two strings and a
 * double. The same four interfaces are listed as implemented and grouped into one invocation port
 * tagged with the double parameter class name.
 */
package mellerix;

	public class OBReport_test extends DataFlowApplicationAgent {
	{
		fsm=new AppAgentFSM(1,this);
		Transition aTransition=new Transition();

				aTransition.trigger = new doubleParameter();
				aTransition.triggerInstanceName = "";
				aTransition.triggerMessageType = 0;
				aTransition.triggerInternal = false;
				aTransition.triggerGroupMsg = false;
				aTransition.state = 0;
				aTransition.event = new CompletionInterface();
				aTransition.eventInstanceName = "";
				aTransition.eventMessageType = 0;
				aTransition.eventMessageSize = 0;
				aTransition.costSeconds = 0;
				// The transition's cost is 0 seconds plus 1000 nanoseconds, one microsecond in
				// all.
				aTransition.costNanos = 1000;

		fsm.setTransitionAt(0,aTransition);
		AnyParameter fSpecification=new AnyParameter();
		fSpecification.setRead(true);
			fSpecification.setWrite(false);
			fSpecification.setDataType("FILE");
			fSpecification.setInitialValue("");
			// Across the four parameters the orders are 4, 0, 1 and 2 and the own indices 4, 2, 3
			// and 0, so the two numberings differ.
			fSpecification.setOrder(4);
			fSpecification.setOwnIndex(4);
			fSpecification.setPointer(true);
		stringParameter from=new stringParameter();
		from.setRead(true);
			from.setWrite(false);
			from.setDataType("string");
			from.setInitialValue("");
			from.setOrder(0);
			from.setOwnIndex(2);
			from.setPointer(true);
		stringParameter to=new stringParameter();
		to.setRead(true);
			to.setWrite(false);
			to.setDataType("string");
			to.setInitialValue("");
			to.setOrder(1);
			to.setOwnIndex(3);
			to.setPointer(true);
		doubleParameter period=new doubleParameter();
		period.setRead(true);
			period.setWrite(false);
			period.setDataType("double");
			period.setInitialValue("");
			period.setOrder(2);
			period.setOwnIndex(0);
			period.setPointer(true);

		implementedInterfaces=new Interface[]{fSpecification,from,to,period};
		compositePorts=new CompositePort[]
			{new InvocationPort(new Interface[]{fSpecification,from,to,period},"mellerix.doubleParameter")};
	}
}
