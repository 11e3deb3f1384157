package mellerix;

import java.util.Hashtable;
import java.util.Vector;

/**
* A {@link StateManager} which converts source {@link Interface}s into {@link MergingInterface} for onward propagation. The
* {@link MergingInterface} wraps all {@link Interface}s received from the sources belonging to some proximity relationship
* referenced by this {@link MergingStateManager}.
*
*/
public class MergingStateManager extends StateManagerBase {

    // associate protocol agent with event class
    Hashtable protocolAgents = new Hashtable();

    // temporary store for multiplexed interfaces
    protected MergingInterface internalInterface;

    /**
     * Keyed by interface class name; the first non-null agent for a class is kept and later ones
     * ignored.
     */
    public void addProtocolAgent(Interface i, ProtocolAgent pa){
        if(protocolAgents.get(i.getClass().getName()) == null)
            if(pa != null)
                protocolAgents.put(i.getClass().getName(), pa);
    }

    // internal interface
    private Vector internalInterfaces = new Vector();

    // local event
    private StateChangedEvent lsce = new StateChangedEvent(this);
    public MergingStateManager(){
    }
    /**
    * Register the triggering internal interface.
    */
    public void addInterface(Interface interf){
        if(interf instanceof MergingInterface)
            registerInternalInterface((MergingInterface)interf);
        super.addInterface(interf);
    }
    /**
     * The last MergingInterface registered becomes the one that stateChanged fills.
     */
    public void registerInternalInterface(Interface interf){
        if(interf instanceof MergingInterface)
            internalInterface = ((MergingInterface)interf);
        if(!internalInterfaces.contains(interf))
            internalInterfaces.add(interf);
    }
    public void registerInternalInterfaces(Vector interfs){
        // Adds without the duplicate check that registerInternalInterface applies.
        internalInterfaces.addAll(interfs);
    }
    public Vector getInternalInterfaces(){
        return internalInterfaces;
    }
    public boolean getTriggerAtAny(){
        // Fails with a null reference if no MergingInterface was registered.
        return internalInterface.getTriggerAtAny();
    }
    /**
    * Accummulate {@link Interface}s and create a job out the wrapped {@link Interface}s.
    */
    public void stateChanged(StateChangedEvent sce){
        internalInterface.add(sce.getSource(), sce.state, sce.timeStampMillis);
        if(internalInterface.ready()){
            lsce.set(sce.getSource(), internalInterface, sce.timeStampMillis);
                super.stateChanged(lsce);
            // Cleared only after forwarding, so listeners see the complete array.
            internalInterface.clear();
        }
    }
}
