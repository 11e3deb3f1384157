/*
 * Message type for a window up request; it adds nothing to Interface.
 */
package Bosch;

import mellerix.Interface;

	public class WindowUpRequest extends Interface {
}
