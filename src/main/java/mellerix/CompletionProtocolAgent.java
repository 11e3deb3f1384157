/*
 * Protocol agent that carries a CompletionInterface and ignores every state-changed event it
 * receives.
 */
package mellerix;

public class CompletionProtocolAgent extends ProtocolAgentBase {

	CompletionInterface completion;
	public CompletionProtocolAgent() {
		super();

		completion = new CompletionInterface();
		setInterface( completion );
	}

	public void stateChanged( StateChangedEvent sce ) {
	}

}
