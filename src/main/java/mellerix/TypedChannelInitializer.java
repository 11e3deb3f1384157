package mellerix;

/**
 * Interface for the classes that implement the setupTypedChannel() method. It is implemented by the agents that belong in a typed channel.
 * 
 */
public interface TypedChannelInitializer {
	
	/**
	 * Sets up the communication channel. 
	 * @param tci An object implementing TypedChannelInitializer.
	 */
	public void setupTypedChannel(TypedChannelInitializer tci);
	
	
	/**
	 * Removes the channel that was set up with the given initializer.
	 */
	public void removeTypedChannel(TypedChannelInitializer tci);
	

}
