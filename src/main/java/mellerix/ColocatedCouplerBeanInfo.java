/*
 * Bean info for ColocatedCoupler that prints each icon request to standard output. It returns a
 * GIF for the 32x32 colour icon, an ICO file for 16x16 colour, and null for all other kinds.
 */
package mellerix;

import java.awt.Image;

public class ColocatedCouplerBeanInfo extends CouplerBeanInfo {

	public Image getIcon(int iconKind) {
		if (iconKind == java.beans.BeanInfo.ICON_COLOR_32x32) {
			System.out.println("BeanInfo: asking for color 32x32 icon");
			return (loadImage("connec.gif"));
		} else if (iconKind == java.beans.BeanInfo.ICON_COLOR_16x16){
			System.out.println("BeanInfo: asking for color 16x16 icon");
			return (loadImage("coupler.ico"));
		} else {
			System.out.println("BeanInfo: don't have that icon");
			return null;
		}
	}
}
