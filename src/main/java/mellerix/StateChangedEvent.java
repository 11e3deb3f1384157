/*
 * An event carrying a state, its timestamp, a transmitted flag and an optional dispatcher, with a
 * source that can be replaced after construction.
 */
package mellerix;

import java.io.Serializable;
import java.util.EventObject;

public class StateChangedEvent extends EventObject implements Serializable {
	/**
	 * Kept apart from EventObject's own source so set can retarget a reused event; getSource
	 * returns this one.
	 */
	Object _source;
	public Object state;
	public long timeStampMillis;
	public boolean transmitted;
	/**
	 * Volatile so a dispatcher set on one thread is seen by others.
	 */
	public volatile EventDispatcher out;

	public void setEventDispatcher(EventDispatcher ed) {
		out = ed;
	}
	
	public EventDispatcher getEventDispatcher() {
		return out;
	}
	
	public StateChangedEvent(Object source) {
		super(source);
		_source = source;
	}

	public StateChangedEvent(Object source, Object state, long timeStampMillis) {
		super(source);
		_source = source;
		this.state = state;
		this.timeStampMillis = timeStampMillis;
		transmitted = false;
	}
	
	/**
	 * Also clears transmitted, letting one event object be refilled and sent again.
	 */
	public void set (Object source, Object state, long timeStampMillis) {
		_source = source;
		this.state = state;
		this.timeStampMillis = timeStampMillis;
		transmitted = false;	
	}
	
	public Object getSource() {
		return _source;
	}
	
}
