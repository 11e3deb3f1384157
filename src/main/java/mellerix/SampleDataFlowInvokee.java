/*
 * Declares an agent that only reads two data parameters and groups both into one invocation port
 * keyed by the DataParameter1 class name.
 */
package mellerix;

public class SampleDataFlowInvokee extends DataFlowApplicationAgent {
	public SampleDataFlowInvokee() {
		super();
		
		DataParameter1 p1 = new DataParameter1();
		p1.setRead(true);
		p1.setWrite(false);
		
		DataParameter2 p2 = new DataParameter2();
		p2.setRead(true);
		p2.setWrite(false);
		
		implementedInterfaces = new Interface[] {p1, p2};
		
		compositePorts = new CompositePort[] {
			new InvocationPort(new Interface[] {p1, p2}, "mellerix.DataParameter1")
		};		
		
	}
}
