package mellerix;

import java.io.Serializable;

/**
 * A state change as it travels between protocol agents: the form that every transport carries.
 * Its source is usually the sending agent's name, so that it can be sent over the wire.
 */
public class PropagatedStateChangedEvent extends StateChangedEvent implements Serializable {

    /**
     * The state and timestamp are handed to the base event as given.
     */
    public PropagatedStateChangedEvent(Object source, Object state, long timeStampMillis) {
        super(source, state, timeStampMillis);
    }
}
