/*
 * A throttle-signal agent with a one-state FSM. Each tick is declared to emit a ThrottlePosition,
 * and a second slot declares DesiredThrottlePosition as an output. Both interfaces are write-only,
 * so the agent declares no inputs. processStateChangedEvent routes ticks to doTickInterface, which
 * is empty, so nothing is actually sent from this code.
 */
package ETC;

import mellerix.AppAgentFSM;
import mellerix.ApplicationAgentBase;
import mellerix.Imageful;
import mellerix.Interface;
import mellerix.StateChangedEvent;
import mellerix.TickInterface;
import mellerix.Transition;

import java.awt.Toolkit;

public class ThrottleSignals extends ApplicationAgentBase implements Imageful{

  public ThrottleSignals(){

  this.setImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("diva/resource/throttle.png")));

  this.fsm = new AppAgentFSM(1, this);



  // Slot 0: a tick in state 0 is declared to emit a ThrottlePosition.
  Transition t0 = new Transition();
      t0.trigger = new TickInterface();
        t0.triggerInstanceName = "";
        t0.triggerMessageType = 0;
        t0.triggerInternal = false;
        t0.triggerGroupMsg = false;
        t0.state = 0;
        t0.event = new ThrottlePosition();
        t0.eventInstanceName = "";
        t0.eventMessageType = 0;
        t0.eventMessageSize = 0;
        t0.costSeconds = 0;
        t0.costNanos = 0;
  this.fsm.setTransitionAt(0, t0);

// Slot 1 assigns no trigger and keeps the Transition default. It declares DesiredThrottlePosition
// as the emitted event.
Transition t1 = new Transition();
        t1.triggerInstanceName = "";
        t1.triggerMessageType = 0;
        t1.triggerInternal = false;
        t1.triggerGroupMsg = false;
        t1.state = 0;
        t1.event = new DesiredThrottlePosition();
        t1.eventInstanceName = "";
        t1.eventMessageType = 0;
        t1.eventMessageSize = 0;
        t1.costSeconds = 0;
        t1.costNanos = 0;
  this.fsm.setTransitionAt(1, t1);



  // Both outputs are write-only. The array lists DesiredThrottlePosition first, then
  // ThrottlePosition.
  ThrottlePosition interface0 = new ThrottlePosition();
  interface0.setRead(false);
  interface0.setWrite(true);
  DesiredThrottlePosition interface1 = new DesiredThrottlePosition();
  interface1.setRead(false);
  interface1.setWrite(true);
  Interface[] implementedInterfaces = new Interface[2];
  implementedInterfaces[0] = interface1;
  implementedInterfaces[1] = interface0;

  this.implementedInterfaces = implementedInterfaces;

  }


  /**
   * The body is empty, so neither declared output is produced.
   */
  public void doTickInterface(TickInterface _tickinterface){

  }


  /**
   * Only TickInterface payloads reach a handler; other types are ignored, and null is returned.
   */
  public Interface processStateChangedEvent(StateChangedEvent e){

	if(e.state instanceof TickInterface)
			doTickInterface((TickInterface) e.state);

	
	
	return null;
  }
}
