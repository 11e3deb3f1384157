/*
 * Registers a push data source agent's table: AddConnection and Update flagged read at 0 and 1,
 * then AddConnection_Void and Update_Void flagged write at 2 and 3, and the agent's own _Void type
 * at 4.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__PushDataSourceComponentImpl extends ApplicationAgentBase {
    public BM__PushDataSourceComponentImpl() {
        super();
        super.implementedInterfaces = new Interface[6];
        super.implementedInterfaces[0] = new AddConnection();
        super.implementedInterfaces[0].setRead(true);
        super.implementedInterfaces[0].setWrite(false);
        super.implementedInterfaces[1] = new Update();
        super.implementedInterfaces[1].setRead(true);
        super.implementedInterfaces[1].setWrite(false);
        // Counterparts keep the read order two slots later, for example Update at 1 maps to 3; the
        // own _Void type follows them.
        super.implementedInterfaces[2] = new AddConnection_Void();
        super.implementedInterfaces[2].setRead(false);
        super.implementedInterfaces[2].setWrite(true);
        super.implementedInterfaces[3] = new Update_Void();
        super.implementedInterfaces[3].setRead(false);
        super.implementedInterfaces[3].setWrite(true);
        super.implementedInterfaces[4] = new BM__PushDataSourceComponentImpl_Void();
        super.implementedInterfaces[4].setRead(false);
        super.implementedInterfaces[4].setWrite(true);
    }
}
