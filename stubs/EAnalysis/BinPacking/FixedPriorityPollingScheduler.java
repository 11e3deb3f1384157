/* Stand-in for the EAnalysis bin-packing library (not served by any registry): the called members only. */
package EAnalysis.BinPacking;

import java.util.Vector;

/**
 * Fixed-priority scheduling of periodic tasks on one hardware node that serves them by polling:
 * each job costs its own execution time plus the polling time of one task. A task set is feasible
 * when every task's worst-case response time, R = C + sum over higher or equal priority tasks of
 * ceil(R / T) * C, is within its deadline.
 */
public class FixedPriorityPollingScheduler {
    protected long pollingTimePerTask = 0;
    protected HardwareNode hardwareNode;
    protected Vector tasks = new Vector();

    public void setPollingTimePerTask(long nanos) {
        pollingTimePerTask = nanos;
    }

    public void setHardwareNode(HardwareNode node) {
        hardwareNode = node;
    }

    /** Execution time of one job in nanoseconds, polling included. */
    long cost(FixedPrioritySoftwareNode t) {
        long cps = (hardwareNode == null) ? 0 : hardwareNode.cyclesPerSecond;
        if (cps <= 0) return Long.MAX_VALUE / 4;
        return (long) Math.ceil(t.cycles * 1e9 / cps) + pollingTimePerTask;
    }

    /** Worst-case response time of t within the task set, or -1 when it exceeds its deadline. */
    long responseTime(FixedPrioritySoftwareNode t, Vector set) {
        long c = cost(t);
        long r = c, previous = -1;
        while (r != previous) {
            if (r > t.deadlineNanos) return -1;
            previous = r;
            r = c;
            for (int i = 0; i < set.size(); i++) {
                FixedPrioritySoftwareNode o = (FixedPrioritySoftwareNode) set.elementAt(i);
                if (o != t && o.priority >= t.priority)
                    r += (long) Math.ceil((double) previous / o.periodNanos) * cost(o);
            }
        }
        return r;
    }

    /** Adds the task if the set stays feasible with it; every task's completion time is updated. */
    public boolean addIfFeasible(FixedPrioritySoftwareNode node) {
        Vector set = new Vector(tasks);
        set.add(node);
        long[] times = new long[set.size()];
        boolean feasible = true;
        for (int i = 0; i < set.size(); i++) {
            times[i] = responseTime((FixedPrioritySoftwareNode) set.elementAt(i), set);
            feasible = feasible && times[i] >= 0;
        }
        if (feasible) {
            tasks = set;
            for (int i = 0; i < set.size(); i++)
                ((FixedPrioritySoftwareNode) set.elementAt(i)).completionTime = times[i];
        } else {
            node.completionTime = times[times.length - 1];
        }
        return feasible;
    }
}
