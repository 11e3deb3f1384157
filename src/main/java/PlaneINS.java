/*
 * Simulates fifteen periods of flight. Five climbing steps raise X, Y and Z by one, then ten steps
 * raise only X and Y.
 */
import mellerix.ApplicationAgent;

public class PlaneINS extends ApplicationAgent {
    INSPosition interfaze = new INSPosition();

    public PlaneINS() {
    }

    public void run() {
	//plane climbing
	for (int i = 0; i < 5; i++) {
	    interfaze.X++;
	    interfaze.Y++;
	    interfaze.Z++;
	    System.out.println("PlaneINS: currentPosition(" + interfaze.X + ","
			       + interfaze.Y + "," + interfaze.Z + ")");
	    // After each step, the same INSPosition object is dispatched.
	    dispatchStateChanged(interfaze);
	    waitForNextPeriod();
	}

	//then flying parallel out to the X,Y axis
	for (int i = 0; i < 10; i++) {
	    // Z stays at 5 from here, while X and Y go from 6 to 15.
	    interfaze.X++;
	    interfaze.Y++;
	    System.out.println("PlaneINS: currentPosition(" + interfaze.X + ","
			       + interfaze.Y + "," + interfaze.Z + ")");
	    dispatchStateChanged(interfaze);
	    waitForNextPeriod();
	}
    }
}
