/*
 * Generates the two-process model for each transport, compiles its two Java launchers with the
 * system compiler, and starts each launcher as its own JVM. A separate thread reads each JVM's
 * output, and both readers stop once either of them sees the sink's third state. The sink's lines
 * are then checked for all three states. The multicast and CORBA tests add setup around that path:
 * a private network namespace made with ip commands, or a name server on port 12050. One test
 * drives a CORBA agent's queue inside this JVM.
 */
package mellerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timeweaver.TimeWeaver;

/**
 * A model of two Java processes, TestSource and TestSink, joined by a coupler: the generated
 * launchers run as separate JVMs and the source's states reach the sink over each transport.
 */
public class ProcessesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Generates and compiles the launchers of the model; returns their folder. */
    File launchers(String model) throws Exception {
        File dir = tmp.newFolder();
        new TimeWeaver(new File("models", model)).generate(dir);
        assertTrue(new File(dir, "modelname0.ser").exists() && new File(dir, "modelname1.ser").exists());
        // getSystemJavaCompiler returns null when the running Java has no compiler. A return code
        // of 0 means both launchers compiled.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d", dir.getPath(),
                "-cp", System.getProperty("java.class.path"),
                new File(dir, "modelname0.java").getPath(), new File(dir, "modelname1.java").getPath());
        assertEquals(0, rc);
        return dir;
    }

    /** Starts both launchers (behind prefix) and returns the output of the process that holds the sink. */
    List<String> sinkOutput(File dir, List<String> prefix, String... jvmOptions) throws Exception {
        // The launcher folder comes first on the class path, so the compiled launchers are found.
        String cp = dir.getPath() + File.pathSeparator + System.getProperty("java.class.path");
        AtomicBoolean arrived = new AtomicBoolean();
        // Both readers share this predicate. The first reader to see received(3) sets arrived, and
        // after that the predicate returns true for both readers, so the source's JVM stops being
        // read as well.
        Predicate<List<String>> done = lines -> arrived.get()
                || (lines.stream().anyMatch(l -> l.contains("received(3)")) && !arrived.getAndSet(true));
        // Synchronized, because both reader threads add to it.
        List<List<String>> outputs = Collections.synchronizedList(new ArrayList<>());
        List<Thread> readers = new ArrayList<>();
        for (String main : new String[] { "modelname0", "modelname1" }) {
            List<String> args = new ArrayList<>(List.of(jvmOptions));
            args.add(main);
            java.lang.Process p = ProgramRun.java(dir, prefix, cp, args.toArray(new String[0]));
            Thread reader = new Thread(() -> {
                try {
                    outputs.add(ProgramRun.until(p, done, 60));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            reader.start();
            readers.add(reader);
        }
        // The 80-second join outlasts the readers' 60-second limit. A reader that throws adds no
        // output.
        for (Thread reader : readers) reader.join(80000);
        // The sink is found by its output, since either launcher may hold it. An empty list fails
        // the assertions that follow.
        return outputs.stream().filter(o -> o.stream().anyMatch(l -> l.contains("TestSink"))).findFirst().orElse(List.of());
    }

    static void assertStatesArrive(List<String> sink) {
        for (int i = 1; i <= 3; i++)
            assertTrue(String.join("\n", sink), ProgramRun.firstIndexOf(sink, "TestSink name(anAppAgent) received(" + i + ")") >= 0);
        // The sink's output must contain no source lines, which shows the two agents ran in
        // separate processes.
        assertTrue(sink.stream().noneMatch(l -> l.contains("TestSource sending")));
    }

    @Test
    public void udp() throws Exception {
        assertStatesArrive(sinkOutput(launchers("processes.xml"), List.of()));
    }

    @Test
    public void tcp() throws Exception {
        assertStatesArrive(sinkOutput(launchers("processes-tcp.xml"), List.of()));
    }

    /** Multicast only inside a network namespace of this test's own, with the multicast route on lo. */
    @Test
    public void multicast() throws Exception {
        // The process id in the namespace name keeps concurrent runs apart. Creating a namespace
        // needs privileges, and sh fails the test on any nonzero exit.
        String ns = "mellerixtest" + ProcessHandle.current().pid();
        sh("ip", "netns", "add", ns);
        try {
            sh("ip", "netns", "exec", ns, "ip", "link", "set", "lo", "up");
            sh("ip", "netns", "exec", ns, "ip", "link", "set", "lo", "multicast", "on");
            sh("ip", "netns", "exec", ns, "ip", "route", "add", "224.0.0.0/4", "dev", "lo");
            // The ip netns exec prefix starts both launchers inside the namespace, where the
            // multicast route exists.
            assertStatesArrive(sinkOutput(launchers("processes-multicast.xml"), List.of("ip", "netns", "exec", ns)));
        } finally {
            // The namespace is deleted even when the assertions fail.
            sh("ip", "netns", "delete", ns);
        }
    }

    @Test
    public void corbaThroughANameServerOnLoopback() throws Exception {
        File dir = launchers("processes-corba.xml");
        java.lang.Process nameServer = ProgramRun.java(dir, List.of(), System.getProperty("java.class.path"),
                "-Dcom.sun.corba.ee.ORBServerHost=127.0.0.1",
                "com.sun.corba.ee.impl.naming.cosnaming.TransientNameServer", "-ORBInitialPort", "12050");
        try {
            // Waits 3 s for the name server to listen before the launchers look it up.
            Thread.sleep(3000);
            assertStatesArrive(sinkOutput(dir, List.of(), "-Dcom.sun.corba.ee.ORBServerHost=127.0.0.1"));
        } finally {
            ProgramRun.end(nameServer);
        }
    }

    /** The active CORBA agent's thread sends each queued state in turn, not the first one again. */
    @Test
    public void corbaAgentSendsEachQueuedState() throws Exception {
        List<StateChangedEvent> sent = Collections.synchronizedList(new ArrayList<>());
        // Overriding processStateChangedEvent records each event instead of sending it, so the
        // test can see which states the agent's thread dequeued.
        CORBAProtocolAgent pa = new CORBAProtocolAgent() {
            public Object processStateChangedEvent(StateChangedEvent e) {
                sent.add(e);
                return null;
            }
        };
        pa.setInterface(new Interface());
        Thread t = new Thread(pa::run);
        t.setDaemon(true);
        t.start();
        for (long stamp = 1; stamp <= 2; stamp++) pa.stateChanged(new StateChangedEvent(this, new Interface(), stamp));
        // Polls for up to 50 × 100 ms = 5 s. If fewer than two events arrive, get(1) throws; a
        // second event with stamp 1 would show the first state sent again.
        for (int i = 0; i < 50 && sent.size() < 2; i++) Thread.sleep(100);
        assertEquals(2, sent.get(1).timeStampMillis);
    }

    static void sh(String... command) throws Exception {
        // inheritIO shows the command's output in the test log; a nonzero exit fails with the
        // command line as the message.
        java.lang.Process p = new ProcessBuilder(command).inheritIO().start();
        assertEquals(String.join(" ", command), 0, p.waitFor());
    }
}
