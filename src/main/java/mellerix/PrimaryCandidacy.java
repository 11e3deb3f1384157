package mellerix;

/**
 * In the event that a primary is no longer available,
 * will be triggered on a SM to indicate that it is
 * willing to be the next primary.
 */
public class PrimaryCandidacy extends SMSyncInterface {
    /**
     * The sending replica's ID. The client adopts the first one it receives as primary.
     */
    public int replicaID;
}
