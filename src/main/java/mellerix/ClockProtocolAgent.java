/*
 * Protocol agent whose run loop never ends: it re-stamps one reused tick event with the current
 * time, dispatches it, then waits.
 */
package mellerix;

public class ClockProtocolAgent extends ProtocolAgentBase {

	StateChangedEvent tick;
	public ClockProtocolAgent() {
		tick = new StateChangedEvent(this, new TickInterface(), 0L);
		setInterface((Interface) tick.state);
	}

	public void run() {

		while (true) {
			tick.set(this, tick.state, System.currentTimeMillis());
			dispatchStateChanged(tick);
			waitForNextPeriod();
		}
	}
}
