/*
 * Lets an object report whether it can be scheduled.
 */
package mellerix;

public interface Scheduled {

	public boolean isSchedulable();

}
