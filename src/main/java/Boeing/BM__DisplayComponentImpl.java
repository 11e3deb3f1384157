/*
 * Builds a small interface table for this agent. Update and AddConnection are flagged read-only in
 * slots 0 and 1, then Update_Void, the agent's own marker and AddConnection_Void are flagged
 * write-only in slots 2 to 4.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__DisplayComponentImpl 
	extends ApplicationAgentBase
{


  public BM__DisplayComponentImpl()
  {
        implementedInterfaces = new Interface[6];
				implementedInterfaces[0] = new Update();
				implementedInterfaces[0].setRead(true);
				implementedInterfaces[0].setWrite(false);
				implementedInterfaces[1] = new AddConnection();
				implementedInterfaces[1].setRead(true);
				implementedInterfaces[1].setWrite(false);
				implementedInterfaces[2] = new Update_Void();
				implementedInterfaces[2].setRead(false);
				implementedInterfaces[2].setWrite(true);
				// The marker sits between the two counterparts, so the write-side order does not
				// mirror the read-side order.
				implementedInterfaces[3] = new BM__DisplayComponentImpl_Void();
				implementedInterfaces[3].setRead(false);
				implementedInterfaces[3].setWrite(true);
				implementedInterfaces[4] = new AddConnection_Void();
				implementedInterfaces[4].setRead(false);
				implementedInterfaces[4].setWrite(true);

	}

}
