package mellerix;

/**
 * The event dispatcher interface
 *
 */
public interface EventDispatcher {
  /**
   * Delivers an event carried by the given interface.
   */
  public void send(Interface iface);
}
