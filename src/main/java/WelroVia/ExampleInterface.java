/*
 * Interface subclass holding X and Y positions plus a float entropy and entropy rate per axis;
 * only the X position and X entropy rate have accessors.
 */
package WelroVia;

import mellerix.Interface;

public class ExampleInterface extends Interface {
   /**
    * None of these fields is initialized, so each starts at 0 or 0.0f, and all have package
    * access.
    */
   long posX;
   float posXentropyRate;
   float posXentropy;

   long posY;
   float posYentropyRate;
   float posYentropy;
   
   public long getPosX ()
   {
	   return( posX);
   }
   
   public void setPosX(long posX)
   {
	   this.posX=posX;
   }
   
   public float getXentropyRate()
   {
	   return ( posXentropyRate);
   }

   public void setXentropyRate(float posXentropyRate)
   {
	   this.posXentropyRate=posXentropyRate;
   }

}
