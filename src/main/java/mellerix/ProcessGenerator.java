package mellerix;

/** A pluggable unit for generating different program code from a single deployment map */

public interface ProcessGenerator {

    /**
     * Called per Process together with its ProcessEntry, after initGenerator has received the
     * whole system.
     */
    public void generateProgram(MultiLangGenerator mlg, String path, int pp, ProcessEntry pe, Process p);

    public void assignProcess(Process p, int number);

    public void initGenerator(CouplerSystem top, boolean af, String platform);

}
