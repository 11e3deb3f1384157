package mellerix;

/**
 * Sent by a client when no primary is known, asking the replicas
 * to offer their candidacy.
 */
public class PrimaryElectionRequest extends SMSyncInterface {
}
