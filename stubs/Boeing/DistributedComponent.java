/* Stand-in for a platform model element of the component platform (not served by any registry): a coupler with the settings that the OEP configuration export reads. */
package Boeing;

public class DistributedComponent extends mellerix.Coupler {
    protected boolean replication = false;

    public boolean getReplication() {
        return replication;
    }

    public void setReplication(boolean replication) {
        this.replication = replication;
    }

    protected boolean dynamicReplication = false;

    public boolean getDynamicReplication() {
        return dynamicReplication;
    }

    public void setDynamicReplication(boolean dynamicReplication) {
        this.dynamicReplication = dynamicReplication;
    }

    protected boolean distributedWrite = false;

    public boolean getDistributedWrite() {
        return distributedWrite;
    }

    public void setDistributedWrite(boolean distributedWrite) {
        this.distributedWrite = distributedWrite;
    }

}
