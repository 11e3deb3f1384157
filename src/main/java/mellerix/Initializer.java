/*
 * Declares the single setup hook that IPProtocolAgentBase implements.
 */
package mellerix;

public interface Initializer {
  
  public void setup();
  
}
