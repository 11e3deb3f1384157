package mellerix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * A bean that holds properties for another element (a node's settings for a protocol agent) and
 * tells its listeners when they change.
 */
public class PropertyHolder implements Serializable {

    /**
     * Events fired through firePropertyChange keep the source they were built with; this support's
     * own source does not replace it.
     */
    protected PropertyChangeSupport changes = new PropertyChangeSupport(this);
    protected Object eventSource = this;
    /**
     * This field is not serialized, so it is null after deserialization until setWrapper is
     * called.
     */
    transient Object wrapper;

    /** The element on whose behalf the holder's events are fired. */
    public void setEventSource(Object source) {
        eventSource = source;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changes.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Named registrations come back wrapped in PropertyChangeListenerProxy, so the loop also
     * removes the listener under every name it was added with.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
        for (PropertyChangeListener l : changes.getPropertyChangeListeners())
            if (l instanceof java.beans.PropertyChangeListenerProxy
                    && ((java.beans.PropertyChangeListenerProxy) l).getListener() == listener)
                changes.removePropertyChangeListener(((java.beans.PropertyChangeListenerProxy) l).getPropertyName(), listener);
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {
        return changes.getPropertyChangeListeners();
    }

    public void firePropertyChange(PropertyChangeEvent event) {
        // No notification is sent when the event's old and new values are equal and non-null.
        changes.firePropertyChange(event);
    }

    public void setWrapper(Object wrapper) {
        this.wrapper = wrapper;
    }
}
