/*
 * Event-driven sensor for ExInterface2 that, on each event, writes the counter into its registered
 * write-only interface, dispatches that same object and returns null, so successive events send
 * (0,0), (1,1) and so on.
 */
package WelroVia;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.StateChangedEvent;

public class SimpleSensorBase2
   extends ApplicationAgentBase
{
   ExInterface2 interfaze=new ExInterface2();

   protected Interface[] implementedInterfaces;

   public Interface[] getInterfaces()
   {
      return(implementedInterfaces);
   }

   public SimpleSensorBase2()
   {
      super.waitForInput = false;
      implementedInterfaces = new Interface[1];
      interfaze.setWrite(true);
      interfaze.setRead(false);
      implementedInterfaces[0]=interfaze;
   }

   int i =0;
   public Interface processStateChangedEvent(StateChangedEvent sce)
   {
      // The registered interface itself is updated and dispatched here, with no separate buffer.
      interfaze.setCoordinate_X( i);
      interfaze.setCoordinate_Y( i);

      System.out.println( new StringBuffer().append(" \n\nSSSS ---- SSS  SimpleSensorBase2: Sensing: (")
                                      .append(interfaze.getCoordinate_X())
                                      .append(",").append(interfaze.getCoordinate_Y()).append(")").toString());
         
      dispatchStateChanged( interfaze);
      System.out.println("AA after dispatchStateChanged()");
      // Incremented last, so the printed and dispatched value is the count before the increment.
      i++;

      return(null);

   }

}
