/* Stand-in for a platform model element of the component platform (not served by any registry): a coupler with the settings that the OEP configuration export reads. */
package Boeing;

public class Persistence extends mellerix.Coupler {
    protected int regionID = 0;

    public int getRegionID() {
        return regionID;
    }

    public void setRegionID(int regionID) {
        this.regionID = regionID;
    }

    protected String saveMethodType = "";

    public String getSaveMethodType() {
        return saveMethodType;
    }

    public void setSaveMethodType(String saveMethodType) {
        this.saveMethodType = saveMethodType;
    }

    protected boolean classified = false;

    public boolean getClassified() {
        return classified;
    }

    public void setClassified(boolean classified) {
        this.classified = classified;
    }

    protected boolean trackDirtyness = false;

    public boolean getTrackDirtyness() {
        return trackDirtyness;
    }

    public void setTrackDirtyness(boolean trackDirtyness) {
        this.trackDirtyness = trackDirtyness;
    }

    protected boolean saveOrFilter = false;

    public boolean getSaveOrFilter() {
        return saveOrFilter;
    }

    public void setSaveOrFilter(boolean saveOrFilter) {
        this.saveOrFilter = saveOrFilter;
    }

    protected int saveRate = 0;

    public int getSaveRate() {
        return saveRate;
    }

    public void setSaveRate(int saveRate) {
        this.saveRate = saveRate;
    }

    protected long filterTime = 0;

    public long getFilterTime() {
        return filterTime;
    }

    public void setFilterTime(long filterTime) {
        this.filterTime = filterTime;
    }

    protected boolean doubleBuffered = false;

    public boolean getDoubleBuffered() {
        return doubleBuffered;
    }

    public void setDoubleBuffered(boolean doubleBuffered) {
        this.doubleBuffered = doubleBuffered;
    }

}
