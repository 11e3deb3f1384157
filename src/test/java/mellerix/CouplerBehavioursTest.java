package mellerix;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** Coupler behaviours in a model run. */
public class CouplerBehavioursTest {

    /**
     * The ConcurrencyCoupler makes the source port's protocol agent active, periodic and not
     * waiting for input, and the TimingCoupler gives it a 250 ms period: it sends the source's
     * latest state every period, so each state of the 1 s source arrives several times.
     */
    @Test
    public void concurrencyAndTimingReachTheProtocolAgent() throws Exception {
        List<String> out = ProgramRun.until(ProgramRun.showsAll("TestSource sending 3"), 30,
                "timeweaver.TimeWeaver", "models/concurrency.xml", "run");
        for (int i = 1; i <= 2; i++) {
            String state = "TestSink name(anAppAgent) received(" + i + ")";
            long copies = out.stream().filter(state::equals).count();
            assertTrue(String.join("\n", out), copies >= 3 && copies <= 5);
        }
    }
}
