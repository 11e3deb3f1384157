/*
 * Turns the latest launch-zone state into a trigger command once per period. stateChanged keeps
 * the most recent LaunchZone and its timestamp, while run loops forever, copying that flag into
 * one shared TriggerCommand and dispatching it.
 */
import mellerix.ApplicationAgent;
import mellerix.StateChangedEvent;

public class AutoPilot extends ApplicationAgent {
    LaunchZone launchZone = new LaunchZone(false);
    long timeStamp = 0;
    TriggerCommand trigger = new TriggerCommand(false);

    public AutoPilot() {
    }

    public void stateChanged(StateChangedEvent e) {
        // Events carrying any other state are ignored, so the previous LaunchZone stays in use.
        if (e.state instanceof LaunchZone) {
            launchZone = (LaunchZone)e.state;
            timeStamp = e.timeStampMillis;
        }

    }

    public void run() {
        while(true) {
            if (launchZone.launchZone) {
                System.out.println("AutoPilot: target locked - firing");
                trigger.triggerCommand = true;
            } else {
                System.out.println("AutoPilot: waiting for target locked");
                trigger.triggerCommand = false;
            }

            // The same trigger object is changed in place and dispatched every period.
            this.dispatchStateChanged(this.trigger);
            this.waitForNextPeriod();
        }
    }
}
