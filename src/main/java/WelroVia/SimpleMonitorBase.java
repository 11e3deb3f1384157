/*
 * Event-driven monitor that registers an ExInterface with write false and read true; for each
 * event it prints the state and then its X and Y pair on the same line, returning no reply.
 */
package WelroVia;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.StateChangedEvent;

public class SimpleMonitorBase
   extends ApplicationAgentBase
{

   protected Interface[] implementedInterfaces;

   public Interface[] getInterfaces()
   {
      return(implementedInterfaces);
   }

   public SimpleMonitorBase()
   {
      super.waitForInput = true;
      implementedInterfaces = new Interface[1];
      implementedInterfaces[0] = new ExInterface();
      implementedInterfaces[0].setWrite(false);
      implementedInterfaces[0].setRead(true);
   }

   public Interface processStateChangedEvent(StateChangedEvent sce)
   {
      // Uses print, not println, so the coordinate pair below ends the same line, e.g.
      // received(ExInterface[4][4])(4,4).
      System.out.print( new StringBuffer().append("SimpleMonitor name(").append(name).append(") received(").append(sce.state).append(")").toString());

      // example of casting a generic interface reference to be the expected type.
      ExInterface ei= (ExInterface)sce.state;
      System.out.println( new StringBuffer().append("(").append(ei.getCoordinate_X()).append(",").append(ei.getCoordinate_Y()).append(")").toString());

      return(null);
   }
}
