/*
 * Carries one flag that AutoPilot sets from the launch-zone state and Weapon reads each period.
 */
import mellerix.Interface;

public class TriggerCommand extends Interface {
    public boolean triggerCommand = false;
 
    public TriggerCommand() {
	triggerCommand = false;
    }

    public TriggerCommand(boolean triggerCommand) {
	this.triggerCommand = triggerCommand;
    }
}
