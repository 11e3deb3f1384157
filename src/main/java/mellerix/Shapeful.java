/*
 * Supplies an AWT shape for each of three display states: normal, collapsed and closed.
 */
package mellerix;

import java.awt.Shape;

public interface Shapeful {

	public Shape getNormalShape();
	public Shape getCollapsedShape();
	public Shape getClosedShape();

}
