package mellerix;

/**
 * Synchronization event for a primary backup request timeout.
 */
public class PrimaryTimeoutEvent extends SMSyncInterface {

}
