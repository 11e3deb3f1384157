package mellerix;

import java.util.EventListener;

/** Listener for state changes propagated between protocol agents. */
public interface PropagatedStateChangedListener extends EventListener {
    /**
     * ProtocolAgent builds a new event from the argument instead of passing it on.
     */
    public void stateChangedPropagation(PropagatedStateChangedEvent e);
}
