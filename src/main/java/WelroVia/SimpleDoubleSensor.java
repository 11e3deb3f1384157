/*
 * Active agent that, for i from 0 to 19, writes i into both coordinate interfaces, dispatches
 * ExInterface then ExInterface2, and sleeps about a second, so it emits twenty pairs and then
 * returns.
 */
package WelroVia;

import mellerix.ApplicationAgent;

public class SimpleDoubleSensor
   extends ApplicationAgent
{
   ExInterface interfaze = new ExInterface();
   ExInterface2 interfaze2 = new ExInterface2();

   public void run()
   {
      int i = 0;
      for (i =0; i<20; i++)
      {
         interfaze.setCoordinate_X( i);
         interfaze.setCoordinate_Y( i);
         interfaze2.setCoordinate_X( i);
         interfaze2.setCoordinate_Y( i);

         System.out.println( new StringBuffer().append("SimpleDoubleSensor: Sensing: (").append(interfaze.getCoordinate_X())
                 .append(",").append(interfaze.getCoordinate_Y()).append(")").toString());
         dispatchStateChanged( interfaze);
         dispatchStateChanged( interfaze2);

         // Any exception from the sleep, including an interrupt, is swallowed and the loop
         // continues.
         try
         {
            Thread.sleep(1000);
         }catch( Exception e) {}

      }
   }
}
