/*
 * Coupler component whose interface is a new TickInterface, also held in tick.
 */
package mellerix;

public class TickPort extends CouplerComponent {

	TickInterface tick = new TickInterface();
	public TickPort() { super(); interfaze = tick; }
	
}
