/**
 * Starts the weapon-launch demo: the plane's position goes to the target locker, the launch zone
 * verdict to the autopilot and its trigger command to the weapon. Runs until stopped.
 */
public class WeaponLaunch {
    public static void main(String[] args) {
	PlaneINS plane = new PlaneINS();
	TargetLocker locker = new TargetLocker();
	AutoPilot autoPilot = new AutoPilot();
	Weapon weapon = new Weapon();
	// All three listener links are made before any start call. Each link names the interface that
	// flows from source to listener.
	plane.addStateChangedListener(locker, new INSPosition());
	locker.addStateChangedListener(autoPilot, new LaunchZone());
	autoPilot.addStateChangedListener(weapon, new TriggerCommand());
	// Starting runs from the end of the chain back to its source: weapon, autopilot, locker, then
	// plane.
	weapon.start();
	autoPilot.start();
	locker.start();
	plane.start();
    }
}
