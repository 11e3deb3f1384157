package mellerix;

/**
 * Indicates that the request associated with it has been received
 * by some primary replica.
 */
public class PrimaryResponseReceived extends SMSyncInterface {
}
