/*
 * Gates events passing through a state manager. stateChanged hands each event to
 * dispatchStateChanged, which forwards SMSyncInterface messages whatever the active flag says, but
 * forwards other state only while active is true.
 */
package mellerix;

/**
* A {@link StateManagerBase} which passes on {@link SMSyncInterface}s and blocks other {@link Interface}s
* while not active.
*
*/
public class ModalActivation extends StateManagerBase {

    int finishedPeers = 0;

    StateChangedEvent tick = new StateChangedEvent(this, new TickInterface(), 0);
    StateChangedEvent sceCache = new StateChangedEvent(this);

    boolean active = true;

    public void setActive(boolean active){
        this.active = active;
    }
    public boolean getActive(){
        return active;
    }

    /**
    * Pass the received event on for dispatching.
    */
    public void stateChanged(StateChangedEvent sce){

        dispatchStateChanged(sce);

    }
    boolean generateTick = false;

    protected void dispatchStateChanged(StateChangedEvent sce) {

        StateChangedEvent sceLocal = new StateChangedEvent(this, sce.state, sce.timeStampMillis);
        if(sce.state instanceof SMSyncInterface){
            SMSyncInterface smi = (SMSyncInterface)sce.state;
            // A type 2 message turns tick generation on when its flags equal 1; if ticks are
            // wanted while inactive, a type 3 message stamped with the current time is dispatched
            // at once.
            if(smi.messageType == 2){
                generateTick = smi.flags == 1;

                if(generateTick && !active){
                     super.dispatchStateChanged(
                        new StateChangedEvent(
                            this,
                            new SMSyncInterface(3),
                            System.currentTimeMillis()));

                }
            }
            else if(smi.messageType == 3){
                // Type 3 messages arriving here are dropped rather than forwarded.
                return;
            }

            super.dispatchStateChanged(sce);
        }
        else if(active){
            super.dispatchStateChanged(sce);
        }
    }

}
