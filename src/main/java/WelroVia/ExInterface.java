/*
 * Data interface carrying two long coordinates, X and Y, both starting at zero; agents in this
 * package set them, dispatch or return the object, and print it through toString.
 */
package WelroVia;

import mellerix.Interface;

public class ExInterface
   extends Interface
{
   public ExInterface()
   {
      super();
   }

   /**
    * Passes the write, read and convergence-delay settings unchanged to the parent constructor.
    */
   public ExInterface(boolean write, boolean read, long stateConvergenceDelay)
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
      // Renders as ExInterface[x][y], e.g. ExInterface[3][3] once both coordinates are set to 3.
      return( new StringBuffer().append("ExInterface[").append(posX).append("][").append(posY).append("]").toString());
   }
}
