package mellerix;

/**
 * Sent by a client responding to PrimaryCandidacy
 */
public class PrimaryElectionResult extends SMSyncInterface {
    /**
     * Each server compares this with its own replica ID to set its primary flag.
     */
    public int electedPrimaryID;
}
