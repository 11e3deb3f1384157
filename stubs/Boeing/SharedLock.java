/* Stand-in for a platform model element of the component platform (not served by any registry): a coupler that the OEP configuration export recognises by its type. */
package Boeing;

public class SharedLock extends mellerix.Coupler {
}
