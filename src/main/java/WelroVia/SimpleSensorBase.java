/*
 * Event-driven sensor whose registered ExInterface is set write-only, yet each event fills and
 * dispatches a separate buffer instance instead. The counter gives (0,0), then (1,1) and so on,
 * and no reply is returned.
 */
package WelroVia;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.StateChangedEvent;

public class SimpleSensorBase
   extends ApplicationAgentBase
{
   ExInterface interfaze = new ExInterface();
   /**
    * Not listed in getInterfaces; this is the object actually dispatched, while interfaze stays at
    * [0][0].
    */
   ExInterface buffer= new ExInterface();

   protected Interface[] implementedInterfaces;

   public Interface[] getInterfaces()
   {
      return(implementedInterfaces);
   }

   public SimpleSensorBase()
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
      buffer.setCoordinate_X( i);
      buffer.setCoordinate_Y( i);

      System.out.println( new StringBuffer().append(" \n\nSSSS ---- SSS  SimpleSensorBase: Sensing: (")
                                      .append(buffer.getCoordinate_X())
                                      .append(",").append(buffer.getCoordinate_Y()).append(")").toString());
         
      dispatchStateChanged( buffer);
      // Printed once dispatchStateChanged has returned.
      System.out.println("AA after dispatchStateChanged()");
      i++;

      return(null);

   }

}
