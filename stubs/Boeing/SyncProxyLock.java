/* Stand-in for a platform model element of the component platform (not served by any registry): a lock coupler like SimpleLock, for a synchronization proxy. */
package Boeing;

public class SyncProxyLock extends SimpleLock {
}
