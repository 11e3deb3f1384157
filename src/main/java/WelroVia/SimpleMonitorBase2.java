/*
 * Event-driven monitor that registers an ExInterface2 with write false and read true; each event's
 * state is printed through its toString, and no reply is returned.
 */
package WelroVia;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.StateChangedEvent;

public class SimpleMonitorBase2
   extends ApplicationAgentBase
{

   protected Interface[] implementedInterfaces;

   public Interface[] getInterfaces()
   {
      return(implementedInterfaces);
   }

   public SimpleMonitorBase2()
   {
      super.waitForInput = true;
      implementedInterfaces = new Interface[1];
      implementedInterfaces[0] = new ExInterface2();
      implementedInterfaces[0].setWrite(false);
      implementedInterfaces[0].setRead(true);
   }

   public Interface processStateChangedEvent(StateChangedEvent sce)
   {
      // No cast is made, so a state of any type prints without error.
      System.out.println( new StringBuffer().append("SimpleMonitorBase2 name(").append(name).append(") received(").append(sce.state).append(")").toString());
      return(null);
   }
}
