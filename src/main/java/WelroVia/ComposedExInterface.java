/*
 * Merging interface subclass whose only constructor passes the fixed arguments false and 2 to its
 * parent.
 */
package WelroVia;

import mellerix.MergingInterface;

public class ComposedExInterface
   extends MergingInterface
{
   public ComposedExInterface()
   {
      super(false,2);
   }

}
