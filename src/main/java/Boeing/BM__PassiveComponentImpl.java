/*
 * Builds the interface table for a passive component agent: the constructor fills the inherited
 * implementedInterfaces array with eleven read-flagged Interface instances followed by twelve
 * write-flagged ones. The types match BM__OpenEDComponentImpl's table minus Update and
 * Update_Void, but in a different order, so an index in one table names a different type in the
 * other; for example StateUpdated sits at 5 here and at 8 there.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__PassiveComponentImpl extends ApplicationAgentBase {
    /**
     * Slot order follows the assignment order below; the array field is assigned after super(), so
     * it replaces any value the base constructor set.
     */
    public BM__PassiveComponentImpl() {
        super();
        super.implementedInterfaces = new Interface[24];
        super.implementedInterfaces[0] = new SetData1();
        // Indices 0 to 10 are flagged read true, write false, with both setters called explicitly
        // on each entry.
        super.implementedInterfaces[0].setRead(true);
        super.implementedInterfaces[0].setWrite(false);
        super.implementedInterfaces[1] = new GetData1();
        super.implementedInterfaces[1].setRead(true);
        super.implementedInterfaces[1].setWrite(false);
        super.implementedInterfaces[2] = new GetData2();
        super.implementedInterfaces[2].setRead(true);
        super.implementedInterfaces[2].setWrite(false);
        super.implementedInterfaces[3] = new SetData2();
        super.implementedInterfaces[3].setRead(true);
        super.implementedInterfaces[3].setWrite(false);
        super.implementedInterfaces[4] = new AddConnection();
        super.implementedInterfaces[4].setRead(true);
        super.implementedInterfaces[4].setWrite(false);
        super.implementedInterfaces[5] = new StateUpdated();
        super.implementedInterfaces[5].setRead(true);
        super.implementedInterfaces[5].setWrite(false);
        super.implementedInterfaces[6] = new SetSuppliedEvents();
        super.implementedInterfaces[6].setRead(true);
        super.implementedInterfaces[6].setWrite(false);
        super.implementedInterfaces[7] = new SetEventSupplierAdapter();
        super.implementedInterfaces[7].setRead(true);
        super.implementedInterfaces[7].setWrite(false);
        super.implementedInterfaces[8] = new GetMaxStateSize();
        super.implementedInterfaces[8].setRead(true);
        super.implementedInterfaces[8].setWrite(false);
        super.implementedInterfaces[9] = new InternalizeState();
        super.implementedInterfaces[9].setRead(true);
        super.implementedInterfaces[9].setWrite(false);
        super.implementedInterfaces[10] = new ExternalizeState();
        super.implementedInterfaces[10].setRead(true);
        super.implementedInterfaces[10].setWrite(false);
        super.implementedInterfaces[11] = new SetData1_Void();
        // From index 11 the flags flip to read false, write true; SetData1_Void leads this group,
        // pairing with SetData1 at 0 (offset 11).
        super.implementedInterfaces[11].setRead(false);
        super.implementedInterfaces[11].setWrite(true);
        // The agent's own _Void type sits at 12, so every later counterpart is offset by 12 from
        // its read entry, for example GetData1 at 1 maps to 13 and ExternalizeState at 10 maps to
        // 22.
        super.implementedInterfaces[12] = new BM__PassiveComponentImpl_Void();
        super.implementedInterfaces[12].setRead(false);
        super.implementedInterfaces[12].setWrite(true);
        // GetData1 and GetData2 pair with _ACE_CString types rather than _Void ones.
        super.implementedInterfaces[13] = new GetData1_ACE_CString();
        super.implementedInterfaces[13].setRead(false);
        super.implementedInterfaces[13].setWrite(true);
        super.implementedInterfaces[14] = new GetData2_ACE_CString();
        super.implementedInterfaces[14].setRead(false);
        super.implementedInterfaces[14].setWrite(true);
        super.implementedInterfaces[15] = new SetData2_Void();
        super.implementedInterfaces[15].setRead(false);
        super.implementedInterfaces[15].setWrite(true);
        super.implementedInterfaces[16] = new AddConnection_Void();
        super.implementedInterfaces[16].setRead(false);
        super.implementedInterfaces[16].setWrite(true);
        super.implementedInterfaces[17] = new StateUpdated_Void();
        super.implementedInterfaces[17].setRead(false);
        super.implementedInterfaces[17].setWrite(true);
        super.implementedInterfaces[18] = new SetSuppliedEvents_Void();
        super.implementedInterfaces[18].setRead(false);
        super.implementedInterfaces[18].setWrite(true);
        super.implementedInterfaces[19] = new SetEventSupplierAdapter_Void();
        super.implementedInterfaces[19].setRead(false);
        super.implementedInterfaces[19].setWrite(true);
        // GetMaxStateSize at 8 pairs with GetMaxStateSize_XTypes here at 20, the one counterpart
        // with an _XTypes suffix.
        super.implementedInterfaces[20] = new GetMaxStateSize_XTypes();
        super.implementedInterfaces[20].setRead(false);
        super.implementedInterfaces[20].setWrite(true);
        super.implementedInterfaces[21] = new InternalizeState_Void();
        super.implementedInterfaces[21].setRead(false);
        super.implementedInterfaces[21].setWrite(true);
        super.implementedInterfaces[22] = new ExternalizeState_Void();
        super.implementedInterfaces[22].setRead(false);
        super.implementedInterfaces[22].setWrite(true);
    }
}
