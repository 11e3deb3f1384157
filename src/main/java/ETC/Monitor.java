/*
 * An agent with a one-state FSM. A DesiredCurrent input is declared to produce a Status output,
 * and ActualCurrent and RegulationMode inputs each end with a completion. The constructor builds
 * the three transitions by slot and a four-entry interface list: three read-only inputs and Status
 * as the one write-only output. processStateChangedEvent sends each payload to a typed handler.
 * All handlers are empty, so nothing is computed or sent from here.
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

public class Monitor extends ApplicationAgentBase implements Imageful{

  public Monitor(){

  // Loads monitor.png from the classpath through the system class loader.
  this.setImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("diva/resource/monitor.png")));

  this.fsm = new AppAgentFSM(1, this);



  // Slot 0: a DesiredCurrent in state 0 is declared to emit a Status. This is the agent's only
  // data output, and it matches the write-only interface1.
  Transition t0 = new Transition();
      t0.trigger = new DesiredCurrent();
        t0.triggerInstanceName = "";
        t0.triggerMessageType = 0;
        t0.triggerInternal = false;
        t0.triggerGroupMsg = false;
        t0.state = 0;
        t0.event = new Status();
        t0.eventInstanceName = "";
        t0.eventMessageType = 0;
        t0.eventMessageSize = 0;
        t0.costSeconds = 0;
        t0.costNanos = 0;
  this.fsm.setTransitionAt(0, t0);

// Slot 1: an ActualCurrent input ends in a completion.
Transition t1 = new Transition();
      t1.trigger = new ActualCurrent();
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

// Slot 2: a RegulationMode input ends in a completion.
Transition t2 = new Transition();
      t2.trigger = new RegulationMode();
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



  // DesiredCurrent, ActualCurrent and RegulationMode are input only, and Status is output only.
  DesiredCurrent interface0 = new DesiredCurrent();
  interface0.setRead(true);
  interface0.setWrite(false);
  Status interface1 = new Status();
  interface1.setRead(false);
  interface1.setWrite(true);
  ActualCurrent interface2 = new ActualCurrent();
  interface2.setRead(true);
  interface2.setWrite(false);
  RegulationMode interface3 = new RegulationMode();
  interface3.setRead(true);
  interface3.setWrite(false);
  // The array stores the interfaces in reverse order of creation, with RegulationMode at index 0
  // and DesiredCurrent at index 3.
  Interface[] implementedInterfaces = new Interface[4];
  implementedInterfaces[0] = interface3;
  implementedInterfaces[1] = interface2;
  implementedInterfaces[2] = interface1;
  implementedInterfaces[3] = interface0;

  this.implementedInterfaces = implementedInterfaces;

  }

  public void doRegulationMode(RegulationMode _regulationmode){

  }

  public void doActualCurrent(ActualCurrent _actualcurrent){

  }

  public void doDesiredCurrent(DesiredCurrent _desiredcurrent){

  }

  /**
   * No transition here is triggered by a tick, and TickInterface is not in the interface list.
   * This handler is reached only if the framework delivers a tick anyway.
   */
  public void doTickInterface(TickInterface _tickinterface){

  }


  /**
   * Checks RegulationMode, ActualCurrent, DesiredCurrent, then TickInterface, and only the first
   * match runs. Other payloads fall through, and the result is always null.
   */
  public Interface processStateChangedEvent(StateChangedEvent e){



	if(e.state instanceof RegulationMode)
			doRegulationMode((RegulationMode) e.state);

	else if(e.state instanceof ActualCurrent)
			doActualCurrent((ActualCurrent) e.state);

	else if(e.state instanceof DesiredCurrent)
			doDesiredCurrent((DesiredCurrent) e.state);

	else if(e.state instanceof TickInterface)
			doTickInterface((TickInterface) e.state);
	
	
	return null;
  }
}
