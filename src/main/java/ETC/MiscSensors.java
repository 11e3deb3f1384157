/*
 * A simulated sensor agent. On each tick it flips a user-mode flag, steps a current reading, and
 * sends both values. Two fields keep that state between ticks, so each tick builds on the last.
 * Its FSM declares a tick-triggered ActualCurrent output and a UserMode output, and both
 * interfaces are write-only. Among the agents shown, this is the only one whose handler calls
 * send.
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

public class MiscSensors extends ApplicationAgentBase implements Imageful{

  /**
   * These instances live for the agent's lifetime and are reused on every tick, so values carry
   * over from one call to the next.
   */
  ActualCurrent mylocalActualCurrent = new ActualCurrent();
UserMode mylocalUserMode = new UserMode();

  public MiscSensors(){

  this.setImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("diva/resource/sensor.png")));

  this.fsm = new AppAgentFSM(1, this);



  // Slot 0: each tick in state 0 is declared to emit an ActualCurrent, which is what
  // doTickInterface sends.
  Transition t0 = new Transition();
      t0.trigger = new TickInterface();
        t0.triggerInstanceName = "";
        t0.triggerMessageType = 0;
        t0.triggerInternal = false;
        t0.triggerGroupMsg = false;
        t0.state = 0;
        t0.event = new ActualCurrent();
        t0.eventInstanceName = "";
        t0.eventMessageType = 0;
        t0.eventMessageSize = 0;
        t0.costSeconds = 0;
        t0.costNanos = 0;
  this.fsm.setTransitionAt(0, t0);

// Slot 1 assigns no trigger and leaves it at the Transition default. It declares UserMode as the
// emitted event.
Transition t1 = new Transition();
        t1.triggerInstanceName = "";
        t1.triggerMessageType = 0;
        t1.triggerInternal = false;
        t1.triggerGroupMsg = false;
        t1.state = 0;
        t1.event = new UserMode();
        t1.eventInstanceName = "";
        t1.eventMessageType = 0;
        t1.eventMessageSize = 0;
        t1.costSeconds = 0;
        t1.costNanos = 0;
  this.fsm.setTransitionAt(1, t1);



  // Both interfaces are write-only, so this agent declares no inputs. The array holds UserMode
  // first, then ActualCurrent.
  ActualCurrent interface0 = new ActualCurrent();
  interface0.setRead(false);
  interface0.setWrite(true);
  UserMode interface1 = new UserMode();
  interface1.setRead(false);
  interface1.setWrite(true);
  Interface[] implementedInterfaces = new Interface[2];
  implementedInterfaces[0] = interface1;
  implementedInterfaces[1] = interface0;

  this.implementedInterfaces = implementedInterfaces;

  }


  public void doTickInterface(TickInterface _tickinterface){

  // Toggle the user mode and ramp the simulated current from 0.0 up to 5.0, then wrap
  mylocalUserMode.userMode = 1 - mylocalUserMode.userMode;
// Adds 0.1 while the reading is below 5.0 and otherwise resets it to 0.0. The sequence runs 0.0,
// 0.1, 0.2 and so on up to about 5.0, then back to 0.0. Repeated 0.1 additions carry binary
// rounding error, so whether the value at the top lands just under or just over 5.0 decides if one
// extra step happens before the reset.
mylocalActualCurrent.actualCurrent = ((mylocalActualCurrent.actualCurrent < 5.0) ? mylocalActualCurrent.actualCurrent + 0.1 : 0.0);
// UserMode is sent before ActualCurrent on every tick.
this.send(mylocalUserMode);
this.send(mylocalActualCurrent);

  }


  /**
   * Only TickInterface payloads are handled; anything else is ignored, and the method returns
   * null.
   */
  public Interface processStateChangedEvent(StateChangedEvent e){

	if(e.state instanceof TickInterface)
			doTickInterface((TickInterface) e.state);

	
	
	return null;
  }
}
