/*
 * Registers a skeleton agent's table: SetData1 and SetData2 flagged read at 0 and 1, then the
 * agent's own _Void type and their _Void counterparts flagged write at 2 to 4.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__PassiveComponentSkeleton extends ApplicationAgentBase {
    public BM__PassiveComponentSkeleton() {
        super();
        super.implementedInterfaces = new Interface[6];
        super.implementedInterfaces[0] = new SetData1();
        super.implementedInterfaces[0].setRead(true);
        super.implementedInterfaces[0].setWrite(false);
        super.implementedInterfaces[1] = new SetData2();
        super.implementedInterfaces[1].setRead(true);
        super.implementedInterfaces[1].setWrite(false);
        // The own _Void type leads the write group here, so each counterpart sits three slots
        // after its read entry: SetData1 at 0 maps to 3.
        super.implementedInterfaces[2] = new BM__PassiveComponentSkeleton_Void();
        super.implementedInterfaces[2].setRead(false);
        super.implementedInterfaces[2].setWrite(true);
        super.implementedInterfaces[3] = new SetData1_Void();
        super.implementedInterfaces[3].setRead(false);
        super.implementedInterfaces[3].setWrite(true);
        super.implementedInterfaces[4] = new SetData2_Void();
        super.implementedInterfaces[4].setRead(false);
        super.implementedInterfaces[4].setWrite(true);
    }
}
