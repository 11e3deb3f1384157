/*
 * Encapsulator drawn as a rounded rectangle, 300 by 50 with corner arcs of 10 by default. The
 * width and height setters rebuild the normal shape, which the collapsed shape also returns. The
 * closed shape keeps its initial size.
 */
package mellerix;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

public class ControlEncapsulator
			extends Encapsulator {

	transient Shape
		normalShape = new RoundRectangle2D.Double(0, 0, 300, 50, 10, 10),
		closedShape = new RoundRectangle2D.Double(0, 0, 300, 50, 10, 10);

	public Shape getClosedShape() {
		return closedShape;
	}

	public Shape getNormalShape() {
		return normalShape;
	}

	public Shape getCollapsedShape() {
		return normalShape;
	}

	double height = 50;

	public void setHeight(double newHeight) {
		height = newHeight;
		normalShape = new RoundRectangle2D.Double(0, 0, width, height, 10, 10);
	}

	public double getHeight() {
		return height;
	}
	double width = 300;

	public void setWidth(double newWidth) {
		width = newWidth;
		normalShape = new RoundRectangle2D.Double(0, 0, width, height, 10, 10);
	}

	public double getWidth() {
		return width;
	}

}
