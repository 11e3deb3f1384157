/*
 * Carries no data of its own; its type alone is what PassiveAndSenderSensor checks with instanceof
 * before replying.
 */
package WelroVia;

import mellerix.Interface;

public class GetSensorData
   extends Interface
{
   public GetSensorData()
   {
      super();
   }

   public GetSensorData(boolean write, boolean read, long stateConvergenceDelay)
   {
      super(write, read, stateConvergenceDelay);
   }



}
