/*
 * Second X/Y coordinate interface with the same long pair as ExInterface but a distinct type, so
 * receivers can tell the two apart with instanceof or casts.
 */
package WelroVia;

import mellerix.Interface;

public class ExInterface2
   extends Interface
{
   public ExInterface2()
   {
      super();
   }

   public ExInterface2(boolean write, boolean read, long stateConvergenceDelay)
   {
      super(write, read, stateConvergenceDelay);
   }
   private long posX=0;
   private long posY=0;
   public long getCoordinate_X()
   {
      return(posX);
   }

   public void setCoordinate_X(long x)
   {
      posX=x;
   }

   public long getCoordinate_Y()
   {
      return(posY);
   }

   public void setCoordinate_Y(long y)
   {
      posY=y;
   }

   public String toString()
   {   
      // Prints as ExInterface2[x][y], for example ExInterface2[0][0] before any setter runs.
      return( new StringBuffer().append("ExInterface2[").append(posX).append("][").append(posY).append("]").toString());
   }
}
