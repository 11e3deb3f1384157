/*
 * Non-composite coupler that starts collapsed and then draws as a 20 by 20 rounded square; its 300
 * by 50 normal shape is static and shared.
 */
package mellerix;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

public class CouplerConnector
		extends Coupler implements Shapeful {

	public boolean isComposite() {
		return false;
	}

	public CouplerConnector() {
		super();
		setCollapsed(true);
	}

	static transient Shape
		_normalShape = new RoundRectangle2D.Double(0, 0, 300, 50, 10, 10),
		_collapsedShape = new RoundRectangle2D.Double(0, 0, 20, 20, 7, 7);

	public Shape getNormalShape() {
		return _normalShape;
	}

	public Shape getCollapsedShape() {
		return _collapsedShape;
	}

	public Shape getClosedShape() {
		return _normalShape;
	}

}
