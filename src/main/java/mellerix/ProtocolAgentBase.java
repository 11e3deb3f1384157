package mellerix;

import java.util.Vector;

/**
 * The protocol agent that the other agents build on, and the in-memory one couplers use by
 * default. Like ApplicationAgentBase it runs in one of two modes. When inactive, each state that
 * its state manager hands down is processed on the caller's thread: processStateChangedEvent
 * propagates it to the peer agents. When active, states are queued for the agent's own thread,
 * which waits for input or, when periodic and not waiting for input, sends the latest state each
 * period. The initializer's setup runs when the agent starts.
 */
public class ProtocolAgentBase extends ProtocolAgent implements Initializer {

    protected boolean active = false;
    protected boolean periodic = false;
    protected boolean waitForInput = true;
    protected boolean initialized = false;
    protected int sequenceNumber = 0;
    protected int pathNumber = 0;

    Initializer initializer = this;

    private Vector input = new Vector();
    protected transient StateChangedEvent localSCE = null;

    /** Clearing active also clears periodic. */
    public void setActive(boolean active) {
        if (!active) periodic = false;
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }

    /** Setting periodic also sets active: only the agent's own thread can wait for a period. */
    public void setPeriodic(boolean periodic) {
        this.periodic = periodic;
        if (periodic) active = true;
    }

    public boolean getPeriodic() {
        return periodic;
    }

    public void setWaitForInput(boolean waitForInput) {
        this.waitForInput = waitForInput;
    }

    public boolean getWaitForInput() {
        return waitForInput;
    }

    public void setInitializer(Initializer initializer) {
        this.initializer = initializer;
    }

    public void setup() {
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setPathNumber(int pathNumber) {
        this.pathNumber = pathNumber;
    }

    public int getPathNumber() {
        return pathNumber;
    }

    /**
     * Marks this agent's port and, once per sequencing turn, the agents it propagates to, so a
     * whole thread of the model is highlighted.
     */
    public void highlightThread(boolean on) {
        // Each agent acts at most once per sequencing turn, so a cycle of agents that propagate to
        // each other ends instead of recursing forever.
        if (processedSequencingTurn == sequencingTurn) return;
        processedSequencingTurn = sequencingTurn;
        if (getParent() instanceof Port) ((Port) getParent()).setHighlighted(on);
        // Works over an array copy of the listeners taken before the recursive calls start.
        Object[] peers = propagationListeners.toArray();
        for (int i = 0; i < peers.length; i++)
            if (peers[i] instanceof ProtocolAgentBase) ((ProtocolAgentBase) peers[i]).highlightThread(on);
    }

    /** An inactive agent has no thread: it runs once started. */
    public synchronized boolean running() {
        if (!active) return initialized;
        return super.running();
    }

    public synchronized Thread start() {
        // Setup runs on the caller's thread, before the agent counts as running, in both modes.
        initializer.setup();
        initialized = true;
        running = true;
        if (!active) return null;
        thread = new Thread(this);
        startCurrentPeriod = System.currentTimeMillis();
        // Sub-millisecond nanos are dropped: 2 seconds plus 500000000 nanos gives 2500 ms.
        periodMillis = periodSeconds * 1000 + (periodNanos / 1000000);
        thread.start();
        return thread;
    }

    public void stateChanged(StateChangedEvent event) {
        // States that arrived from peers are not propagated again, so they do not echo back out.
        if (event.transmitted) return;
        // Events are dropped when no interface is set or the state is not an instance of the
        // interface's class.
        if (getInterface() == null || !(getInterface().getClass().isAssignableFrom(event.state.getClass()))) return;
        // Recorded even when queued, so a periodic resend always uses the newest state.
        localState = event.state;
        localStateTimeStamp = event.timeStampMillis;
        if (!active) {
            processStateChangedEvent(event);
        } else {
            StateChangedEvent copy = new StateChangedEvent(event.getSource(), event.state, event.timeStampMillis);
            synchronized (this) {
                input.add(copy);
                notifyAll();
            }
        }
    }

    /** Propagates the state to the peer agents; nothing goes back to the state manager. */
    public Object processStateChangedEvent(StateChangedEvent stateChangedEvent) {
        dispatchStateChangedPropagation(stateChangedEvent);
        return null;
    }

    /** Waits until a state is queued and takes the oldest. */
    protected synchronized StateChangedEvent getNextStateChangedEvent() {
        while (input.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt yields null, which ends the run loop.
                return null;
            }
        }
        // Oldest first, so states are processed in arrival order.
        return (StateChangedEvent) input.remove(0);
    }

    protected synchronized boolean inputAvailable() {
        return !input.isEmpty();
    }

    public void run() {
        localSCE = getNextStateChangedEvent();
        while (localSCE != null) {
            processStateChangedEvent(localSCE);
            waitForNextPeriod();
        }
    }

    /**
     * Sleeps out the period if periodic, then takes the next input: waiting for it unless the
     * agent is periodic and does not wait for input, in which case the latest state is sent again.
     */
    protected void waitForNextPeriod() {
        // A period of zero means no sleep at all.
        if (periodic && periodMillis > 0) super.waitForNextPeriod();
        // With no queued input, a periodic agent that does not wait resends the last state with
        // its original timestamp.
        if (waitForInput || !periodic || inputAvailable()) localSCE = getNextStateChangedEvent();
        else localSCE = new StateChangedEvent(this, localState, localStateTimeStamp);
    }
}
