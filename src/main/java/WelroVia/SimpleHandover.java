/*
 * Relay agent: stateChanged replaces its ExInterface reference with the received state, and run
 * copies that reference's coordinates into its own ExInterface2, dispatches it and waits for the
 * next period, without end.
 */
package WelroVia;

import mellerix.ApplicationAgent;
import mellerix.StateChangedEvent;

public class SimpleHandover 
   extends ApplicationAgent
{

   public void  stateChanged (StateChangedEvent sce)
   {
      // A state of any type other than ExInterface makes this cast throw ClassCastException.
      interfaze  = (ExInterface)sce.state;
   }

   ExInterface interfaze = new ExInterface();
   ExInterface2 interfaze2 = new ExInterface2();

   public void run()
   {
      while(true)
      {
         interfaze2.setCoordinate_X( interfaze.getCoordinate_X());
         interfaze2.setCoordinate_Y( interfaze.getCoordinate_Y());

         System.out.println( new StringBuffer().append("SimpleHandover passing ").append(interfaze2).append(" over").toString());

         dispatchStateChanged( interfaze2);

         waitForNextPeriod();
      }
   }
}
