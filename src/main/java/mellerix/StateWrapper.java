package mellerix;

import java.io.Serializable;

/*
 * Wrapper class around application state variables
 * Contains logical clock (timestamp at the last update)
 *
 */
public class StateWrapper implements Serializable {
	/** Application state */
	public Object state;
	
	/** logical clock: Timestamp of the the last update to this state */ 
	public long localStateTimeStamp = 0;	
}
