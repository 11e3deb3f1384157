package mellerix;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Coupler behaviours in a model run. */
public class CouplerBehavioursTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The ConcurrencyCoupler makes the source port's protocol agent active, periodic and not
     * waiting for input, and the TimingCoupler gives it a 250 ms period: it sends the source's
     * latest state every period, so each state of the 1 s source arrives several times.
     */
    @Test
    public void concurrencyAndTimingReachTheProtocolAgent() throws Exception {
        // A 1 s source and a 250 ms period give about four sends per state; 3 to 5 allows for
        // timing jitter. Only states 1 and 2 are checked, since the run stops at state 3 and its
        // copies are incomplete.
        List<String> out = ProgramRun.until(ProgramRun.showsAll("TestSource sending 3"), 30,
                "timeweaver.TimeWeaver", "models/concurrency.xml", "run");
        for (int i = 1; i <= 2; i++) {
            String state = "TestSink name(anAppAgent) received(" + i + ")";
            long copies = out.stream().filter(l -> l.contains(state)).count();
            assertTrue(String.join("\n", out), copies >= 3 && copies <= 5);
        }
    }

    /**
     * The merging monitor's three ports share one MergingStateManager: it collects a state of
     * each sensor and hands the monitor both in one ComposedExInterface.
     */
    @Test
    public void mergingStateManagerDeliversBothInputsAtOnce() throws Exception {
        java.util.regex.Pattern merged = java.util.regex.Pattern.compile(
                ".*received\\( (ExInterface2?)\\[([1-9]\\d*)\\]\\[\\2\\] (ExInterface2?)\\[([1-9]\\d*)\\]\\[\\4\\]\\)");
        java.util.function.Predicate<String> both = l -> {
            java.util.regex.Matcher m = merged.matcher(l);
            return m.matches() && !m.group(1).equals(m.group(3));
        };
        List<String> out = ProgramRun.until(lines -> lines.stream().filter(both).count() >= 2, 30,
                "timeweaver.TimeWeaver", "models/merging.xml", "run");
        assertTrue(String.join("\n", out), out.stream().filter(both).count() >= 2);
    }

    /**
     * Primary-backup: the client elects one replica, whose answers alone reach the monitor; when
     * the primary is cut off, the client's timer goes off and the backup is elected and answers.
     */
    @Test
    public void primaryBackupElectsAPrimaryAndFailsOverToTheBackup() throws Exception {
        List<String> out = ProgramRun.until(lines -> lines.stream().filter(l -> l.startsWith("PRIMARY ")).count() >= 2
                && lines.stream().skip(ProgramRun.firstIndexOf(lines, "FAILED ") + 1)
                        .filter(l -> l.contains("SimpleMonitorBase2 name(anAppAgent) received(")).count() >= 2,
                40, "mellerix.PrimaryBackupScenario");
        String log = String.join("\n", out);
        List<String> primaries = out.stream().filter(l -> l.startsWith("PRIMARY ")).collect(java.util.stream.Collectors.toList());
        assertTrue(log, primaries.size() == 2 && !primaries.get(0).equals(primaries.get(1)));
        // substring(8) drops the "PRIMARY " prefix, leaving the replica's name.
        assertTrue(log, out.contains("FAILED " + primaries.get(0).substring(8)));
        int failed = ProgramRun.firstIndexOf(out, "FAILED ");
        assertTrue(log, out.subList(0, failed).stream().anyMatch(l -> l.contains("SimpleMonitorBase2 name(anAppAgent) received(ExInterface2[1][1])")));
        assertTrue(log, out.subList(failed, out.size()).stream().anyMatch(l -> l.contains("Timer WENT OFF")));
        // only the primary answers: each reading passes one replica
        assertTrue(log, out.stream().filter(l -> l.contains("SimpleHandoverBase passing ExInterface2[1][1] over")).count() == 1);
    }

    /**
     * Request/response through InvocationStateManagers: two monitors ask one passive sensor at
     * short, different periods, so their requests overlap; each still gets the replies to its own
     * requests to the end of the run, and no reply reaches a monitor that had not asked.
     */
    @Test
    public void invocationRepliesReachOnlyTheCaller() throws Exception {
        java.io.File model = new java.io.File(ToolStartTest.withDtd(tmp), "invocation.xml");
        // Both periods shrink tenfold, 300000000 to 30000000 and 500000000 to 50000000, so
        // requests overlap and 250 replies come quickly. The quotes limit the replacement to whole
        // attribute values.
        Files.write(model.toPath(), new String(Files.readAllBytes(Paths.get("models/invocation.xml")), "UTF-8")
                .replace("\"300000000\"", "\"30000000\"").replace("\"500000000\"", "\"50000000\"").getBytes("UTF-8"));
        java.util.function.Predicate<String> reply = l -> l.contains("SimpleMonitorActiveMonitorBase name(");
        List<String> out = ProgramRun.until(lines -> lines.stream().filter(reply).count() >= 250,
                30, "timeweaver.TimeWeaver", model.getPath(), "run");
        String log = String.join("\n", out);
        // (agents print concurrently, so a line may hold another agent's output before its own)
        List<String> replies = out.stream().filter(reply).collect(java.util.stream.Collectors.toList());
        // The last 40 replies show that both monitors were still answered at the end of the run.
        List<String> last = replies.subList(Math.max(0, replies.size() - 40), replies.size());
        assertTrue(log, replies.size() >= 250);
        assertTrue(log, last.stream().anyMatch(l -> l.contains("name(A) received(ExInterface["))
                && last.stream().anyMatch(l -> l.contains("name(B) received(ExInterface[")));
        // Each tick has its reply, allowing two in flight when the run is cut off.
        assertTrue(log, Math.abs(out.stream().filter(l -> l.contains("Monitor received tick")).count() - replies.size()) <= 2);
        assertTrue("a reply reached a monitor that had not asked", out.stream().noneMatch(l -> l.contains("SimpleMonitor (")));
    }

    /**
     * Modes: XORModal roles on the sinks' ports let states through only while their mode is
     * active; an activation event from the selector's port reaches them over the ModalCoupler's
     * control protocol agents, turning its mode on and the other one off.
     */
    @Test
    public void modalActivationSwitchesWhichSinkReacts() throws Exception {
        List<String> out = ProgramRun.until(ProgramRun.showsAll("DONE"), 30, "mellerix.ModesScenario");
        String log = String.join("\n", out);
        int mode1 = ProgramRun.firstIndexOf(out, "MODE 1"), one = ProgramRun.firstIndexOf(out, "SWITCHED 1"),
                mode0 = ProgramRun.firstIndexOf(out, "MODE 0"), zero = ProgramRun.firstIndexOf(out, "SWITCHED 0"),
                end = ProgramRun.firstIndexOf(out, "DONE");
        // The markers must appear in exactly this order, with output before MODE 1.
        assertTrue(log, mode1 > 0 && one > mode1 && mode0 > one && zero > mode0 && end > zero);
        // Before the first switch both sinks receive.
        assertTrue(log, received(out, 0, mode1, "zero") > 0 && received(out, 0, mode1, "one") > 0);
        assertTrue(log, received(out, one, mode0, "one") >= 5 && received(out, one, mode0, "zero") == 0);
        assertTrue(log, received(out, zero, end, "zero") >= 5 && received(out, zero, end, "one") == 0);
    }

    static long received(List<String> out, int from, int to, String sink) {
        // Counts the sink's lines in the range [from, to).
        return out.subList(from, to).stream().filter(l -> l.contains("TestSink name(" + sink + ") received(")).count();
    }
}
