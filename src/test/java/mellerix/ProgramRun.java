package mellerix;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Runs a program's main in its own JVM and reads its output until it shows what a test waits for. */
public class ProgramRun {

    /**
     * Output lines up to the first moment the lines satisfy done, or up to the timeout; the
     * process is ended either way.
     */
    public static List<String> until(Predicate<List<String>> done, long timeoutSeconds, String... mainAndArgs) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        for (String s : mainAndArgs) command.add(s);
        java.lang.Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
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
                while (!done.test(lines) && p.isAlive() && System.currentTimeMillis() < end)
                    lines.wait(200);
            }
        } finally {
            p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
        reader.join(2000);
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** Whether the lines contain all the given texts. */
    public static Predicate<List<String>> showsAll(String... texts) {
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
