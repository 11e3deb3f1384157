package mellerix;

// call manager
public class CallerSM extends StateManagerBase {

	/**
	 * Picks where a return value goes: the enclosing port if it is readable, otherwise the parent
	 * of the first propagation listener.
	 */
	public Port getRetValReceiverPort() {
		// find the corresponding returnValue receiver port to which
		// the return value has to be forwarded. Either the composite
		// port we are in has a returnValue port inside of it (it is
		// readable), or the port of the first connected protocol agent
		// is used.
		if (((Port)this.getParent()).getRead())
			return (Port)this.getParent();

		// Fails if no protocol agent is connected, since the listener list is then empty.
		return (Port)
			((ProtocolAgent)synchronizationPA.propagationListeners.elementAt(0)).getParent();
		// ASSUMPTION: only the first propagation listener is considered as the
		// return value receiver.
	}
}
