/*
 * Test interface carrying one integer, which toString shows as decimal.
 */
package mellerix;

public class TestEvent extends Interface {

	public int x = 0;
	public String toString() {
		return Integer.toString(x);
	}
	
}
