/*
 * Bean info that serves the same GIF for both 32x32 and 16x16 colour icons, and null for every
 * other kind.
 */
package mellerix;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class CouplerBeanInfo extends SimpleBeanInfo {

	public Image getIcon(int iconKind) {
		if (iconKind == java.beans.BeanInfo.ICON_COLOR_32x32) {
			return (loadImage("connec.gif"));
		} else if (iconKind == java.beans.BeanInfo.ICON_COLOR_16x16){
			return (loadImage("connec.gif"));
		} else {
			return null;
		}
	}
}
