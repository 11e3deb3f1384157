/*
 * Contract for objects that report a display colour.
 */
package mellerix;

import java.awt.Color;

public interface Colorful {
	Color getColor();
}
