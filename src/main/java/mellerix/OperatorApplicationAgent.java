package mellerix;

import java.awt.Color;

/**
 * An ApplicationAgent that has ports with general interfaces that may server as operands or result of operations.
 * <br>Prior to propagating parameter values, a transformation is performed on the actual operands, and the result
 * is assigned to the result parameter.
 */


public class OperatorApplicationAgent extends ApplicationAgentBase
                                        implements Colorful {

	/**
	 * Shared by every instance; RGB 95,158,160.
	 */
	private	static Color	color=new Color(95,158,160);
	
	/**
	 * Returns a {@link Color} encoding of this AA for display purposes.
	 */

	public Color getColor() {
		return color;
		}

	/**
	 * String identifying the kind of operator.
	 */
	
	public String					sign="";

	/**
	 * Returns a String identifying the actual kind of operator.
	 */
	
	public String getSign() {
	
		return sign;
		}

	
	/**
	 * Starts with no system or implemented interfaces; the ports supply the operands and result.
	 */
	public OperatorApplicationAgent() {
		super();

		// Empty arrays rather than null, so callers can iterate without checks.
		sysInterfaces=new Interface[0];
		implementedInterfaces=new Interface[0];
		}
	}
