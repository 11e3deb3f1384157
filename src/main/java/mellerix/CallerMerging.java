/*
 * Turns an event exchange into a blocking call. invoke records the calling side, dispatches the
 * event, and waits until an event from any other source arrives; that event's state becomes the
 * result. Events whose state is an SMSyncInterface, and events from the waiting side, are re-sent
 * with this object as their source.
 */
package mellerix;

public class CallerMerging extends StateManagerBase {
	private Object waitingSide = null;
	private Interface returnValue;
	public synchronized Interface invoke(StateChangedEvent sce) {
		returnValue = null;
		waitingSide = sce.getSource();
		dispatchStateChanged(sce);
		// The reply may already have been set during the dispatch above, and its notifyAll has
		// then passed, so waiting would block for good.
		if (returnValue == null) {
			try {
				wait();
			} catch (Exception e) {}
		}
		return returnValue;
	}

	public void stateChanged(StateChangedEvent sce) {
		this.dispatchStateChanged(sce);
	}

	protected void dispatchStateChanged(StateChangedEvent sce) {
		StateChangedEvent sce2 = new StateChangedEvent(this, sce.state, sce.timeStampMillis);
		if (sce.state instanceof SMSyncInterface)
			super.dispatchStateChanged(sce2);
		else if (!sce.getSource().equals(waitingSide)) {
			// an event from the other side is the return value the caller waits for
			returnValue = (Interface)sce.state;
			waitingSide = null;
			synchronized (this) {
				this.notifyAll();
			}
		} else {
			super.dispatchStateChanged(sce2);
		}
	}
}
