/*
 * A servo-control agent with a one-state FSM. A RegulationMode input is declared to emit a
 * DesiredCurrent, and ThrottlePosition and DesiredThrottlePosition inputs each end with a
 * completion. The constructor fills three transition slots and a four-entry interface list, with
 * DesiredCurrent as the only write-only entry. Events are sent to typed handlers by payload type.
 * Each handler is empty, so none of these inputs changes state or produces output here.
 */
package ETC;

import mellerix.AppAgentFSM;
import mellerix.ApplicationAgentBase;
import mellerix.CompletionInterface;
import mellerix.Imageful;
import mellerix.Interface;
import mellerix.StateChangedEvent;
import mellerix.Transition;

import java.awt.Toolkit;

public class ServoControl extends ApplicationAgentBase implements Imageful{

  public ServoControl(){

  // Loads servo_control.png from the classpath through the system class loader.
  this.setImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("diva/resource/servo_control.png")));

  this.fsm = new AppAgentFSM(1, this);



  // Slot 0: a RegulationMode in state 0 is declared to emit a DesiredCurrent, which ties this
  // agent between the regulation-mode producer and the current consumer.
  Transition t0 = new Transition();
      t0.trigger = new RegulationMode();
        t0.triggerInstanceName = "";
        t0.triggerMessageType = 0;
        t0.triggerInternal = false;
        t0.triggerGroupMsg = false;
        t0.state = 0;
        t0.event = new DesiredCurrent();
        t0.eventInstanceName = "";
        t0.eventMessageType = 0;
        t0.eventMessageSize = 0;
        t0.costSeconds = 0;
        t0.costNanos = 0;
  this.fsm.setTransitionAt(0, t0);

// Slot 1: a ThrottlePosition input ends in a completion and emits no data.
Transition t1 = new Transition();
      t1.trigger = new ThrottlePosition();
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

// Slot 2: a DesiredThrottlePosition input also ends in a completion.
Transition t2 = new Transition();
      t2.trigger = new DesiredThrottlePosition();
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



  // RegulationMode, ThrottlePosition and DesiredThrottlePosition are input only, and
  // DesiredCurrent is output only, matching slot 0.
  RegulationMode interface0 = new RegulationMode();
  interface0.setRead(true);
  interface0.setWrite(false);
  DesiredCurrent interface1 = new DesiredCurrent();
  interface1.setRead(false);
  interface1.setWrite(true);
  ThrottlePosition interface2 = new ThrottlePosition();
  interface2.setRead(true);
  interface2.setWrite(false);
  DesiredThrottlePosition interface3 = new DesiredThrottlePosition();
  interface3.setRead(true);
  interface3.setWrite(false);
  // The array stores the interfaces in reverse order of creation: DesiredThrottlePosition,
  // ThrottlePosition, DesiredCurrent, RegulationMode.
  Interface[] implementedInterfaces = new Interface[4];
  implementedInterfaces[0] = interface3;
  implementedInterfaces[1] = interface2;
  implementedInterfaces[2] = interface1;
  implementedInterfaces[3] = interface0;

  this.implementedInterfaces = implementedInterfaces;

  }

  public void doDesiredThrottlePosition(DesiredThrottlePosition _desiredthrottleposition){

  }

  public void doThrottlePosition(ThrottlePosition _throttleposition){

  }

  public void doRegulationMode(RegulationMode _regulationmode){

  }


  /**
   * Checks DesiredThrottlePosition, then ThrottlePosition, then RegulationMode. No TickInterface
   * branch exists, so ticks are ignored, and null is always returned.
   */
  public Interface processStateChangedEvent(StateChangedEvent e){



	if(e.state instanceof DesiredThrottlePosition)
			doDesiredThrottlePosition((DesiredThrottlePosition) e.state);

	else if(e.state instanceof ThrottlePosition)
			doThrottlePosition((ThrottlePosition) e.state);

	else if(e.state instanceof RegulationMode)
			doRegulationMode((RegulationMode) e.state);
	
	
	return null;
  }
}
