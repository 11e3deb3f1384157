package mellerix;

import java.io.File;
import java.util.Iterator;

import timeweaver.TimeWeaver;

/**
 * Runs models/primarybackup.xml, waits for the client to elect a primary, then cuts the
 * primary replica off from every peer (as if it had failed) and waits for a new primary.
 */
public class PrimaryBackupScenario {

    /** The primary-backup manager stacked on the port of the given id. */
    static PrimaryBackupSM stacked(TimeWeaver tool, String portId) {
        // Searches the port's stacked state managers and throws if none of them is a
        // primary-backup manager.
        Iterator it = ((CouplerComponent) tool.elements.get(portId)).stateMgr.getStackIterator();
        while (it.hasNext()) {
            Object sm = it.next();
            if (sm instanceof PrimaryBackupSM) return (PrimaryBackupSM) sm;
        }
        throw new IllegalStateException("no primary-backup manager on " + portId);
    }

    /**
     * Polls for up to 200 × 100 ms = 20 s while there is no primary (-1) or the primary is still
     * `not`. It returns whatever it sees then, which may still be -1 or `not`.
     */
    static int waitForPrimary(PrimaryBackupSM client, int not) throws InterruptedException {
        for (int i = 0; i < 200 && (client.primaryID == -1 || client.primaryID == not); i++)
            Thread.sleep(100);
        return client.primaryID;
    }

    /** Takes every protocol agent of the replica's ports, its control agents too, off the network. */
    static void cut(TimeWeaver tool, int replica) {
        // The replica's ports are named req<n> and resp<n>, so the primary's ID doubles as the
        // replica number.
        for (String port : new String[] { "req" + replica, "resp" + replica }) {
            CouplerComponent cc = (CouplerComponent) tool.elements.get(port);
            java.util.Vector agents = cc.getProtocolAgents(null);
            for (int i = 0; i < agents.size(); i++) {
                ProtocolAgent pa = (ProtocolAgent) agents.get(i);
                // Removes pa from each peer's listeners, and then clears pa's own list, so neither
                // direction of the link is left.
                for (Object peer : pa.propagationListeners.toArray())
                    ((ProtocolAgent) peer).removePropagatedStateChangedListener(pa);
                pa.propagationListeners.clear();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        TimeWeaver tool = new TimeWeaver(new File("models/primarybackup.xml"));
        tool.run();
        PrimaryBackupSM client = stacked(tool, "creq");
        // Passing -1 as `not` accepts any elected primary.
        int primary = waitForPrimary(client, -1);
        System.out.println("PRIMARY " + primary);
        // Gives the elected primary time to settle before it is cut off.
        Thread.sleep(1500);
        cut(tool, primary);
        System.out.println("FAILED " + primary);
        System.out.println("PRIMARY " + waitForPrimary(client, primary));
    }
}
