/*
 * A composite port that reports itself as input; its interface constructor adds a new CalleeSM and
 * stores the interfaces.
 */
package mellerix;

public class CalleePort  extends CompositePort
              implements DirectionalPort
{
   public CalleePort() 
   {
   }

   public CalleePort(Interface[] interfaces)
   {
      sm = new CalleeSM();
      add(sm);
      this.interfaces = interfaces;
   }

   public boolean isInput() {
      return true;
   }

   CalleeSM sm;
}
