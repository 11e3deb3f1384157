/*
 * Builds an interface table holding Update, ChangeMode, GetData1 and GetData2 as read-flagged
 * entries in slots 0 to 3, with write-flagged counterparts in slots 4 to 8. Each entry is a new
 * object with both flags set explicitly.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__ModalComponentImpl 
	extends ApplicationAgentBase
{


  public BM__ModalComponentImpl()
  {
        implementedInterfaces = new Interface[10];
				implementedInterfaces[0] = new Update();
				implementedInterfaces[0].setRead(true);
				implementedInterfaces[0].setWrite(false);
				implementedInterfaces[1] = new ChangeMode();
				implementedInterfaces[1].setRead(true);
				implementedInterfaces[1].setWrite(false);
				implementedInterfaces[2] = new GetData1();
				implementedInterfaces[2].setRead(true);
				implementedInterfaces[2].setWrite(false);
				implementedInterfaces[3] = new GetData2();
				implementedInterfaces[3].setRead(true);
				implementedInterfaces[3].setWrite(false);
				implementedInterfaces[4] = new Update_Void();
				implementedInterfaces[4].setRead(false);
				implementedInterfaces[4].setWrite(true);
				// The agent's marker follows Update_Void and precedes ChangeMode_Void, so Update
				// maps 0 to 4 but ChangeMode maps 1 to 6, shifting every later pair by one.
				implementedInterfaces[5] = new BM__ModalComponentImpl_Void();
				implementedInterfaces[5].setRead(false);
				implementedInterfaces[5].setWrite(true);
				implementedInterfaces[6] = new ChangeMode_Void();
				implementedInterfaces[6].setRead(false);
				implementedInterfaces[6].setWrite(true);
				implementedInterfaces[7] = new GetData1_ACE_CString();
				implementedInterfaces[7].setRead(false);
				implementedInterfaces[7].setWrite(true);
				implementedInterfaces[8] = new GetData2_ACE_CString();
				implementedInterfaces[8].setRead(false);
				implementedInterfaces[8].setWrite(true);

	}

}
