package mellerix;

/**
 * A Unique identifier based on a count.
 */
public class ID
{
	/**
	 * Shared counter with no synchronization, so IDs are unique only when created from one thread.
	 * The first ID is 1.
	 */
	private static int currentID = 1;

	private int id = 0;

	/**
	 * Get the hashcode for this Identifier.
	 */
	public int hashCode() {
		// IDs hash by their number; equals is not overridden, so equality stays by identity.
		return id;
	}

	/** 
	 * Create a unique <code>ID</code>.
	 */
	public ID() {
		id = currentID++;
	}
}
