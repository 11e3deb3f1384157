/*
 * Registers ChangeMode, SetData1 and SetData2 as read-flagged entries in slots 0 to 2 of the
 * inherited implementedInterfaces array. The skeleton's own marker, followed by ChangeMode_Void,
 * SetData1_Void and SetData2_Void, fills slots 3 to 6 as write-flagged entries. Unlike
 * BM__ModalComponentImpl, it lists no Update or GetData entries.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__ModalComponentSkeleton 
	extends ApplicationAgentBase
{


  public BM__ModalComponentSkeleton()
  {
        implementedInterfaces = new Interface[8];
				implementedInterfaces[0] = new ChangeMode();
				implementedInterfaces[0].setRead(true);
				implementedInterfaces[0].setWrite(false);
				implementedInterfaces[1] = new SetData1();
				implementedInterfaces[1].setRead(true);
				implementedInterfaces[1].setWrite(false);
				implementedInterfaces[2] = new SetData2();
				implementedInterfaces[2].setRead(true);
				implementedInterfaces[2].setWrite(false);
				// The marker opens the write group here, so each read entry at slot i maps to slot
				// i + 4, for example SetData1 at 1 and SetData1_Void at 5.
				implementedInterfaces[3] = new BM__ModalComponentSkeleton_Void();
				implementedInterfaces[3].setRead(false);
				implementedInterfaces[3].setWrite(true);
				implementedInterfaces[4] = new ChangeMode_Void();
				implementedInterfaces[4].setRead(false);
				implementedInterfaces[4].setWrite(true);
				implementedInterfaces[5] = new SetData1_Void();
				implementedInterfaces[5].setRead(false);
				implementedInterfaces[5].setWrite(true);
				implementedInterfaces[6] = new SetData2_Void();
				implementedInterfaces[6].setRead(false);
				implementedInterfaces[6].setWrite(true);

	}

}
