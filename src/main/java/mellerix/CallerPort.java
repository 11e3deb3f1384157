/*
 * Output composite port for a caller; the interface-array constructor adds its own CallerSM as a
 * child.
 */
package mellerix;

public class CallerPort extends CompositePort implements DirectionalPort {

	CallerSM sm;

	public CallerPort() {
		super();
	}

	public CallerPort(Interface[] interfaces) {
		super();
		sm = new CallerSM();
		add(sm);
		this.interfaces = interfaces;
	}

	public boolean isInput() {
		return false;
	}

}
