/*
 * Monitor agent that prints each ExInterface state it gets and, on each TickInterface event,
 * dispatches its GetSensorData request, then takes the next event and prints that event's state.
 * The same GetSensorData instance is listed in getInterfaces and dispatched on every tick. Other
 * event types produce no output, and every call returns null.
 */
package WelroVia;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.StateChangedEvent;
import mellerix.TickInterface;

public class SimpleActiveMonitorBase extends ApplicationAgentBase 
{
   private GetSensorData getSensorData= new GetSensorData( false, true, 0);

   protected Interface[] implementedInterfaces;

   public Interface[] getInterfaces()
   {
      return(implementedInterfaces);
   }

   public SimpleActiveMonitorBase()
   {
      super.waitForInput = false;

      implementedInterfaces = new Interface[2];
      // The ExInterface slot gets write false and read true through setters after the no-argument
      // constructor.
      implementedInterfaces[0] = new ExInterface();
      implementedInterfaces[0].setWrite(false);
      implementedInterfaces[0].setRead(true);
      // Slot 1 holds the very object that each tick dispatches.
      implementedInterfaces[1] = getSensorData;
   }
   
   
    
   public Interface processStateChangedEvent(StateChangedEvent event)
   {
      if (event.state instanceof ExInterface)
      {
         System.out.println( new StringBuffer().append("SimpleMonitor (").append(event.state).append(")").toString());
      }
      else if (event.state instanceof TickInterface)
      {
         System.out.println("Monitor received tick");
         // The request goes out before getNextStateChangedEvent is called; swapping the order
         // would read an event before any request was sent.
         dispatchStateChanged(getSensorData);

         // wait for the next incoming event and print its state
         StateChangedEvent sce = getNextStateChangedEvent();
         System.out.println( new StringBuffer().append("SimpleMonitorActiveMonitorBase name(").append(name).append(") received(").append(sce.state).append(")").toString());
      }
      
      return(null);
   }

}
