package mellerix;

/**
 * Marker subtype of SMSyncInterface. Its messageType starts as VOID.
 */
public class StartProcessing extends SMSyncInterface {

}
