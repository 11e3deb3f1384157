/*
 * Passive sensor that replies to every incoming event, whatever its type, by writing a counter
 * into its ExInterface and returning that same object; the counter grows by one per event.
 */
package WelroVia;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.StateChangedEvent;

public class SimplePassiveSensorBase
   extends ApplicationAgentBase
{
   ExInterface interfaze = new ExInterface(false, true, 0);

   protected Interface[] implementedInterfaces;

   public Interface[] getInterfaces()
   {
      return(implementedInterfaces);
   }

   public SimplePassiveSensorBase()
   {
      super.waitForInput = true;
      setPeriodic(false);
      setActive(false);

      // Slot 0 is the reply interface (write false, read true); slot 1 is a GetSensorData built
      // the other way round.
      implementedInterfaces = new Interface[2];

      implementedInterfaces[0]= interfaze;

      implementedInterfaces[1]= new GetSensorData( true, false,0);

   }

   int i =0;

   public Interface processStateChangedEvent(StateChangedEvent sce)
   {
      System.out.println( new StringBuffer().append("Sensor received ").append(sce.state).toString() );

      interfaze.setCoordinate_X( i);
      interfaze.setCoordinate_Y( i);

      // Advanced after the values are set, so the first reply carries (0,0) and the second (1,1).
      i++;

      return(interfaze);

   }

}
