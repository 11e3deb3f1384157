package mellerix;

/**
 * Synchronization event for primary backup notifications.
 */
public class PrimaryNotificationEvent extends SMSyncInterface {
}
