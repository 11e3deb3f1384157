/*
 * Carries one flag that TargetLocker sets when a position lies inside its zone.
 */
import mellerix.Interface;

public class LaunchZone extends Interface {
    public boolean launchZone = false;

    public LaunchZone() {
	launchZone = false;
    }

    public LaunchZone(boolean launchZone) {
	this.launchZone = launchZone;
    }
}
