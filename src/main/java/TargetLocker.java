/*
 * Each period, checks whether the last received INSPosition lies inside a cube around a settable
 * centre, and dispatches a LaunchZone flag with the answer. stateChanged stores the newest
 * position, and run compares it with X, Y, Z and zoneSize.
 */
import mellerix.ApplicationAgent;
import mellerix.StateChangedEvent;

public class TargetLocker extends ApplicationAgent {
    INSPosition planePosition = new INSPosition();
    LaunchZone launchZone = new LaunchZone(false);
    long positionTimeStamp;
    /**
     * Centre of the zone, changeable through the setters below.
     */
    private long X = 5;
    private long Y = 5;
    private long Z = 5;
    private long zoneSize = 5;

    public long getLaunchZonePositionX() {
	return X;
    }

    public void setLaunchZonePositionX(long X) {
	this.X = X;
    }

    public long getLaunchZonePositionY() {
	return Y;
    }

    public void setLaunchZonePositionY(long Y) {
	this.Y = Y;
    }

    public long getLaunchZonePositionZ() {
	return Z;
    }

    public void setLaunchZonePositionZ(long Z) {
	this.Z = Z;
    }

    public long getZoneSize() {
	return zoneSize;
    }

    public void setZoneSize(long zoneSize) {
	this.zoneSize = zoneSize;
    }

    public void stateChanged(StateChangedEvent e) {
	if (e.state instanceof INSPosition) {
	    planePosition = (INSPosition)e.state;
	    positionTimeStamp = e.timeStampMillis;
	}
    }

    public void run() {
	while(true) {
	    // Each axis must be strictly less than zoneSize away. With centre 5 and size 5, the
	    // starting (0,0,0) fails, (1,1,1) locks, and X reaching 10 gives a distance of 5, which
	    // fails again.
	    if (Math.abs(planePosition.X-X)<zoneSize  &&
		Math.abs(planePosition.Y-Y)<zoneSize &&
		Math.abs(planePosition.Z-Z)<zoneSize) {
		System.out.println("TargetLocker: TARGET LOCKED");
		launchZone.launchZone = true;
	    } else {
		System.out.println("TargetLocker: Looking for target");
		launchZone.launchZone = false;
	    }

	    dispatchStateChanged(launchZone);
	    waitForNextPeriod();
	}
    }
}
