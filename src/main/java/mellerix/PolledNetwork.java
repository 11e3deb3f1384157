package mellerix;

import EAnalysis.BinPacking.FixedPriorityPollingScheduler;
import EAnalysis.BinPacking.FixedPrioritySoftwareNode;
import EAnalysis.BinPacking.HardwareNode;

import diva.graph.basic.BasicNode;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

/**
  A PolledNetwork is a connector in which thread polling is used rather than
   interrupts to schedule the sending and receiving of messages.  It requires the system bandwidth
  to be specified in order to schedule the application threads that send and receive messages over the network.
  
 */
public class PolledNetwork extends CouplerDeploymentConnector implements Shapeful, Scheduled, Colorful {
   
	/**
	This component may only be placed within a DeploymentDimension.
	*/
	public static transient Class dimensionClass = PolledNetwork.deploymentDimensionClass != null ? PolledNetwork.deploymentDimensionClass : (PolledNetwork.deploymentDimensionClass = PolledNetwork.classForName("timeweaver.dimensions.DeploymentDimension"));
	
	/**
	 * Both outlines are shared by every instance. The normal one is 300 by 50 and the collapsed
	 * one is 100 by 15, with rounded corners.
	 */
	static transient Shape normalShape = new RoundRectangle2D.Double(0.0,0.0,300.0,50.0,10.0,10.0);
	static transient Shape collapsedShape = new RoundRectangle2D.Double(0.0,0.0,100.0,15.0,5.0,5.0);
	private Color color = Color.lightGray;
	public Color getColor() { return color; }
	public boolean isComposite() { return false; }
	public Shape getNormalShape() { return normalShape; }
	public Shape getCollapsedShape() { return collapsedShape; }
	public Shape getClosedShape() { return normalShape; }	

	/**
	 * isSchedulable uses this as the hardware node's cycles per second. It stays 0 until set.
	 */
	protected long bandwidth = 0;
	public void setBandwidth(long bandwidth) { this.bandwidth = bandwidth; }
	public long getBandwidth() { return bandwidth; }
	
	 protected float delay = 0;
	 public void setDelay(float delay) { this.delay = delay; }
	 public float getDelay() { return delay; }
	 
	 /**
	  * Passed unchanged to the polling scheduler as its per-task polling cost.
	  */
	 long pollingTimePerTaskNanos = 0;
	 /** How much time is spent polling per polling task. */
	 public void setPollingTimePerTaskNanos(long pollingTimePerTaskNanos) { this.pollingTimePerTaskNanos = pollingTimePerTaskNanos; }
	 public long getPollingTimePerTaskNanos() { return pollingTimePerTaskNanos; }

	/**
	 * Declared without an initializer, so the value cached by the dimensionClass initializer above
	 * is not reset to null.
	 */
	static Class deploymentDimensionClass;
	   
	/**
	 * Not scoped, no typed channels, and it traces intersecting interfaces, which isSchedulable
	 * reads. It starts collapsed.
	 */
	public PolledNetwork() {
	    super();
		scopedCoupler = false;
		buildTypedChannels = false;
		traceIntersectingInterfaces = true;
		setCollapsed(true);
	}

	/**
	  Each writing port that intersects this connector is given the period and priority
	  of the input port that triggers it in its application agent's state machine.
	  This information, plus the system parameters (bandwidth, polling time per task)
	  are used to determine if the system application threads are schedulable.
	  The connector is colored red if they are not.
	*/
	public boolean isSchedulable() {
		// Holds each distinct parent of a writing protocol agent that meets an intersecting
		// interface. These are the outgoing ports to schedule.
		Vector ports = new Vector();
		Vector ifs = getInternalProtocolAgents(null);
		for (int i=0;i < intersectingInterfaces.size(); i++) {
			Interface intersectingInterface = (Interface)intersectingInterfaces.get(i);
			for (int j=0;j < ifs.size(); j++) {
				ProtocolAgent ifAgent = (ProtocolAgent)ifs.get(j);
				//we've found an interface that intersects or is connected to the connector interface.  Is it an outgoing port?
				if (((ifAgent.getInterface().isConnectedTo(intersectingInterface)) ||
					(ifAgent.getInterface().equals(intersectingInterface))) &&
					 ifAgent.getInterface().getWrite()) {
					 // A port can match several intersecting interfaces. The contains check keeps
					 // it from being scheduled twice.
					 if (!ports.contains(ifAgent.getParent())) ports.add(ifAgent.getParent());
				}
			}
		}

		//for each outgoing port, ask the application agent hosting it what its transmission period and priority are

		for (int k = 0; k < ports.size(); k++) {
			Port port = (Port)ports.get(k);

			ApplicationAgentBase appAgent = (ApplicationAgentBase)((Port)port).getInterface().getApplicationAgent();
			
			//use the state machine hosted by the agent to determine the port's period and to validate what we've got so far.
			AppAgentFSM sm = (AppAgentFSM)appAgent.getFSM();
			int rows = sm.getRowCount();
			// A blank trigger cell inherits the trigger of the row above. If the first row is
			// blank, the trigger is the empty string.
			String currTrigger = "";
			boolean validTransition = false;
			boolean generatedByTrigger = false;
			for (int i = 0; i < rows; i++) {
				// Column 0 holds the trigger and column 2 the next state. A null cell here would
				// throw on trim().
				String trigger = (String)sm.getValueAt(i, 0);
				if (trigger.trim().length() == 0) { //no current trigger, continue using previous valid trigger
					trigger = currTrigger; //continue using current valid trigger
				}
				currTrigger = trigger; //save the valid trigger
				String nextState = (String)sm.getValueAt(i, 2);

				//if this transition generates the port passed in, then we set the period to the corresponding trigger's period.
				System.out.println("Checking port(" + port.getInterface() + ") against event(" + nextState + ") current trigger(" + trigger + ")");

				// Ports are matched by the class name of their interface. Only the first matching
				// row is used, because of the break below.
				if (port.getInterface().getClass().getName().equals(nextState)) {
					validTransition = true;
					//this transition generates the port we're computing the period for, so find it's corresponding trigger's period and set port to that period
					Vector appAgentPortVec = appAgent.getPorts();
					for (int j = 0; j < appAgentPortVec.size(); j++) {
						Port appAgentPort = (Port)appAgentPortVec.get(j);
						//if the port matches the current trigger, then set the port's period and priority to the trigger's
						if (appAgentPort.getInterface().getClass().getName().equals(trigger)) {
							generatedByTrigger = true;
							port.setPeriodSeconds(appAgentPort.getPeriodSeconds());
							port.setPeriodNanos(appAgentPort.getPeriodNanos());
							port.setPriority(appAgentPort.getPriority());
							// The first agent port whose interface class matches the trigger
							// supplies the period and priority.
							break;
						} 
					}
					break;
				}
			}
			// These checks only print. The port keeps whatever period and priority it had before
			// and is still scheduled.
			if (!validTransition) {
				System.out.println("Could not find the transition for port(" + port.getInterface() + ")");
			}

			if (!generatedByTrigger) {
				System.out.println("Could not find the triggering inport for outport(" + port.getInterface() + ")");
			}
		}
		
		
		/**
		  Once we've retrieved the periods and message sizes of each outgoing port, the messages are
		  scheduled/prioritized by the FixedPriorityPollingScheduler.
		*/
		
		FixedPriorityPollingScheduler scheduler = new FixedPriorityPollingScheduler();
		scheduler.setPollingTimePerTask(pollingTimePerTaskNanos);

		HardwareNode hardwareNode = new HardwareNode();
		hardwareNode.cyclesPerSecond = bandwidth;

		scheduler.setHardwareNode(hardwareNode);
		//now pass in the fixedprioritysoftwarenodes that represent the messages of the outgoing ports
		boolean schedulable = true;
		for (int i=0; i<ports.size(); i++) {
			Port port = (Port)ports.get(i);
			
			// The period in nanoseconds is seconds * 1e9 + nanos. For example, 2 s and 500000000
			// ns give 2500000000. The same value is passed twice. The priority string must parse
			// as an int, or NumberFormatException is thrown. The ":" + index suffix makes node
			// names distinct.
			FixedPrioritySoftwareNode fpsn = new FixedPrioritySoftwareNode(Integer.parseInt(port.getPriority()), port.getMessageSize(), ((port.getPeriodSeconds() * 1000000000L) + port.getPeriodNanos()),
			 ((port.getPeriodSeconds() * 1000000000L) + port.getPeriodNanos()), port.getInterface().toString() + ":" + Integer.toString(i));
			 System.out.println("Adding message: port(" + port.getInterface() + ") priority(" + port.getPriority() + ") msg size(" + port.getMessageSize() + ") period seconds(" + port.getPeriodSeconds() + ") nanos(" + port.getPeriodNanos() + ")");
			if (scheduler.addIfFeasible(fpsn)) {
			} else {
				// Any rejected message makes the result false. The loop still runs to the end so
				// every port gets its node.
				schedulable = false && schedulable;
			}
			// Lets Port.getCompletionTimeNanos read the completion time from this scheduler node.
			port.setScheduledObject(fpsn);
		}

		// The color is set before the graphic update so the redraw shows red when unschedulable.
		color = schedulable ? Color.lightGray : Color.red;
		((BasicNode)getGraphicWrapper(getOwnerDimension())).update();

		return schedulable;
	}

	/**
	 * Turns the checked exception into an Error so it can be used inside a static field
	 * initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
