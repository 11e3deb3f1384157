/*
 * Coupler that clears its scoped flag when constructed.
 */
package mellerix;

public class Role extends Coupler {
    public Role()  {
        setScopedCoupler(false);
    }
}
