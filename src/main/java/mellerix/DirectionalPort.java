/*
 * Lets callers ask a port whether it is an input.
 */
package mellerix;

public interface DirectionalPort {
  public boolean isInput();
}
