/*
 * Test agent that writes a counter in a TestEvent each time it processes an event.
 */
package mellerix;

public class TestSource extends ApplicationAgentBase {

	TestEvent interfaze = new TestEvent();
	
	public TestSource() { 				
		waitForInput = false;
		
		implementedInterfaces= new Interface[1];
		interfaze.setWrite(true);
		interfaze.setRead(false);
		implementedInterfaces[0] = interfaze;
		
				
	}
	
	int i = 0;
	/**
	 * Stores the count and then increments it, so sent values run 0, 1, 2; the same TestEvent
	 * object is reused for every dispatch.
	 */
	public Interface processStateChangedEvent(StateChangedEvent sce) {
		interfaze.x = i++;
		System.out.println("TestSource sending " + interfaze);
		dispatchStateChanged(interfaze);
		return null;
	}
}
