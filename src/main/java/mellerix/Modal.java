package mellerix;

/**
* Coordination role which controls the activation of coordinators in either normal or emitted beaver processes. A modal role
* controlled by a modal coordinator in another process will freeze if not active. The modal role receives these events if
* matching it's mode or it's a user event.
*
*/
public class Modal extends StateManagerBase {

    /**
     * Resolved once on class load; a missing class turns into a NoClassDefFoundError there.
     */
    public static transient Class dimensionClass = Modal.modalityDimensionClass== null ? (Modal.modalityDimensionClass=classForName("timeweaver.dimensions.ModalityDimension")) : Modal.modalityDimensionClass;

    protected boolean active = true;
    protected boolean modeController = false;
    protected int mode = 0;


    public void setModeController(boolean flag){
        boolean oldMC = modeController;

        // The old value is captured first so the change event carries both values.
        modeController = flag;
        firePropertyChange("ModeController", new Boolean(oldMC),
            new Boolean(modeController));
    }
    public boolean getModeController(){
        return modeController;
    }


    public Modal() {

        super();
        addGlobalProperty("MODECONTROLLER");
        addGlobalProperty("MODE");
    }

    public void setActive(boolean activate){
        this.active = activate;
    }

    /**
    * Read the status of active/inactive
    * @return true if active
    */
    public boolean isActive(){
        return active;
    }

    public int getMode(){
        return mode;
    }
    public void setMode(int mode){
        int oldVal = this.mode;
        this.mode = mode;
        firePropertyChange("Mode", new Integer(oldVal), new Integer(this.mode));
    }


    /**
     * Activation events travel between the modal roles of a coupler over a control protocol agent.
     */
    public Interface[] getSynchronizationInterfaces() {
        return new Interface[] { new ModalActivationEvent() };
    }

    /**
     * Returns the state to pass on, or null to block it; activation events change the role only
     * when their mode equals this mode.
     */
    public Interface processStateChangedEvent(StateChangedEvent sce){
        Interface returnX = null;

        if(sce.state instanceof ModalActivationEvent){
            // A mode controller never switches itself, it only forwards the activation event.
            if(!modeController){
                // activation event for this mode switches the role on or off

                System.out.println(this + ": CHANGING MODE to (" + ((ModalActivationEvent)sce.state).activate + ")");
                ModalActivationEvent mae = (ModalActivationEvent)sce.state;
                if(mae.mode == this.mode){
                    setActive(mae.activate);
                }
            }
            else{
                // Always false inside this branch, since the state is a ModalActivationEvent here.
                if(sce.state instanceof SMSyncInterface && !(sce.state instanceof ModalActivationEvent)){

                }else{
                    returnX = (Interface)sce.state;
                }

            }
        }
        else{ // other events
            if(active){
                // Sync interfaces other than activation events are held back and not forwarded.
                if(sce.state instanceof SMSyncInterface && !(sce.state instanceof ModalActivationEvent)){

                }else{
                    returnX = (Interface)sce.state;
                }
            }else{
                System.out.println(this + ": STOPPING state(" + sce.state + ")");
            }
        }

        return returnX;
    }

    static java.lang.Class modalityDimensionClass;
    /**
     * Turns a missing class into an Error so static initializers can call it.
     */
    static java.lang.Class classForName (java.lang.String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
