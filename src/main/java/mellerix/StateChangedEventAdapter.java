package mellerix;

public interface StateChangedEventAdapter {
	// the application interface side of a state manager.
	// application may want to return a different interface to be delivered.
	
	public Interface processStateChangedEvent(StateChangedEvent e);
}
