package mellerix;

public class TickInterface extends ControlInterface {

	public TickInterface() {
		super();
		setRead(true);
		setWrite(false);
	}
	
	protected static int nextPathNumber = 1;
			
	int pathNumber = -1;
	
	/**
	 * Returns the path number, assigning the next free one on first use.
	 */
	public int getPathNumber() {		
		// -1 marks an unassigned number; numbers are shared by all instances and start at 1.
		if (pathNumber == -1) {
			pathNumber = nextPathNumber++;			
		}
		return pathNumber;
	}	
	
	
	/**
	 * @param pathNumber
	 */
	public void setPathNumber(int pathNumber) {
		// Setting -1 makes the next getPathNumber call assign a fresh number.
		this.pathNumber = pathNumber;
	}
}
