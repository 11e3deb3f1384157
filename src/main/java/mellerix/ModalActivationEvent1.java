package mellerix;

/**
* An {@link SMSyncInterface} which encapsulates a modal activation state.
*
*/
public class ModalActivationEvent1 extends SMSyncInterface {
    /**
     * Same flag as ModalActivationEvent but with no mode field.
     */
    public boolean activate;
}
