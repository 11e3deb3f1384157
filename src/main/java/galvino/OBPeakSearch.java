/*
 * Configures a dataflow agent under the function name "PeakSearch", all within its constructor. It
 * fills a state machine with three transitions and builds seven typed parameter descriptors, four
 * read-only and three write-only, and records all of them in implementedInterfaces. The four
 * readable descriptors are then grouped into the single invocation port. Reads and writes keep
 * separate ownIndex counters, 0 to 3 for reads and 0 to 2 for writes, while setOrder places each
 * descriptor in one shared sequence. The port's type string names the same class as transition 0's
 * trigger.
 */
package galvino;

import mellerix.AnyParameter;
import mellerix.AppAgentFSM;
import mellerix.CompositePort;
import mellerix.DataFlowApplicationAgent;
import mellerix.Interface;
import mellerix.InvocationPort;
import mellerix.Transition;
import mellerix.doubleParameter;
import mellerix.longParameter;

public class OBPeakSearch extends DataFlowApplicationAgent {
	public OBPeakSearch () {
		super();
		
		// Create FSM		
		fsm = new AppAgentFSM (1, this);
		Transition transition;
		
		// Transition 0 is the only one given a trigger, an AnyParameter. It is also the only one
		// with a nonzero cost. It belongs to state 0 and produces a longParameter event.
		transition = new Transition();
		transition.trigger = new AnyParameter();
		transition.triggerInstanceName = "";
		transition.triggerMessageType = 0;
		transition.triggerInternal = false;
		transition.triggerGroupMsg = false;
		transition.state = 0;
		transition.event = new longParameter();
		transition.eventInstanceName = "";
		transition.eventMessageType = 0;
		transition.eventMessageSize = 0;
		transition.costSeconds = 0;
		// The whole cost, 89451, is held in costNanos, and costSeconds stays 0.
		transition.costNanos = 89451;
		
		fsm.setTransitionAt(0, transition);
		
		// Transitions 1 and 2 assign no trigger, so that field keeps whatever a new Transition
		// holds. Both cost 0 and differ only in event type: AnyParameter at index 1 and
		// longParameter at index 2.
		transition = new Transition();
		transition.triggerInstanceName = "";
		transition.triggerMessageType = 0;
		transition.triggerInternal = false;
		transition.triggerGroupMsg = false;
		transition.state = 0;
		transition.event = new AnyParameter();
		transition.eventInstanceName = "";
		transition.eventMessageType = 0;
		transition.eventMessageSize = 0;
		transition.costSeconds = 0;
		transition.costNanos = 0;
		
		fsm.setTransitionAt(1, transition);
		
		transition = new Transition();
		transition.triggerInstanceName = "";
		transition.triggerMessageType = 0;
		transition.triggerInternal = false;
		transition.triggerGroupMsg = false;
		transition.state = 0;
		transition.event = new longParameter();
		transition.eventInstanceName = "";
		transition.eventMessageType = 0;
		transition.eventMessageSize = 0;
		transition.costSeconds = 0;
		transition.costNanos = 0;
		
		fsm.setTransitionAt(2, transition);
		
		setFunctionName("PeakSearch");
		setAllValid (true);
		doubleParameter tempinterface;
		
		// Read-only scalar inputs such as this double are not marked as pointers. Only the Any
		// read and the three writes set setPointer(true).
		tempinterface = new doubleParameter();
		tempinterface.setRead(true);
		tempinterface.setWrite(false);
		tempinterface.setDataType("double");
		tempinterface.setInitialValue("");
		tempinterface.setOrder(4);
		tempinterface.setOwnIndex(3);
		
		Interface i1 = tempinterface;
		
		longParameter tempinterface2;
		
		tempinterface2 = new longParameter();
		tempinterface2.setRead(true);
		tempinterface2.setWrite(false);
		tempinterface2.setDataType("long");
		tempinterface2.setInitialValue("");
		tempinterface2.setOrder(2);
		tempinterface2.setOwnIndex(1);
		
		Interface i2 = tempinterface2;
		
		doubleParameter tempinterface3;
		
		tempinterface3 = new doubleParameter();
		tempinterface3.setRead(true);
		tempinterface3.setWrite(false);
		tempinterface3.setDataType("double");
		tempinterface3.setInitialValue("");
		tempinterface3.setOrder(3);
		tempinterface3.setOwnIndex(2);
		
		Interface i3 = tempinterface3;
		
		AnyParameter tempinterface4;
		
		tempinterface4 = new AnyParameter();
		tempinterface4.setRead(true);
		tempinterface4.setWrite(false);
		tempinterface4.setDataType("Any");
		tempinterface4.setInitialValue("");
		tempinterface4.setOrder(0);
		tempinterface4.setRequireSize(true);
		// sizeIndex 1 equals the ownIndex of the long input i2. This order-0 descriptor is the
		// only one here that requires a size.
		tempinterface4.setSizeIndex(1);
		tempinterface4.setOwnIndex(0);
		tempinterface4.setPointer(true);
		
		Interface i4 = tempinterface4;
		
		longParameter tempinterface5;
		
		// The three write descriptors take orders 5, 6 and 7, which go to i5, i7 and i6 in that
		// sequence. Their ownIndex restarts at 0, so i4 and i5 share index 0.
		tempinterface5 = new longParameter();
		tempinterface5.setRead(false);
		tempinterface5.setWrite(true);
		tempinterface5.setDataType("long");
		tempinterface5.setInitialValue("");
		tempinterface5.setOrder(5);
		tempinterface5.setOwnIndex(0);
		tempinterface5.setPointer(true);
		
		Interface i5 = tempinterface5;
		
		AnyParameter tempinterface6;
		
		tempinterface6 = new AnyParameter();
		tempinterface6.setRead(false);
		tempinterface6.setWrite(true);
		tempinterface6.setDataType("Any");
		tempinterface6.setInitialValue("");
		tempinterface6.setOrder(7);
		tempinterface6.setOwnIndex(2);
		tempinterface6.setPointer(true);
		
		Interface i6 = tempinterface6;
		
		longParameter tempinterface7;
		
		tempinterface7 = new longParameter();
		tempinterface7.setRead(false);
		tempinterface7.setWrite(true);
		tempinterface7.setDataType("long");
		tempinterface7.setInitialValue("");
		tempinterface7.setOrder(6);
		tempinterface7.setOwnIndex(1);
		tempinterface7.setPointer(true);
		
		Interface i7 = tempinterface7;
		
		// This array holds every descriptor, reads and writes, in a sequence that follows neither
		// declaration nor setOrder.
		implementedInterfaces = new Interface[] {
								i1, i2, i3, i5, i6, i7, i4};
								
		// The port receives only the read descriptors i1 to i4, listed by variable rather than by
		// setOrder.
		InvocationPort p0 = new InvocationPort(new Interface[] {i1, i2, i3, i4}, "mellerix.AnyParameter");
		compositePorts = new CompositePort[] {p0};
	}
}
