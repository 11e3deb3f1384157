/*
 * Turns a state-changed event into the Interface to deliver, for a given application agent.
 */
package mellerix;

public interface StateChangedEventProcessor {
	public void setApplicationAgent(ApplicationAgentBase app);
	public Interface processStateChangedEvent(StateChangedEvent event);
	public Interface[] getInterfaces();
}
