/*
 * Builds this agent's table of Interface objects in the inherited implementedInterfaces field. It
 * holds the same entries as BM__ClosedEDComponentImpl, minus AddConnection and AddConnection_Void,
 * and uses its own marker. Slots 0 to 8 are read-flagged, starting with Update. Slots 9 to 18 are
 * write-flagged, starting with Update_Void. Each entry is a new object with both flags set
 * explicitly.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__DeviceComponentImpl 
	extends ApplicationAgentBase
{


  public BM__DeviceComponentImpl()
  {
        // Changing the number of entries means changing this size too, since each index below is
        // written directly.
        implementedInterfaces = new Interface[20];
				// Update comes first here, unlike in BM__ClosedEDComponentImpl, and its write-side
				// Update_Void likewise leads the second group at slot 9.
				implementedInterfaces[0] = new Update();
				implementedInterfaces[0].setRead(true);
				implementedInterfaces[0].setWrite(false);
				implementedInterfaces[1] = new GetData1();
				implementedInterfaces[1].setRead(true);
				implementedInterfaces[1].setWrite(false);
				implementedInterfaces[2] = new GetData2();
				implementedInterfaces[2].setRead(true);
				implementedInterfaces[2].setWrite(false);
				implementedInterfaces[3] = new SetSuppliedEvents();
				implementedInterfaces[3].setRead(true);
				implementedInterfaces[3].setWrite(false);
				implementedInterfaces[4] = new SetEventSupplierAdapter();
				implementedInterfaces[4].setRead(true);
				implementedInterfaces[4].setWrite(false);
				implementedInterfaces[5] = new StateUpdated();
				implementedInterfaces[5].setRead(true);
				implementedInterfaces[5].setWrite(false);
				implementedInterfaces[6] = new GetMaxStateSize();
				implementedInterfaces[6].setRead(true);
				implementedInterfaces[6].setWrite(false);
				implementedInterfaces[7] = new InternalizeState();
				implementedInterfaces[7].setRead(true);
				implementedInterfaces[7].setWrite(false);
				implementedInterfaces[8] = new ExternalizeState();
				implementedInterfaces[8].setRead(true);
				implementedInterfaces[8].setWrite(false);
				implementedInterfaces[9] = new Update_Void();
				implementedInterfaces[9].setRead(false);
				implementedInterfaces[9].setWrite(true);
				implementedInterfaces[10] = new GetData1_ACE_CString();
				implementedInterfaces[10].setRead(false);
				implementedInterfaces[10].setWrite(true);
				implementedInterfaces[11] = new GetData2_ACE_CString();
				implementedInterfaces[11].setRead(false);
				implementedInterfaces[11].setWrite(true);
				// The agent's own marker sits after the two GetData counterparts and has no
				// read-side twin.
				implementedInterfaces[12] = new BM__DeviceComponentImpl_Void();
				implementedInterfaces[12].setRead(false);
				implementedInterfaces[12].setWrite(true);
				implementedInterfaces[13] = new SetSuppliedEvents_Void();
				implementedInterfaces[13].setRead(false);
				implementedInterfaces[13].setWrite(true);
				implementedInterfaces[14] = new SetEventSupplierAdapter_Void();
				implementedInterfaces[14].setRead(false);
				implementedInterfaces[14].setWrite(true);
				implementedInterfaces[15] = new StateUpdated_Void();
				implementedInterfaces[15].setRead(false);
				implementedInterfaces[15].setWrite(true);
				// As in the other state-handling agents, GetMaxStateSize pairs with
				// GetMaxStateSize_XTypes.
				implementedInterfaces[16] = new GetMaxStateSize_XTypes();
				implementedInterfaces[16].setRead(false);
				implementedInterfaces[16].setWrite(true);
				implementedInterfaces[17] = new InternalizeState_Void();
				implementedInterfaces[17].setRead(false);
				implementedInterfaces[17].setWrite(true);
				implementedInterfaces[18] = new ExternalizeState_Void();
				implementedInterfaces[18].setRead(false);
				implementedInterfaces[18].setWrite(true);

	}

}
