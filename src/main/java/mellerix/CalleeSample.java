/*
 * Builds a callee agent that reads invocations and writes return values. Both interfaces are
 * stored in implementedInterfaces and handed to one CalleePort, which becomes the agent's only
 * composite port.
 */
package mellerix;

public class CalleeSample extends ApplicationAgentBase {

	public CalleeSample() {

		InvocationSample invocationInterface = new InvocationSample();
		invocationInterface.setRead(true);
		invocationInterface.setWrite(false);

		ReturnValueSample retValInterface = new ReturnValueSample();
		retValInterface.setRead(false);
		retValInterface.setWrite(true);

		implementedInterfaces = new Interface[] {
			invocationInterface, retValInterface
		};

		// define the input composite port
		CompositePort calleePort = new CalleePort(implementedInterfaces);

		compositePorts = new CompositePort[] { calleePort };

	}

}
