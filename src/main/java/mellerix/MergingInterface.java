package mellerix;

/**
* An {@link Interface} which can receive state from sources, multiplex them, and pass on the collected state to the relevant
* {@link StateManager}s.
*
*/
public class MergingInterface extends Interface{

    // if true, any received state triggers onward propagation of state
    // else, state triggers propagation only after all input source's state has been received
    private boolean triggerAtAny = true;

    // temporary storage of received states
    private Object [] interfacesReceived;
    public boolean getTriggerAtAny(){
        return triggerAtAny;
    }
    public void setTriggerAtAny(boolean triggerAtAny){
        this.triggerAtAny = triggerAtAny;
    }
    int receivingIndex = 0;

    public MergingInterface(){
        super();
    }


    /**
     * With senderIsSource one state completes a round, otherwise one state from each of
     * numberOfSources sources is needed.
     */
    public MergingInterface(boolean senderIsSource, int numberOfSources){
        super(true, false, 0);

        triggerAtAny = senderIsSource;

        if(senderIsSource)
            interfacesReceived = new Object[1];
        else
            interfacesReceived = new Object[numberOfSources];
    }


    /**
     * States past capacity are dropped until clear; the sender and timestamp are not stored.
     */
    public void add(Object sender, Object state, long timestamp){
        if(receivingIndex < interfacesReceived.length)
            interfacesReceived[receivingIndex++] = state;
    }

    /**
     * Only resets the index; old entries stay in the array until overwritten.
     */
    public void clear(){
        receivingIndex = 0;
    }


    public boolean ready(){
        return receivingIndex >= interfacesReceived.length;
    }
    public Object[] getInterfaceArray(){
        return interfacesReceived;
    }

}
