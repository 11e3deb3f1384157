/*
 * An agent with a one-state FSM. On each tick it declares a RegulationMode output, and it accepts
 * UserMode and Status as inputs that end with a completion. The constructor builds three
 * transitions by index and a matching list of interfaces with read/write flags. Incoming events
 * reach processStateChangedEvent, which picks a handler by the runtime type of the payload. All
 * handlers are empty, so the agent has no behaviour beyond the declared table.
 */
package ETC;

import mellerix.AppAgentFSM;
import mellerix.ApplicationAgentBase;
import mellerix.CompletionInterface;
import mellerix.Imageful;
import mellerix.Interface;
import mellerix.StateChangedEvent;
import mellerix.TickInterface;
import mellerix.Transition;

import java.awt.Toolkit;

public class Manager extends ApplicationAgentBase implements Imageful{

  public Manager(){

  // The icon is resolved through the system class loader from the classpath path
  // diva/resource/manager.png.
  this.setImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("diva/resource/manager.png")));

  // One state, so every transition below uses state 0. The transitions are stored by slot index 0
  // to 2.
  this.fsm = new AppAgentFSM(1, this);



  // Slot 0: a tick in state 0 is declared to emit a RegulationMode. This matches interface0 below,
  // which is write-only.
  Transition t0 = new Transition();
      t0.trigger = new TickInterface();
        t0.triggerInstanceName = "";
        t0.triggerMessageType = 0;
        t0.triggerInternal = false;
        t0.triggerGroupMsg = false;
        t0.state = 0;
        t0.event = new RegulationMode();
        t0.eventInstanceName = "";
        t0.eventMessageType = 0;
        t0.eventMessageSize = 0;
        t0.costSeconds = 0;
        t0.costNanos = 0;
  this.fsm.setTransitionAt(0, t0);

// Slot 1: an incoming UserMode ends in a completion and emits no data message.
Transition t1 = new Transition();
      t1.trigger = new UserMode();
        t1.triggerInstanceName = "";
        t1.triggerMessageType = 0;
        t1.triggerInternal = false;
        t1.triggerGroupMsg = false;
        t1.state = 0;
        t1.event = new CompletionInterface();
        t1.eventInstanceName = "";
        t1.eventMessageType = 0;
        t1.eventMessageSize = 0;
        t1.costSeconds = 0;
        t1.costNanos = 0;
  this.fsm.setTransitionAt(1, t1);

// Slot 2: an incoming Status also ends in a completion.
Transition t2 = new Transition();
      t2.trigger = new Status();
        t2.triggerInstanceName = "";
        t2.triggerMessageType = 0;
        t2.triggerInternal = false;
        t2.triggerGroupMsg = false;
        t2.state = 0;
        t2.event = new CompletionInterface();
        t2.eventInstanceName = "";
        t2.eventMessageType = 0;
        t2.eventMessageSize = 0;
        t2.costSeconds = 0;
        t2.costNanos = 0;
  this.fsm.setTransitionAt(2, t2);



  // The flags mirror the transitions: RegulationMode is output only, while UserMode and Status are
  // input only.
  RegulationMode interface0 = new RegulationMode();
  interface0.setRead(false);
  interface0.setWrite(true);
  UserMode interface1 = new UserMode();
  interface1.setRead(true);
  interface1.setWrite(false);
  Status interface2 = new Status();
  interface2.setRead(true);
  interface2.setWrite(false);
  // The array lists the interfaces in reverse order of creation: Status, UserMode, RegulationMode.
  Interface[] implementedInterfaces = new Interface[3];
  implementedInterfaces[0] = interface2;
  implementedInterfaces[1] = interface1;
  implementedInterfaces[2] = interface0;

  this.implementedInterfaces = implementedInterfaces;

  }

  public void doStatus(Status _status){

  }

  public void doUserMode(UserMode _usermode){

  }

  public void doTickInterface(TickInterface _tickinterface){

  }


  /**
   * Checks Status, then UserMode, then TickInterface; the first matching type picks the handler.
   * Any other payload type is ignored, and null is returned in every case.
   */
  public Interface processStateChangedEvent(StateChangedEvent e){



	if(e.state instanceof Status)
			doStatus((Status) e.state);

	else if(e.state instanceof UserMode)
			doUserMode((UserMode) e.state);

	else if(e.state instanceof TickInterface)
			doTickInterface((TickInterface) e.state);
	
	
	return null;
  }
}
