/*
 * Registers a factory agent's table in the inherited implementedInterfaces array: four creation
 * types flagged read at 0 to 3, followed by their _Void counterparts flagged write at 4 to 7,
 * which fills all eight slots.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__PushDataSourceComponentFactory extends
        ApplicationAgentBase {
    
    public
    BM__PushDataSourceComponentFactory ()
    {
        super();
        super.implementedInterfaces = new Interface[8];
        // Read-side entries take read true, write false; their order sets the pairing used by the
        // write group.
        super.implementedInterfaces[0] = new CreateAndInit();
        super.implementedInterfaces[0].setRead(true);
        super.implementedInterfaces[0].setWrite(false);
        super.implementedInterfaces[1] = new CreatePieces();
        super.implementedInterfaces[1].setRead(true);
        super.implementedInterfaces[1].setWrite(false);
        super.implementedInterfaces[2] = new CreateMasterSupport();
        super.implementedInterfaces[2].setRead(true);
        super.implementedInterfaces[2].setWrite(false);
        super.implementedInterfaces[3] = new CreateProxySupport();
        super.implementedInterfaces[3].setRead(true);
        super.implementedInterfaces[3].setWrite(false);
        // The write group repeats the read order with no own _Void entry, so each counterpart is
        // exactly four slots later: CreateAndInit at 0 maps to 4, CreateProxySupport at 3 maps to
        // 7.
        super.implementedInterfaces[4] = new CreateAndInit_Void();
        super.implementedInterfaces[4].setRead(false);
        super.implementedInterfaces[4].setWrite(true);
        super.implementedInterfaces[5] = new CreatePieces_Void();
        super.implementedInterfaces[5].setRead(false);
        super.implementedInterfaces[5].setWrite(true);
        super.implementedInterfaces[6] = new CreateMasterSupport_Void();
        super.implementedInterfaces[6].setRead(false);
        super.implementedInterfaces[6].setWrite(true);
        super.implementedInterfaces[7] = new CreateProxySupport_Void();
        super.implementedInterfaces[7].setRead(false);
        super.implementedInterfaces[7].setWrite(true);
    }
    
}
