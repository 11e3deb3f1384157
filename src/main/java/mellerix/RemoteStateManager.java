/*
 * State manager passing every state change to dispatchStateChanged, which does nothing here.
 */
package mellerix;

public class RemoteStateManager extends StateManagerBase {
    public RemoteStateManager() {

    }

    public void stateChanged(StateChangedEvent event) {
       dispatchStateChanged(event);
    }
    public void dispatchStateChanged(StateChangedEvent event) {

    }
}
