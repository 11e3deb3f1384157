/*
 * Synchronization message between state managers: a message type from the constants below, a flags
 * bit field and an optional arbitrary payload, each settable through a constructor.
 */
package mellerix;

public class SMSyncInterface extends Interface {

	static public final int VOID = 0;
	static public final int PROCESSING_COMPLETE = 1;
	static public final int BOOTUP = 2;
	static public final int OPEN_INPUT = 3;
	static public final int USE_AS_LOCK = 4;
	static public final int CLOSE_INPUT = 5;

	public int messageType = VOID;
	public int flags = 0;
	public Object syncMessage = null;

	/**
	 * Flag bit read by Sequencer on BOOTUP, which compares the whole flags value against it.
	 */
	static public final int GENERATE_TICK = 0x01;
	
	public SMSyncInterface (){
		super();
	}

	public SMSyncInterface (int messageType){
		super();
		this.messageType = messageType;
	}

	public SMSyncInterface (int messageType, int flags){
		super();
		this.messageType = messageType;
		this.flags = flags;
	}

	public SMSyncInterface (Object message){
		super();
		this.syncMessage = message;
	}

}
