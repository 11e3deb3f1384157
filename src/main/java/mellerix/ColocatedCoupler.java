/*
 * Coupler subtype that adds no behaviour to Coupler.
 */
package mellerix;

public class ColocatedCoupler extends Coupler {

}
