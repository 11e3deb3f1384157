package WelroVia;

import mellerix.ApplicationAgentBase;
import mellerix.Coupler;
import mellerix.Interface;
import mellerix.MergingStateManager;
import mellerix.Port;
import mellerix.ProtocolAgentBase;
import mellerix.StateManagerBase;
import mellerix.StateMgr;

/**
 * Runs the examples until stopped. Each agent's interface goes into a port with a state manager
 * and an in-memory protocol agent, and the ports of one example share a coupler:
 * a periodic sensor feeding a monitor through SimpleStateMgr, a hand-over, and a periodic
 * monitor asking a passive sensor for readings (GetSensorData). The merging monitor gets the
 * readings of two sensors merged into one ComposedExInterface by a MergingStateManager.
 */
public class WelroViaExamples {

   /**
    * The interface is bound to its agent before it is added to the port. Then the state manager
    * and a new ProtocolAgentBase are added, so no two ports built here share a protocol agent.
    */
   static Port port(ApplicationAgentBase agent, Interface i, StateMgr sm) {
      Port p = new Port();
      i.setApplicationAgent(agent);
      p.add(i);
      p.add(sm);
      p.add(new ProtocolAgentBase());
      return p;
   }

   /**
    * A period of 1 second and 0 nanoseconds makes the agent fire once a second. The same agent is
    * returned, which lets main cast it back to its own type.
    */
   static ApplicationAgentBase periodic(ApplicationAgentBase agent) {
      agent.setPeriodic(true);
      agent.setPeriodSeconds(1);
      agent.setPeriodNanos(0);
      return agent;
   }

   public static void main(String[] args) {
      // periodic sensor -> monitor, through SimpleStateMgr
      SimpleSensorBase sensor = (SimpleSensorBase) periodic(new SimpleSensorBase());
      SimpleMonitorBase monitor = new SimpleMonitorBase();
      Coupler direct = new Coupler();
      // Each port carries interface 0 of its agent. Only the sensor side uses SimpleStateMgr; the
      // monitor side uses StateManagerBase.
      direct.add(port(sensor, sensor.getInterfaces()[0], new SimpleStateMgr()));
      direct.add(port(monitor, monitor.getInterfaces()[0], new StateManagerBase()));

      // sensor -> hand-over (ExInterface in, ExInterface2 out) -> monitor of ExInterface2
      SimpleSensorBase handoverSensor = (SimpleSensorBase) periodic(new SimpleSensorBase());
      SimpleHandoverBase handover = new SimpleHandoverBase();
      // Interface 0 of the hand-over is marked read and interface 1 write before wiring. Each gets
      // its own port on the same coupler as the sensor and monitor2.
      handover.getInterfaces()[0].setRead(true);
      handover.getInterfaces()[1].setWrite(true);
      SimpleMonitorBase2 monitor2 = new SimpleMonitorBase2();
      Coupler handing = new Coupler();
      handing.add(port(handoverSensor, handoverSensor.getInterfaces()[0], new StateManagerBase()));
      handing.add(port(handover, handover.getInterfaces()[0], new StateManagerBase()));
      handing.add(port(handover, handover.getInterfaces()[1], new StateManagerBase()));
      handing.add(port(monitor2, monitor2.getInterfaces()[0], new StateManagerBase()));

      // periodic monitor asks, passive sensor answers
      SimpleActiveMonitorBase asking = (SimpleActiveMonitorBase) periodic(new SimpleActiveMonitorBase());
      SimplePassiveSensorBase passive = new SimplePassiveSensorBase();
      Coupler request = new Coupler();
      // The asking monitor and the passive sensor both put interfaces 0 and 1 on the request
      // coupler, one port per interface.
      request.add(port(asking, asking.getInterfaces()[0], new StateManagerBase()));
      request.add(port(asking, asking.getInterfaces()[1], new StateManagerBase()));
      request.add(port(passive, passive.getInterfaces()[0], new StateManagerBase()));
      request.add(port(passive, passive.getInterfaces()[1], new StateManagerBase()));

      // two sensors -> MergingStateManager -> merging monitor
      SimpleSensorBase mergeSensor = (SimpleSensorBase) periodic(new SimpleSensorBase());
      SimpleSensorBase2 mergeSensor2 = (SimpleSensorBase2) periodic(new SimpleSensorBase2());
      SimpleMergingMonitor merging = new SimpleMergingMonitor();
      MergingStateManager merger = new MergingStateManager();
      // Index 2 is the merging monitor's composed interface. The merger holds it and notifies the
      // monitor, while each sensor's interface 0 notifies the merger, so here the monitor is wired
      // only to the merger.
      Interface composed = merging.getInterfaces()[2];
      merger.addInterface(composed);
      merger.addStateChangedListener(merging, composed);
      mergeSensor.addStateChangedListener(merger, mergeSensor.getInterfaces()[0]);
      mergeSensor2.addStateChangedListener(merger, mergeSensor2.getInterfaces()[0]);

      // The three coupled examples start through their couplers. The merge example has no coupler,
      // so its monitor and two sensors are started one by one.
      direct.start();
      handing.start();
      request.start();
      merging.start();
      mergeSensor.start();
      mergeSensor2.start();
   }
}
