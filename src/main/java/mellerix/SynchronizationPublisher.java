package mellerix;

/**
 * The Interface is implemented by application agents participating in synchronization; follows the publisher/
 * subscriber pattern. It has a single method that returns the interfaces to be generated when the publisher has
 * finished with the synchronization.
 */
public interface SynchronizationPublisher {

	/**
	 * Returns the array of interfaces to be generated when the publisher has
	 * finished with the synchronization. Can return an Interface[] with arrayLength = 1
	 * 
	 * @return Interface[]
	 */
	Interface[] getSynchronizationInterfaces();

}
