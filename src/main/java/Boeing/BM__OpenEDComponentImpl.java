/*
 * Builds the interface table for one application agent: the constructor fills the inherited
 * implementedInterfaces array with 25 Interface instances, each flagged either for reading or for
 * writing. Twelve read-flagged entries come first, then thirteen write-flagged ones, where each
 * read-side type has a suffixed counterpart and the agent's own _Void type is added. The table is
 * set once at construction and nothing else in this class touches it.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__OpenEDComponentImpl extends ApplicationAgentBase {
    /**
     * Takes no arguments; the position of each type in the array is fixed by the order of the
     * assignments below, so reordering them changes which type sits at each index.
     */
    public BM__OpenEDComponentImpl() {
        super();
        // Allocated after super() returns, so this array overwrites whatever the base constructor
        // may have put in the inherited field; entries are filled from index 0 through 24.
        super.implementedInterfaces = new Interface[26];
        super.implementedInterfaces[0] = new Update();
        // Both setters are called on every entry rather than relying on Interface defaults, so
        // each slot's flags are fixed here: indices 0 to 11 get read true, write false.
        super.implementedInterfaces[0].setRead(true);
        super.implementedInterfaces[0].setWrite(false);
        super.implementedInterfaces[1] = new GetData1();
        super.implementedInterfaces[1].setRead(true);
        super.implementedInterfaces[1].setWrite(false);
        super.implementedInterfaces[2] = new GetData2();
        super.implementedInterfaces[2].setRead(true);
        super.implementedInterfaces[2].setWrite(false);
        super.implementedInterfaces[3] = new SetData1();
        super.implementedInterfaces[3].setRead(true);
        super.implementedInterfaces[3].setWrite(false);
        super.implementedInterfaces[4] = new SetData2();
        super.implementedInterfaces[4].setRead(true);
        super.implementedInterfaces[4].setWrite(false);
        super.implementedInterfaces[5] = new SetSuppliedEvents();
        super.implementedInterfaces[5].setRead(true);
        super.implementedInterfaces[5].setWrite(false);
        super.implementedInterfaces[6] = new SetEventSupplierAdapter();
        super.implementedInterfaces[6].setRead(true);
        super.implementedInterfaces[6].setWrite(false);
        super.implementedInterfaces[7] = new AddConnection();
        super.implementedInterfaces[7].setRead(true);
        super.implementedInterfaces[7].setWrite(false);
        super.implementedInterfaces[8] = new StateUpdated();
        super.implementedInterfaces[8].setRead(true);
        super.implementedInterfaces[8].setWrite(false);
        super.implementedInterfaces[9] = new GetMaxStateSize();
        super.implementedInterfaces[9].setRead(true);
        super.implementedInterfaces[9].setWrite(false);
        super.implementedInterfaces[10] = new InternalizeState();
        super.implementedInterfaces[10].setRead(true);
        super.implementedInterfaces[10].setWrite(false);
        super.implementedInterfaces[11] = new ExternalizeState();
        super.implementedInterfaces[11].setRead(true);
        super.implementedInterfaces[11].setWrite(false);
        super.implementedInterfaces[12] = new Update_Void();
        // From index 12 the flags flip to read false, write true; each type in this group is the
        // counterpart of a read-side entry, carrying a _Void, _ACE_CString or _XTypes suffix.
        super.implementedInterfaces[12].setRead(false);
        super.implementedInterfaces[12].setWrite(true);
        super.implementedInterfaces[13] = new GetData1_ACE_CString();
        super.implementedInterfaces[13].setRead(false);
        super.implementedInterfaces[13].setWrite(true);
        super.implementedInterfaces[14] = new GetData2_ACE_CString();
        super.implementedInterfaces[14].setRead(false);
        super.implementedInterfaces[14].setWrite(true);
        // This agent's own _Void type has no read-side partner and shifts later pairs by one:
        // Update at 0 maps to 12 and GetData2 at 2 maps to 14 (offset 12), but SetData1 at 3 maps
        // to 16 (offset 13).
        super.implementedInterfaces[15] = new BM__OpenEDComponentImpl_Void();
        super.implementedInterfaces[15].setRead(false);
        super.implementedInterfaces[15].setWrite(true);
        super.implementedInterfaces[16] = new SetData1_Void();
        super.implementedInterfaces[16].setRead(false);
        super.implementedInterfaces[16].setWrite(true);
        super.implementedInterfaces[17] = new SetData2_Void();
        super.implementedInterfaces[17].setRead(false);
        super.implementedInterfaces[17].setWrite(true);
        super.implementedInterfaces[18] = new SetSuppliedEvents_Void();
        super.implementedInterfaces[18].setRead(false);
        super.implementedInterfaces[18].setWrite(true);
        super.implementedInterfaces[19] = new SetEventSupplierAdapter_Void();
        super.implementedInterfaces[19].setRead(false);
        super.implementedInterfaces[19].setWrite(true);
        super.implementedInterfaces[20] = new AddConnection_Void();
        super.implementedInterfaces[20].setRead(false);
        super.implementedInterfaces[20].setWrite(true);
        super.implementedInterfaces[21] = new StateUpdated_Void();
        super.implementedInterfaces[21].setRead(false);
        super.implementedInterfaces[21].setWrite(true);
        super.implementedInterfaces[22] = new GetMaxStateSize_XTypes();
        super.implementedInterfaces[22].setRead(false);
        super.implementedInterfaces[22].setWrite(true);
        super.implementedInterfaces[23] = new InternalizeState_Void();
        super.implementedInterfaces[23].setRead(false);
        super.implementedInterfaces[23].setWrite(true);
        super.implementedInterfaces[24] = new ExternalizeState_Void();
        super.implementedInterfaces[24].setRead(false);
        super.implementedInterfaces[24].setWrite(true);
    }
}
