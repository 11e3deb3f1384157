/*
 * A counting semaphore: down blocks while the count is zero and then takes one; up adds one and
 * wakes waiters only when the count rises to 1.
 */
package mellerix;

import java.io.Serializable;

public class Semaphore implements Serializable {
	int initialValue;

	public Semaphore(int iv) {
		initialValue = iv;
	}
	
	public synchronized void up() { 
		initialValue++;
		if (initialValue == 1) {
			notifyAll();
		}
	}
	
	synchronized public void down() {
		while (initialValue == 0) {
			try { 
				wait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		initialValue--;
	}
}
