package mellerix;

/**
 * A merging state manager that serializes calls: an incoming request
 * takes the lock and the outgoing response releases it.
 */
public class Mutex extends MergingStateManager{
	/**
	 * The last interface added with write set becomes response, and the last without it becomes
	 * request.
	 */
	Interface request = null;
	Interface response = null;

	public void addInterface(Interface io) {
		if(io.getWrite())
			response = io;
		else request = io;
        // Merging interfaces are registered internally as well as added through super.
        if(io instanceof MergingInterface) {
            registerInternalInterface(io);
        }
		super.addInterface(io);
	}

    // dispatch only after both events arrive
	public boolean getTriggerAtAny() {
		return false;
	}

	public Mutex() {
        globalProperties.add("INHERITANCEPROTOCOL");
    }

    // lock mechanism
    boolean locked=false;

	public void stateChanged(StateChangedEvent event) {
		// hook up another method here
		dispatchStateChanged(event);
	}

	/**
	 * lock on requests, unlock on responses; synchronization events
	 * coming from a protocol agent are not dispatched
	 */
	protected void dispatchStateChanged(StateChangedEvent e){
		// Sync events skip the lock entirely.
		if((e.state instanceof SMSyncInterface)) {
			// only let it run through if it does not come from a protocol agent
			if(!(e.getSource() instanceof ProtocolAgent)) {
				super.dispatchStateChanged(e);
			}
		}
		else {
            // use request coming in as 'lock' and response going out as 'unlock'
			if(((Interface)e.state).getRead()) {
                // ...check if it's currently locked
                synchronized(this) {
                    // Loops rather than testing once, because notifyAll wakes every waiter and
                    // only one of them may take the lock.
                    while(locked) {
                        // if it is locked then wait
                        try { wait(); }
                        catch(Exception ex) { ex.printStackTrace(); }
                    }

                    // set the lock
                    locked = true;
                }
			}
			else {   // response
                // release lock and awaken other threads
                synchronized(this) {
                    // Unlocks even when the lock is not held, so a response with no matching
                    // request is accepted.
                    locked = false;
                    notifyAll();
                }
            }

			// then let the super continue with dispatching
			super.dispatchStateChanged(e);
		}
	}
}
