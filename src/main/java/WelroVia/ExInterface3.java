/*
 * Third X/Y coordinate interface matching the other two but offering only the no-argument
 * constructor, so its read and write settings come from the parent's no-argument constructor.
 */
package WelroVia;

import mellerix.Interface;

public class ExInterface3
   extends Interface
{
   public ExInterface3()
   {
      super();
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
      // Prints as ExInterface3[x][y].
      return( new StringBuffer().append("ExInterface3[").append(posX).append("][").append(posY).append("]").toString());
   }
}
