/*
 * Rebuilds an incoming state-change event from its bytes by Java deserialization, marks it
 * transmitted and hands it to the agent in pa.
 */
package mellerix;

import mellerix.CORBAPA._CORBAProtocolAgentInterfaceImplBase;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

//Servant that hands propagated state changes on to the CORBA protocol agent
class CORBAProtocolAgentServant extends _CORBAProtocolAgentInterfaceImplBase
{
   public CORBAProtocolAgent pa;
   public void CORBAstateChangedPropagation(byte[] stateChangedEvent)
   {
      try
      {
         ByteArrayInputStream bais = new ByteArrayInputStream(stateChangedEvent);

         ObjectInputStream ois = new ObjectInputStream(bais);

         Object obj = ois.readObject();

         ((PropagatedStateChangedEvent) obj).transmitted = true;
         // Set pa before calls arrive; a null pa, unreadable bytes or a non-event object only
         // print a stack trace.
         pa.stateChangedPropagation((PropagatedStateChangedEvent) obj);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

}
