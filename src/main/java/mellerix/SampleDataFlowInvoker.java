/*
 * Declares an agent that only writes the two data parameters the invokee reads, with no ports.
 */
package mellerix;

public class SampleDataFlowInvoker extends DataFlowApplicationAgent {
	public SampleDataFlowInvoker() {
		super ();
		
		DataParameter1 p1 = new DataParameter1();
		DataParameter2 p2 = new DataParameter2();
			
		p1.setRead(false);
		p1.setWrite(true);
		
		p2.setRead(false);
		p2.setWrite(true);
		
		implementedInterfaces = new Interface[] {p1, p2};
	}
}
