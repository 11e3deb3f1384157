package mellerix;

import java.util.EventListener;

/** Listener for the state-changed event. */
public interface StateChangedListener extends EventListener {
    /**
     * Receives each state-changed event dispatched to this listener.
     */
    public void stateChanged(StateChangedEvent e);
}
