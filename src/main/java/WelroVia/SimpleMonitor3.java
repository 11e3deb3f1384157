/*
 * Active monitor for ExInterface3: stateChanged stores each received state, and run prints the
 * stored one 100 times with roughly one-second sleeps in between.
 */
package WelroVia;

import mellerix.ApplicationAgent;
import mellerix.StateChangedEvent;

public class SimpleMonitor3 extends ApplicationAgent {
   ExInterface3 interfaze;

   ExInterface3 blah;

   /**
    * Hides the inherited name within this class, so the prints show this value, name until setName
    * changes it.
    */
   private String name=new String("name");

   public void setName(String name)
   {
      this.name=name;
   }

   public String getName()
   {
      return(name);
   }

   public SimpleMonitor3()
   {
      // The initial empty instance makes early prints show ExInterface3[0][0] instead of null.
      interfaze=new ExInterface3();
   }

   public void  stateChanged (StateChangedEvent sce)
   {
      System.out.println("SimpleMonitor: receiving stateChanged event");
      interfaze  = (ExInterface3)sce.state;
   }

   public void run()
   {
      int i = 0;
      for (i =0; i<100; i++)
      {
         System.out.println( new StringBuffer().append("SimpleMonitor3 name(").append(name).append(") received(").append(interfaze).append(")").toString());

         // Interrupts and other exceptions from the sleep are ignored.
         try
         {
            Thread.sleep(1000);
         }catch( Exception e) {}
      }
   }
}
