/*
 * Builds a fixed table of Interface objects describing what this agent handles, stored in the
 * inherited implementedInterfaces field. The constructor is the only code: it allocates the array,
 * then fills it slot by slot, creating each entry fresh and giving it explicit read and write
 * flags. Slots 0 to 9 hold read-flagged entries such as GetData1 and InternalizeState. Slots 10 to
 * 20 hold their write-flagged counterparts plus BM__ClosedEDComponentImpl_Void. No Interface
 * instance is shared between agents, because each constructor call makes new ones.
 */
package Boeing;

import mellerix.ApplicationAgentBase;
import mellerix.Interface;

/**
 * Agent whose visible behaviour comes from its interface table, with anything else inherited from
 * ApplicationAgentBase.
 */
public class BM__ClosedEDComponentImpl 
	extends ApplicationAgentBase
{


  public BM__ClosedEDComponentImpl()
  {
        // The array is sized by this literal, so adding an entry means raising it as well, or the
        // new assignment throws ArrayIndexOutOfBoundsException.
        implementedInterfaces = new Interface[22];
				implementedInterfaces[0] = new GetData1();
				// Read-side entries set read true and write false, and both flags are written so
				// the result does not depend on the values Interface starts with.
				implementedInterfaces[0].setRead(true);
				implementedInterfaces[0].setWrite(false);
				implementedInterfaces[1] = new GetData2();
				implementedInterfaces[1].setRead(true);
				implementedInterfaces[1].setWrite(false);
				implementedInterfaces[2] = new Update();
				implementedInterfaces[2].setRead(true);
				implementedInterfaces[2].setWrite(false);
				implementedInterfaces[3] = new AddConnection();
				implementedInterfaces[3].setRead(true);
				implementedInterfaces[3].setWrite(false);
				implementedInterfaces[4] = new SetSuppliedEvents();
				implementedInterfaces[4].setRead(true);
				implementedInterfaces[4].setWrite(false);
				implementedInterfaces[5] = new SetEventSupplierAdapter();
				implementedInterfaces[5].setRead(true);
				implementedInterfaces[5].setWrite(false);
				implementedInterfaces[6] = new StateUpdated();
				implementedInterfaces[6].setRead(true);
				implementedInterfaces[6].setWrite(false);
				implementedInterfaces[7] = new GetMaxStateSize();
				implementedInterfaces[7].setRead(true);
				implementedInterfaces[7].setWrite(false);
				implementedInterfaces[8] = new InternalizeState();
				implementedInterfaces[8].setRead(true);
				implementedInterfaces[8].setWrite(false);
				implementedInterfaces[9] = new ExternalizeState();
				implementedInterfaces[9].setRead(true);
				implementedInterfaces[9].setWrite(false);
				// From here on each entry is the write-side form of a call, with read false and
				// write true; GetData1 pairs with GetData1_ACE_CString rather than a _Void class.
				implementedInterfaces[10] = new GetData1_ACE_CString();
				implementedInterfaces[10].setRead(false);
				implementedInterfaces[10].setWrite(true);
				implementedInterfaces[11] = new GetData2_ACE_CString();
				implementedInterfaces[11].setRead(false);
				implementedInterfaces[11].setWrite(true);
				implementedInterfaces[12] = new Update_Void();
				implementedInterfaces[12].setRead(false);
				implementedInterfaces[12].setWrite(true);
				implementedInterfaces[13] = new AddConnection_Void();
				implementedInterfaces[13].setRead(false);
				implementedInterfaces[13].setWrite(true);
				// This marker, named after the agent itself, has no read-side partner, which is
				// why the write group is one entry longer than the read group.
				implementedInterfaces[14] = new BM__ClosedEDComponentImpl_Void();
				implementedInterfaces[14].setRead(false);
				implementedInterfaces[14].setWrite(true);
				implementedInterfaces[15] = new SetSuppliedEvents_Void();
				implementedInterfaces[15].setRead(false);
				implementedInterfaces[15].setWrite(true);
				implementedInterfaces[16] = new SetEventSupplierAdapter_Void();
				implementedInterfaces[16].setRead(false);
				implementedInterfaces[16].setWrite(true);
				implementedInterfaces[17] = new StateUpdated_Void();
				implementedInterfaces[17].setRead(false);
				implementedInterfaces[17].setWrite(true);
				// GetMaxStateSize is matched by GetMaxStateSize_XTypes rather than by a _Void
				// class.
				implementedInterfaces[18] = new GetMaxStateSize_XTypes();
				implementedInterfaces[18].setRead(false);
				implementedInterfaces[18].setWrite(true);
				implementedInterfaces[19] = new InternalizeState_Void();
				implementedInterfaces[19].setRead(false);
				implementedInterfaces[19].setWrite(true);
				implementedInterfaces[20] = new ExternalizeState_Void();
				implementedInterfaces[20].setRead(false);
				implementedInterfaces[20].setWrite(true);

	}

}
