/*
 * Builds a caller agent that writes invocations and reads return values. Both interfaces are
 * stored in implementedInterfaces and handed to one CallerPort, which becomes the agent's only
 * composite port.
 */
package mellerix;

public class CallerSample extends ApplicationAgentBase {

	public CallerSample() {
		InvocationSample invocationInterface = new InvocationSample();
		invocationInterface.setRead(false);
		invocationInterface.setWrite(true);

		ReturnValueSample retValInterface = new ReturnValueSample();
		retValInterface.setRead(true);
		retValInterface.setWrite(false);

		implementedInterfaces = new Interface[] {
			invocationInterface, retValInterface
		};

		// define the output composite port
		CompositePort callerPort = new CallerPort(implementedInterfaces);

		compositePorts = new CompositePort[] { callerPort };

	}
}
