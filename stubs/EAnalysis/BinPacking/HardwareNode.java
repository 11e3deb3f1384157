/* Stand-in for the EAnalysis bin-packing library (not served by any registry): the called members only. */
package EAnalysis.BinPacking;

/** A processor or link: how many cycles (bytes for a network) it handles per second. */
public class HardwareNode {
    public long cyclesPerSecond;
}
