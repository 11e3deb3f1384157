/* Stand-in for a platform model element of the component platform (not served by any registry): a coupler with the settings that the OEP configuration export reads. */
package Boeing;

public class SimpleLock extends mellerix.Coupler {
    protected boolean internal = false;

    public boolean getInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    protected String lockType = "";

    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

}
