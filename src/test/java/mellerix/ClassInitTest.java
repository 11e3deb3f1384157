/*
 * Walks each folder of the working directory named by three digits and an underscore, in sorted
 * order, and reads every .java file under its src/main/java. A class name is built from the
 * package line and the file name, then that class is loaded and initialized. Each throwable is
 * recorded with its class name, and the test fails listing all of them.
 */
package mellerix;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Loads and initializes every class of the nine source folders, so that a missing class,
 * resource or dimension that a static initializer needs fails the build.
 */
public class ClassInitTest {
    /**
     * With MULTILINE the package line may sit on any line; group 1 is the dotted name.
     */
    static final Pattern PACKAGE = Pattern.compile("^package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
    static final Pattern TYPE = Pattern.compile("^\\s*(public\\s+|abstract\\s+|final\\s+)*(class|interface)\\s", Pattern.MULTILINE);

    @Test
    public void everyClassInitializes() throws IOException {
        List<String> failures = new ArrayList<>();
        int loaded = 0;
        try (Stream<Path> dirs = Files.list(Paths.get("."))) {
            // The cast turns the sorted stream into an Iterable for the loop; "001_core" matches,
            // "01_core" does not.
            for (Path dir : (Iterable<Path>) dirs.filter(d -> d.getFileName().toString().matches("\\d{3}_.*")).sorted()::iterator) {
                List<Path> files;
                try (Stream<Path> walk = Files.walk(dir.resolve("src/main/java"))) {
                    files = walk.filter(f -> f.toString().endsWith(".java")).sorted().collect(java.util.stream.Collectors.toList());
                }
                for (Path f : files) {
                    String text = new String(Files.readAllBytes(f), "UTF-8");
                    if (!TYPE.matcher(text).find()) continue; // a file that declares no type
                    Matcher m = PACKAGE.matcher(text);
                    String simple = f.getFileName().toString().replace(".java", "");
                    // For example, package a.b in Foo.java gives a.b.Foo.
                    String name = m.find() ? m.group(1) + "." + simple : simple;
                    try {
                        // True runs static initializers. Catching Throwable records errors such as
                        // ExceptionInInitializerError too.
                        Class.forName(name, true, getClass().getClassLoader());
                        loaded++;
                    } catch (Throwable t) {
                        failures.add(name + ": " + t);
                    }
                }
            }
        }
        System.out.println("classes initialized: " + loaded);
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
