/*
 * Coupler that groups child ports and a state manager behind one array of interfaces. Its name
 * comes from the first child port whose direction matches its own. Collapsing cascades to the
 * agent, the state manager, nested couplers and ports. It also reports the average number of
 * connections per child port.
 */
package mellerix;

public class CompositePort extends Coupler implements DirectionalPort {

	Interface[] interfaces;

	public String getName() {
		String name = null;
		for (Object o2 : this) {
			if (o2 instanceof Port) {
				Port p = (Port) o2;
				if ((p.isInput() == isInput())) {
					name = p.getInterface().getClass().getName();
					break;
				}
			}
		}
		// Keeps only the simple class name, so mellerix.Tick becomes Tick; with no matching port,
		// the port's own class name is returned in full.
		if (name != null && name.lastIndexOf('.') != -1) {
			name = name.substring(name.lastIndexOf('.') + 1, name.length());
		}
		return name == null ? this.getClass().getName() : name;
	}

	public boolean isInput() {
		return true;
	}

	public boolean getCollapsed() {
		return collapsed;
	}

	/**
	 * Collapsing hides the agent, state manager and child ports and collapses nested mellerix;
	 * expanding shows them again.
	 */
	public void setCollapsed(boolean val) {
		collapsed = val;
		if (protocolAgent != null)
			protocolAgent.setVisible(getOwnerDimension(), !val);
		if (stateMgr != null)
			stateMgr.setVisible(getOwnerDimension(), !val);
		for (Object o3 : this) {
			if (o3 instanceof Coupler) {
				((Coupler) o3).setCollapsed(val);
			} else if (o3 instanceof Port) {
				((Port) o3).setVisible(getOwnerDimension(), !val);
			}
		}
	}

	public CompositePort() {
		super();
		buildTypedChannels = false;
		this.setScopedCoupler(false);

	}

	public int getNumberOfCompositeConnections() {
		int port = 0;
		int conn = 0;
		for (Object o : this) {
			if (o instanceof Port) {
				port++;
				conn = conn + ((Port) o).getNumberOfConnections();
			}
		}
		// Integer average: 3 ports with 7 connections give 2. With no ports it returns 0 instead
		// of dividing by zero.
		return port == 0 ? 0 : conn / port;
	}

	/**
	 * Adds the given state manager as a child but does not set the collapsed flag or the coupler
	 * options that the no-argument constructor sets.
	 */
	public CompositePort(StateMgr sm, Interface interfaces[]) {
		super();

		add(sm);
		this.interfaces = interfaces;
	}

	public Interface[] getInterfaces() {
		return interfaces;
	}

}
