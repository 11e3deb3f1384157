/*
 * Active sensor that writes 0 through 19 into one ExInterface, prints it, dispatches it and sleeps
 * about a second, ending after twenty updates.
 */
package WelroVia;

import mellerix.ApplicationAgent;

public class SimpleSensor
   extends ApplicationAgent
{
   ExInterface interfaze = new ExInterface();
   public void run()
   {
      int i = 0;
      for (i =0; i<20; i++)
      {
         interfaze.setCoordinate_X( i);
         interfaze.setCoordinate_Y( i);

         System.out.println( new StringBuffer().append("SimpleSensor: Sensing: (").append(interfaze.getCoordinate_X())
                                               .append(",").append(interfaze.getCoordinate_Y()).append(")").toString());
         
         // The same instance is reused every round rather than a new one per reading.
         dispatchStateChanged( interfaze);

         try
         {
            Thread.sleep(1000);
         }catch( Exception e) {}

      }
   }
}
