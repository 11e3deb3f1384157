/*
 * Each test starts one demo's main class in a fresh JVM through ProgramRun.until, which collects
 * the process's merged output until a predicate over the lines holds, the timeout passes or the
 * process exits, and then kills it. The test then checks that the awaited lines appear, and in
 * which order, by comparing first indexes. Each failure message carries the whole output.
 */
package mellerix;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The runtime demos, each run from its start in its own JVM. */
public class RuntimeDemosTest {

    @Test
    public void weaponLaunchesAfterLockAndAutopilotFire() throws Exception {
        // The run stops as soon as the launch line appears, within 30 seconds; the earlier steps
        // must already have been printed by then.
        List<String> out = ProgramRun.until(ProgramRun.showsAll("Weapon: LAUNCHED!!!!!"), 30, "WeaponLaunch");
        int launch = ProgramRun.firstIndexOf(out, "Weapon: LAUNCHED!!!!!");
        int fire = ProgramRun.firstIndexOf(out, "AutoPilot: target locked - firing");
        int lock = ProgramRun.firstIndexOf(out, "TargetLocker: TARGET LOCKED");
        int approach = ProgramRun.firstIndexOf(out, "PlaneINS: currentPosition(1,1,1)");
        // firstIndexOf gives -1 for a missing line, so the chain fails if any of the four lines is
        // missing. With approach >= 0, a missing lock makes approach < lock false, and each later
        // comparison catches the next missing line in turn.
        assertTrue(String.join("\n", out), approach >= 0 && approach < lock && lock < fire && fire < launch);
    }

    @Test
    public void welroViaExamplesPassTheSensorsValues() throws Exception {
        String[] expected = {
            "SimpleHandoverBase passing ExInterface2[2][2] over",
            "SimpleMonitorBase2 name(anAppAgent) received(ExInterface2[2][2])", // after the hand-over
            "SimpleMonitorActiveMonitorBase name(anAppAgent) received(ExInterface[2][2])", // passive reply
        };
        // the merging monitor gets one reading of each sensor, e.g. ( ExInterface2[3][3] ExInterface[2][2])
        java.util.regex.Pattern merged = java.util.regex.Pattern.compile(
                ".*received\\( (ExInterface2?)\\[([1-9]\\d*)\\]\\[\\2\\] (ExInterface2?)\\[([1-9]\\d*)\\]\\[\\4\\]\\)");
        // The backreferences make each reading's two indexes equal, for example [3][3]. The group
        // comparison requires one ExInterface and one ExInterface2 reading, so two readings of the
        // same sensor do not count as merged.
        java.util.function.Predicate<String> mergedLine = l -> {
            java.util.regex.Matcher m = merged.matcher(l);
            return m.matches() && !m.group(1).equals(m.group(3));
        };
        // periodic sensor -> monitor, which prints the state and then its coordinates (other
        // agents' output may come between the two, so any reading after the first will do)
        java.util.function.Predicate<String> direct = java.util.regex.Pattern.compile(
                "SimpleMonitor name\\(anAppAgent\\) received\\(ExInterface\\[([1-9]\\d*)\\]\\[\\1\\]\\)\\(\\1,\\1\\)").asPredicate();
        // The run stops only when all three conditions hold, or after 40 seconds.
        List<String> out = ProgramRun.until(lines -> ProgramRun.showsAll(expected).test(lines)
                && lines.stream().anyMatch(mergedLine) && lines.stream().anyMatch(direct), 40, "WelroVia.WelroViaExamples");
        // until also returns on timeout or process exit, so each condition is checked again here.
        assertTrue(String.join("\n", out), ProgramRun.showsAll(expected).test(out));
        assertTrue("merged state of both sensors", out.stream().anyMatch(mergedLine));
        assertTrue("the monitor's reading of the periodic sensor", out.stream().anyMatch(direct));
    }

    @Test
    public void ipProtocolAgentsCarryTestSourceStatesToTheSink() throws Exception {
        List<String> out = ProgramRun.until(ProgramRun.showsAll("TestSink name(anAppAgent) received(2)"), 30, "mellerix.IPProtocolAgentBase");
        // For states 0 to 2, the first "sending" line must come before the first "received" line.
        // A missing received line gives -1 and fails the test, and so does a missing sent line.
        for (int i = 0; i <= 2; i++) {
            int sent = ProgramRun.firstIndexOf(out, "TestSource sending " + i);
            int received = ProgramRun.firstIndexOf(out, "TestSink name(anAppAgent) received(" + i + ")");
            assertTrue(String.join("\n", out), sent >= 0 && sent < received);
        }
    }
}
