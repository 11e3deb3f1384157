/*
 * Application agent that does not wait for input and answers every state-changed event with its
 * single write-only Tick.
 */
package mellerix;

public class Clock extends ApplicationAgentBase {

	Tick tick;

	public Clock() {
		super();

		tick = new Tick();

		waitForInput = false;

		// first is writable
		implementedInterfaces = new Interface[1];
		tick.setWrite(true);
		tick.setRead(false);
		implementedInterfaces[0] = tick;
	}

	public Interface processStateChangedEvent(StateChangedEvent sce) {
		return tick;
	}

}
