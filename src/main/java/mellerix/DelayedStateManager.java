/*
 * A state manager that delays data: in producer mode it forwards each data state after announcing
 * it with a StartProcessing event, otherwise it holds the latest data state until a
 * StartProcessing state asks for it.
 */
package mellerix;

public class DelayedStateManager extends StateManagerBase
{
        boolean producer=false;

        public void setProducer (boolean producer)
        {
                this.producer = producer;
        }

        public boolean getProducer ()
        {
                return producer;
        }

        public DelayedStateManager ()
        {
                addGlobalProperty ("PRODUCER");
        }
        Interface buffer = null;
        boolean startProcessing = false;
        /**
         * Returns the state to pass on, or null. Producer: SMSyncInterface states are dropped.
         * Consumer: SMSyncInterface passes through, other data is stored, and StartProcessing
         * releases the stored state, which stays in buffer for any later StartProcessing; before
         * any data it returns null.
         */
        public Interface processStateChangedEvent (StateChangedEvent evt)
        {
                if (producer)
                {
                        if (!(evt.state instanceof SMSyncInterface))
                        {
                                StartProcessing sp = new StartProcessing ();
                                sp.setWrite (true);
                                sp.setRead (false);
                                super.dispatchStateChanged (new StateChangedEvent
                                                            (this, sp,System.currentTimeMillis()));
                                return (Interface)evt.state;
                        }
                        else return null;
                }
                else if (evt.state instanceof StartProcessing)
                {
                        return buffer;
                }
                else if (!(evt.state instanceof SMSyncInterface))
                {
                        buffer = (Interface)evt.state;
                        return null;
                }
                else
                return (Interface)evt.state;
        }

}
