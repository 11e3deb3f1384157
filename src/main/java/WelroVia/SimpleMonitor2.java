/*
 * Active monitor for ExInterface2: stateChanged logs the whole event and stores its state, while
 * run prints the stored state 100 times, pacing itself with waitForNextPeriod rather than a fixed
 * sleep.
 */
package WelroVia;

import mellerix.ApplicationAgent;
import mellerix.StateChangedEvent;

public class SimpleMonitor2 extends ApplicationAgent {
   ExInterface2 interfaze;

   ExInterface2 blah;

   /**
    * Inside this class the private field hides the inherited name, so run prints this value, which
    * is name until setName changes it.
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

   public SimpleMonitor2()
   {
      // Starting with an empty ExInterface2 makes early prints show ExInterface2[0][0] rather than
      // null.
      interfaze=new ExInterface2();
   }

   public void  stateChanged (StateChangedEvent sce)
   {
      System.out.println( new StringBuffer().append("SimpleMonitor2: receiving stateChanged event sce(")
                                            .append(sce).append(") sce.state(")
                                            .append(sce.state).append(")").toString());
      // A state of another type makes this cast throw ClassCastException.
      interfaze  = (ExInterface2)sce.state;
   }

   public void run()
   {
      int i = 0;
      for (i =0; i<100; i++)
      {
         System.out.println( new StringBuffer().append("SimpleMonitor2 name(").append(name).append(") received(").append(interfaze).append(")").toString());

         waitForNextPeriod();

      }
   }

}
