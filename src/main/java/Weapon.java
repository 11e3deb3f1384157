/*
 * Each period, prints whether the latest received TriggerCommand is set. stateChanged replaces the
 * stored trigger and timestamp.
 */
import mellerix.ApplicationAgent;
import mellerix.StateChangedEvent;

public class Weapon extends ApplicationAgent {
    TriggerCommand trigger = new TriggerCommand(false);
    long timeStamp = 0;

    public Weapon() {
    }

    public void stateChanged(StateChangedEvent e) {
	// Every event's state is cast to TriggerCommand without a type check.
	trigger = (TriggerCommand)e.state;
	timeStamp = e.timeStampMillis;
    }

    public void run() {
	while(true) {
	    if (trigger.triggerCommand) {
		System.out.println("Weapon: LAUNCHED!!!!!");
	    } else {
		System.out.println("Weapon: not yet there");
	    }

	    // Only prints the result and dispatches nothing.
	    waitForNextPeriod();
	}
    }
}
