/* Stand-in for the EAnalysis bin-packing library (not served by any registry): the called members only. */
package EAnalysis.BinPacking;

/**
 * A periodic task (a message, on a network) with a fixed priority: a larger number is a higher
 * priority. Times are in nanoseconds, the cost in cycles of its hardware node.
 */
public class FixedPrioritySoftwareNode {
    public int priority;
    public long cycles;
    public long periodNanos;
    public long deadlineNanos;
    public String name;
    long completionTime = -1;

    public FixedPrioritySoftwareNode(int priority, long cycles, long periodNanos, long deadlineNanos, String name) {
        this.priority = priority;
        this.cycles = cycles;
        this.periodNanos = periodNanos;
        this.deadlineNanos = deadlineNanos;
        this.name = name;
    }

    /** The worst-case completion (response) time found by the last analysis, or -1 if none. */
    public long getCompletionTime() {
        return completionTime;
    }
}
