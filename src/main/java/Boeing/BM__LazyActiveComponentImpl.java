/*
 * Registers Update, GetData1 and GetData2 as read-flagged entries in slots 0 to 2 of the inherited
 * implementedInterfaces array. Their write-flagged forms, Update_Void, GetData1_ACE_CString and
 * GetData2_ACE_CString, follow in slots 3 to 5.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__LazyActiveComponentImpl 
	extends ApplicationAgentBase
{


  public BM__LazyActiveComponentImpl()
  {
        implementedInterfaces = new Interface[8];
				implementedInterfaces[0] = new Update();
				implementedInterfaces[0].setRead(true);
				implementedInterfaces[0].setWrite(false);
				implementedInterfaces[1] = new GetData1();
				implementedInterfaces[1].setRead(true);
				implementedInterfaces[1].setWrite(false);
				implementedInterfaces[2] = new GetData2();
				implementedInterfaces[2].setRead(true);
				implementedInterfaces[2].setWrite(false);
				implementedInterfaces[3] = new Update_Void();
				implementedInterfaces[3].setRead(false);
				implementedInterfaces[3].setWrite(true);
				implementedInterfaces[4] = new GetData1_ACE_CString();
				implementedInterfaces[4].setRead(false);
				implementedInterfaces[4].setWrite(true);
				implementedInterfaces[5] = new GetData2_ACE_CString();
				implementedInterfaces[5].setRead(false);
				implementedInterfaces[5].setWrite(true);
				// The agent's own marker is placed last, at slot 6, after the paired counterparts.
				implementedInterfaces[6] = new BM__LazyActiveComponentImpl_Void();
				implementedInterfaces[6].setRead(false);
				implementedInterfaces[6].setWrite(true);

	}

}
