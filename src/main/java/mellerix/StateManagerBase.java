package mellerix;

import java.util.Hashtable;
import java.util.Vector;

/**
 * State manager that can hold back application agent events until processingComplete() is called,
 * when propagation at completion is on.
 */
public class StateManagerBase extends StateMgr {

	/**
	 * Whether the state update propagation should be delayed until processing is completed by the application agents.
	 * If true, the latest application agent event is buffered until processing is completed.
	 */
	private boolean propagationAtCompletion = false;
	
	/**
	 * Sets whether the state update propagation should be delayed until processing is completed by the application agents.
	 * If true, the latest application agent event is buffered until processing is completed.
	 */
	public void setPropagationAtCompletion(boolean newPropagationAtCompletion) {
		boolean oldPropagationAtCompletion = propagationAtCompletion;
		propagationAtCompletion = newPropagationAtCompletion;
		firePropertyChange("PropagationAtCompletion", new Boolean(oldPropagationAtCompletion), new Boolean(propagationAtCompletion));
	}
	
	/**
	 * Gets whether the state update propagation should be delayed until processing is completed by the application agents.
	 * If true, the latest application agent event is buffered until processing is completed.
	 */
	public boolean getPropagationAtCompletion() { return propagationAtCompletion; }
	
	protected Hashtable bufferSet = new Hashtable();	
	
	
	protected Hashtable bufferBySource = new Hashtable();
	
	/**
	 * Holds only the latest application agent event, so a newer event replaces one that was not
	 * yet sent.
	 */
	protected StateChangedEvent applicationAgentBuffer = null;
	
	/**
	 * Constructs a new State Manager Base
	 */
	public StateManagerBase() {
		addGlobalProperty("PROPAGATIONATCOMPLETION");
		addGlobalProperty("FSM");
		
		// A single internal transition that leaves and returns to state 0, which is both the
		// initial and the final state.
		fsm = new FSM(1);		
		fsm.transitions[0].trigger = new Interface();
		fsm.transitions[0].triggerMessageType = 0;
		fsm.transitions[0].triggerInternal = true;
		fsm.transitions[0].event = new Interface();
		fsm.transitions[0].eventMessageType = 0;
		fsm.finalState = fsm.initialState = 0;
	}
	
	
	/**
	 * Removes and returns the oldest queued event for the source, or null when none is queued.
	 */
	public StateChangedEvent getNextStateChangedEvent(Object source) {
		Vector v = (Vector)bufferSet.get(source);
		if ((v != null) && (v.size() > 0))
			return (StateChangedEvent)v.remove(0);
		return null;
	}
	
	public boolean inputAvailable(Object source) {
		Vector v = (Vector)bufferSet.get(source);
		if ((v != null) && (v.size() > 0))
			return true;
		return false;
	}
	
		
	/**
	 * Does nothing while propagation at completion is off, so a held event stays held until it is
	 * turned back on.
	 */
	public void processingComplete() {
		if (propagationAtCompletion && (applicationAgentBuffer != null)) {	
			// Calls the superclass directly so the event is sent rather than buffered again.
			super.dispatchStateChanged(applicationAgentBuffer);
			// Cleared so the same event is not sent twice.
			applicationAgentBuffer = null;
		}
	}
	
	/**
	 * Application agent events are held while propagation at completion is on; all other events go
	 * straight to the superclass.
	 */
	protected void dispatchStateChanged(StateChangedEvent sce) {		
        if ((sce.getSource() instanceof ApplicationAgent) && propagationAtCompletion)
        	applicationAgentBuffer = sce;
        else
 			super.dispatchStateChanged(sce);
	}
	
}
