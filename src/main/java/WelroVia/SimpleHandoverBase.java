/*
 * Event-driven relay: each incoming ExInterface state has its X and Y copied into the agent's
 * single ExInterface2, which is then dispatched, and no reply is returned.
 */
package WelroVia;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;
import mellerix.StateChangedEvent;

public class SimpleHandoverBase
   extends ApplicationAgentBase
{

   ExInterface interfaze = new ExInterface();
   ExInterface2 interfaze2 = new ExInterface2();

   /**
    * Filled in the constructor with both interfaces, which keep the settings from their
    * no-argument constructors.
    */
   protected Interface[] implementedInterfaces=new Interface[2]; 

   public Interface[] getInterfaces()
   {
      return(implementedInterfaces);
   }

   public SimpleHandoverBase()
   {
      implementedInterfaces[0]= interfaze;
      implementedInterfaces[1]= interfaze2;
   }

   public Interface processStateChangedEvent(StateChangedEvent sce)
   {
      // The state is cast twice; a state that is not an ExInterface throws ClassCastException
      // before anything is dispatched.
      interfaze2.setCoordinate_X( ((ExInterface)sce.state).getCoordinate_X());
      interfaze2.setCoordinate_Y( ((ExInterface)sce.state).getCoordinate_Y());
 
      System.out.println( new StringBuffer().append("SimpleHandoverBase passing ").append(interfaze2).append(" over").toString());
 
      dispatchStateChanged( interfaze2);

      return(null);
   }
}
