/*
 * Fills all eight slots of the inherited implementedInterfaces array. CreateAndInit, CreatePieces,
 * CreateMasterSupport and CreateProxySupport are flagged read-only in slots 0 to 3, then their
 * _Void forms are flagged write-only in slots 4 to 7. Each read entry at slot i pairs with slot i
 * + 4. No marker named after the factory is added, so the array is exactly full.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

public class BM__ModeSourceComponentFactory 
	extends ApplicationAgentBase
{


  public BM__ModeSourceComponentFactory()
  {
        // A fifth pair would need this size raised to ten before its assignments could succeed.
        implementedInterfaces = new Interface[8];
				implementedInterfaces[0] = new CreateAndInit();
				implementedInterfaces[0].setRead(true);
				implementedInterfaces[0].setWrite(false);
				implementedInterfaces[1] = new CreatePieces();
				implementedInterfaces[1].setRead(true);
				implementedInterfaces[1].setWrite(false);
				implementedInterfaces[2] = new CreateMasterSupport();
				implementedInterfaces[2].setRead(true);
				implementedInterfaces[2].setWrite(false);
				implementedInterfaces[3] = new CreateProxySupport();
				implementedInterfaces[3].setRead(true);
				implementedInterfaces[3].setWrite(false);
				implementedInterfaces[4] = new CreateAndInit_Void();
				implementedInterfaces[4].setRead(false);
				implementedInterfaces[4].setWrite(true);
				implementedInterfaces[5] = new CreatePieces_Void();
				implementedInterfaces[5].setRead(false);
				implementedInterfaces[5].setWrite(true);
				implementedInterfaces[6] = new CreateMasterSupport_Void();
				implementedInterfaces[6].setRead(false);
				implementedInterfaces[6].setWrite(true);
				implementedInterfaces[7] = new CreateProxySupport_Void();
				implementedInterfaces[7].setRead(false);
				implementedInterfaces[7].setWrite(true);

	}

}
