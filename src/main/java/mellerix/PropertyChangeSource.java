package mellerix;

import java.beans.PropertyChangeListener;

/** A bean whose named properties can be listened to. */
public interface PropertyChangeSource {
    /**
     * A listener added here hears only changes of the named property.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    /**
     * Removal takes effect only with the same name the listener was added under.
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
