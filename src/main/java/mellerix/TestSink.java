/*
 * Test agent that reads TestEvent input, prints each received state along with its name, and sends
 * nothing back.
 */
package mellerix;

public class TestSink extends ApplicationAgentBase {

	protected Interface[] implementedInterfaces;
	public Interface[] getInterfaces() {return implementedInterfaces;}
	
	/**
	 * waitForInput true and a single read-only TestEvent interface make this agent a pure
	 * consumer.
	 */
	public TestSink() {
		waitForInput = true;
		
		implementedInterfaces = new Interface[1];
		implementedInterfaces[0] = new TestEvent();
		implementedInterfaces[0].setWrite(false);
		implementedInterfaces[0].setRead(true);			
	}

	public Interface processStateChangedEvent(StateChangedEvent sce) {
		System.out.println("TestSink name(" + name + ") received(" + sce.state + ")");
		return null;
	}
}
