/*
 * Interface subtype that serves as the base for control interfaces.
 */
package mellerix;

public class ControlInterface extends Interface {

	public ControlInterface() {
		super();
	}
}
