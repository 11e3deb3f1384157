package mellerix;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Runs programs in their own JVMs and reads their output until it shows what a test waits for. */
public class ProgramRun {

    /** Starts java with the test class path in dir (null: here), behind the prefix command (e.g. ip netns exec). */
    public static java.lang.Process java(File dir, List<String> prefix, String classPath, String... mainAndArgs) throws Exception {
        // The prefix comes first, so a command such as ip netns exec wraps java.
        List<String> command = new ArrayList<>(prefix);
        // Runs the same JVM that runs the tests.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(classPath);
        command.addAll(Arrays.asList(mainAndArgs));
        // Standard error is merged into the output, so one reader sees both streams.
        return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    }

    /**
     * Output lines of p up to the first moment the lines satisfy done, or up to the timeout; the
     * process is ended either way.
     */
    public static List<String> until(java.lang.Process p, Predicate<List<String>> done, long timeoutSeconds) throws Exception {
        List<String> lines = new ArrayList<>();
        // Reading on its own thread lets the wait below time out while readLine blocks. notifyAll
        // wakes the wait as soon as each line arrives.
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String l; (l = r.readLine()) != null;) {
                    synchronized (lines) {
                        lines.add(l);
                        lines.notifyAll();
                    }
                }
            } catch (Exception e) {
                // the process was ended
            }
        });
        reader.start();
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(timeoutSeconds);
        try {
            synchronized (lines) {
                // Checked under the lock. The 200 ms wait rechecks the exit and the deadline even
                // when no output comes.
                while (!done.test(lines) && p.isAlive() && System.currentTimeMillis() < end)
                    lines.wait(200);
            }
        } finally {
            // The process is ended in every case, including when done throws.
            end(p);
        }
        // Gives the reader up to 2 s to take the lines that are still buffered.
        reader.join(2000);
        synchronized (lines) {
            // A copy, so the caller never shares the list with the reader thread.
            return new ArrayList<>(lines);
        }
    }

    public static List<String> until(Predicate<List<String>> done, long timeoutSeconds, String... mainAndArgs) throws Exception {
        return until(java(null, List.of(), System.getProperty("java.class.path"), mainAndArgs), done, timeoutSeconds);
    }

    static void end(java.lang.Process p) throws Exception {
        // Descendants go first: once p is gone, its children are no longer listed as its
        // descendants.
        p.descendants().forEach(ProcessHandle::destroyForcibly);
        p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
    }

    /** Whether the lines contain all the given texts. */
    public static Predicate<List<String>> showsAll(String... texts) {
        // With no texts given, the predicate is always true.
        return lines -> {
            for (String t : texts)
                if (lines.stream().noneMatch(l -> l.contains(t))) return false;
            return true;
        };
    }

    static int firstIndexOf(List<String> lines, String text) {
        for (int i = 0; i < lines.size(); i++)
            if (lines.get(i).contains(text)) return i;
        return -1;
    }
}
