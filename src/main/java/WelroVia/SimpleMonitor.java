/*
 * Active monitor: stateChanged swaps in the received ExInterface, and run prints the latest one
 * about once a second for 100 rounds, so the output repeats the same values until a new state
 * arrives.
 */
package WelroVia;

import mellerix.ApplicationAgent;
import mellerix.StateChangedEvent;

public class SimpleMonitor extends ApplicationAgent {
   ExInterface interfaze=new ExInterface();

   ExInterface blah;

   public void  stateChanged (StateChangedEvent sce)
   {
      System.out.println("SimpleMonitor: receiving stateChanged event");
      interfaze  = (ExInterface)sce.state;
   }

   public void run()
   {
      int i = 0;
      for (i =0; i<100; i++)
      {
         System.out.println( new StringBuffer().append( "SimpleMonitor name(").append(name).append(") received(").append(interfaze).append(")").toString());

         try
         {
            Thread.sleep(1000);
         }catch( Exception e) {}
      }
   }
   
}
