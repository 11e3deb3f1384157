/* Stand-in for a platform model element of the component platform (not served by any registry): a coupler with the settings that the OEP configuration export reads. */
package Boeing;

public class SyncProxy extends mellerix.Coupler {
    protected int updateRate = 0;

    public int getUpdateRate() {
        return updateRate;
    }

    public void setUpdateRate(int updateRate) {
        this.updateRate = updateRate;
    }

}
