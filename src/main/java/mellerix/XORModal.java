package mellerix;

/**
 * 
 * Specialized Modal class that toggles between modes 
 * based on the received event
 *
 */
public class XORModal extends Modal
{
  /**
   * 
   * Constructor for XORModal.
   */
  public XORModal() {
    super();
  }
  
  public Interface processStateChangedEvent(StateChangedEvent sce)
  {
    // A non-controller takes the activate flag when the event's mode matches its own, and turns
    // off when another mode activates.
    if (sce.state instanceof ModalActivationEvent)
    {
      if (!modeController)
      {
        ModalActivationEvent mae = (ModalActivationEvent)sce.state;
        if (mae.mode == mode)
          setActive(mae.activate);
        else if (mae.activate == true) setActive(!mae.activate);        
        return null;
      }
      // A mode controller leaves activation events to the superclass.
      return super.processStateChangedEvent(sce);
    }

    return super.processStateChangedEvent(sce);
  }
}
