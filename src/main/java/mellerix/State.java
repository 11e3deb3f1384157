/*
 * Base for timestamped state whose fidelity decays linearly with age, starting from 100.
 */
package mellerix;

import java.io.Serializable;

public class State implements java.io.Serializable {

	private long timeStampMillis;
	private float fidelityFadingRate;

	public State(float ffr) {
		fidelityFadingRate = ffr;
		timeStampMillis = System.currentTimeMillis();
	}

	/****************************************************************
	 * Timestamp the fidelity is measured from
	 ****************************************************************/

	public void setTimeStamp(long timeStampMillis) {
		this.timeStampMillis = timeStampMillis;
	}

	/**
	 * Copies only the fading rate; the target keeps its own timestamp.
	 */
	public void copyTo(Object s) {
		((State)s).setFidelityFadingRate(fidelityFadingRate);
	}

	public float getFidelity() {
		long now = System.currentTimeMillis();
		long diff = now - timeStampMillis;
		// The rate is per millisecond: 0.01 after 2000 ms gives 80, and the value keeps falling
		// below zero with no floor.
		return (100.0f - fidelityFadingRate * (float)diff);
	}

	public void setFidelityFadingRate(float rate) {
		fidelityFadingRate = rate;
	}

	public float getFidelityFadingRate() {
		return fidelityFadingRate;
	}

}
