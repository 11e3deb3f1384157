/*
 * A State carrying one integer alongside the inherited fading rate.
 */
package mellerix;

import java.io.Serializable;

public class SimpleState extends State implements Serializable {

	private int intState = 0;

	public SimpleState(float ffr, int i) {
		super(ffr);
		intState = i;
	}

	public void copyTo(Object s) {
		// The target must be a SimpleState; it gets the rate and the integer but keeps its own
		// timestamp.
		super.copyTo(s);
		((SimpleState) s).setIntState(intState);
	}

	public int getIntState() {
		return intState;
	}

	public void setIntState(int i) {
		intState = i;
	}
}
