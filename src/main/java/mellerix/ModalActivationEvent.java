package mellerix;

/**
* An {@link SMSyncInterface} which encapsulates a modal activation state.
*
*/
public class ModalActivationEvent extends SMSyncInterface {
    /**
     * True turns the matching Modal role on, false turns it off.
     */
    public boolean activate;
    /**
     * Compared with Modal's own mode to pick which roles react.
     */
    public int mode;
}
