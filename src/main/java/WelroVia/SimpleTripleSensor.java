/*
 * Active sensor that, for i from 0 to 19, writes i into all three coordinate interfaces, prints
 * the first pair, dispatches ExInterface, ExInterface2 and ExInterface3 in that order, and sleeps
 * about a second.
 */
package WelroVia;

import mellerix.ApplicationAgent;

public class SimpleTripleSensor
   extends ApplicationAgent
{
   ExInterface interfaze = new ExInterface();
   ExInterface2 interfaze2 = new ExInterface2();
   ExInterface3 interfaze3 = new ExInterface3();

   public void run()
   {
      int i = 0;
      for (i =0; i<20; i++)
      {
         interfaze.setCoordinate_X( i);
         interfaze.setCoordinate_Y( i);
         interfaze2.setCoordinate_X( i);
         interfaze2.setCoordinate_Y( i);
         interfaze3.setCoordinate_X( i);
         interfaze3.setCoordinate_Y( i);

         // Only the ExInterface values are printed; the other two hold the same i.
         System.out.println( new StringBuffer().append("SimpleDoubleSensor: Sensing: (").append(interfaze.getCoordinate_X())
                 .append(",").append(interfaze.getCoordinate_Y()).append(")").toString());
         dispatchStateChanged( interfaze);
         dispatchStateChanged( interfaze2);
         dispatchStateChanged( interfaze3);

         // Exceptions from the sleep are swallowed, so an interrupt only cuts that pause short.
         try
         {
            Thread.sleep(1000);
         }catch( Exception e) {}

      }
   }
}
