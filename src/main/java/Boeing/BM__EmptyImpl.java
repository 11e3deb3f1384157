/*
 * Fills the inherited implementedInterfaces field with sixteen new Interface objects, assigning
 * every slot. Slots 0 to 7 are read-flagged, and slots 8 to 15 are their write-flagged
 * counterparts in the same order. So entry i in the first half pairs with entry i + 8; for
 * example, MapState sits at 3 and MapState_Void at 11. It is the only agent here with MapState,
 * and it has no marker named after itself, which is why the two halves are equal in size.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__EmptyImpl 
	extends ApplicationAgentBase
{


  public BM__EmptyImpl()
  {
        // Sixteen matches the number of assignments below exactly, so adding a pair means raising
        // it by two.
        implementedInterfaces = new Interface[16];
				implementedInterfaces[0] = new Update();
				implementedInterfaces[0].setRead(true);
				implementedInterfaces[0].setWrite(false);
				implementedInterfaces[1] = new SetSuppliedEvents();
				implementedInterfaces[1].setRead(true);
				implementedInterfaces[1].setWrite(false);
				implementedInterfaces[2] = new SetEventSupplierAdapter();
				implementedInterfaces[2].setRead(true);
				implementedInterfaces[2].setWrite(false);
				implementedInterfaces[3] = new MapState();
				implementedInterfaces[3].setRead(true);
				implementedInterfaces[3].setWrite(false);
				implementedInterfaces[4] = new StateUpdated();
				implementedInterfaces[4].setRead(true);
				implementedInterfaces[4].setWrite(false);
				implementedInterfaces[5] = new GetMaxStateSize();
				implementedInterfaces[5].setRead(true);
				implementedInterfaces[5].setWrite(false);
				implementedInterfaces[6] = new InternalizeState();
				implementedInterfaces[6].setRead(true);
				implementedInterfaces[6].setWrite(false);
				implementedInterfaces[7] = new ExternalizeState();
				implementedInterfaces[7].setRead(true);
				implementedInterfaces[7].setWrite(false);
				implementedInterfaces[8] = new Update_Void();
				implementedInterfaces[8].setRead(false);
				implementedInterfaces[8].setWrite(true);
				implementedInterfaces[9] = new SetSuppliedEvents_Void();
				implementedInterfaces[9].setRead(false);
				implementedInterfaces[9].setWrite(true);
				implementedInterfaces[10] = new SetEventSupplierAdapter_Void();
				implementedInterfaces[10].setRead(false);
				implementedInterfaces[10].setWrite(true);
				implementedInterfaces[11] = new MapState_Void();
				implementedInterfaces[11].setRead(false);
				implementedInterfaces[11].setWrite(true);
				implementedInterfaces[12] = new StateUpdated_Void();
				implementedInterfaces[12].setRead(false);
				implementedInterfaces[12].setWrite(true);
				// GetMaxStateSize at slot 5 pairs with GetMaxStateSize_XTypes at 13, keeping the i
				// + 8 pairing.
				implementedInterfaces[13] = new GetMaxStateSize_XTypes();
				implementedInterfaces[13].setRead(false);
				implementedInterfaces[13].setWrite(true);
				implementedInterfaces[14] = new InternalizeState_Void();
				implementedInterfaces[14].setRead(false);
				implementedInterfaces[14].setWrite(true);
				implementedInterfaces[15] = new ExternalizeState_Void();
				implementedInterfaces[15].setRead(false);
				implementedInterfaces[15].setWrite(true);

	}

}
