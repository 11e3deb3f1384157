/*
 * Passive agent that answers each GetSensorData event: it stamps the current counter into both
 * coordinate interfaces, dispatches the ExInterface2 object as a state change and returns the
 * ExInterface object as the reply. The counter survives between calls, so successive requests
 * yield 0, 1, 2 and so on. Events of any other type get a null return and change nothing.
 */
package WelroVia;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.StateChangedEvent;

public class PassiveAndSenderSensor
   extends ApplicationAgentBase
{
   ExInterface interfaze = new ExInterface(false, true, 0);
   ExInterface2 interfaze2 = new ExInterface2(false, true, 0);

   protected Interface[] implementedInterfaces;

   public Interface[] getInterfaces()
   {
      return(implementedInterfaces);
   }

   public PassiveAndSenderSensor()
   {
      super.waitForInput = true;
      setPeriodic(false);
      setActive(false);

      // Holds the two coordinate interfaces, built with write false and read true, and a
      // GetSensorData built the other way round; the same instances are updated on every call.
      implementedInterfaces = new Interface[3];

      implementedInterfaces[0]= interfaze;
      implementedInterfaces[1]= interfaze2;

      implementedInterfaces[2]= new GetSensorData( true, false,0);

   }

   int i =0;

   public Interface processStateChangedEvent(StateChangedEvent event)
   {
      System.out.println( new StringBuffer().append(this).append(" received ").append(event.state).toString() );

      if (event.state instanceof GetSensorData)
      {
         interfaze.setCoordinate_X( i);
         interfaze.setCoordinate_Y( i);
         interfaze2.setCoordinate_X( i);
         interfaze2.setCoordinate_Y( i);
   
         System.out.println( new StringBuffer().append("dispatching(").append(interfaze2).append(")").toString());
   
         dispatchStateChanged( interfaze2);
         // Incremented only after dispatching, so the first request both sends and returns (0,0).
         i++;
   
         return(interfaze);
      }
      else
      {
         return(null);
      }
   }

}
