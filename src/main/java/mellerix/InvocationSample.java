/*
 * Declares an Interface subtype that adds no state or behavior.
 */
package mellerix;

public class InvocationSample extends Interface {

  public InvocationSample () {
  }
  
}
