/*
 * Runs each translator's main method inside the test JVM on copies of the models in models/, then
 * checks the files it wrote by substring. work() gives each test a new temporary folder holding
 * the DTDs, so inputs are read beside them. errorsOf captures System.err, because a failed
 * translation shows up there rather than as an exception. The temporary folders are created per
 * test and removed by the rule afterwards.
 */
package mellerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The model translators on the example models in models/. */
public class TranslatorsTest {
    /**
     * Each newFolder call gives a distinct empty folder, which the rule deletes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A work folder holding the DTDs, as the translators read them beside their input. */
    File work() throws Exception {
        File dir = tmp.newFolder();
        // Files.copy throws if the target exists, so a fresh folder is needed for each call.
        for (String dtd : new String[] { "mellerix.dtd", "rxml.dtd" })
            Files.copy(Paths.get("models", dtd), dir.toPath().resolve(dtd));
        return dir;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Runs main and returns what it printed on the error stream. */
    static String errorsOf(Runnable main) {
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer without an explicit flush.
        System.setErr(new PrintStream(err, true));
        try {
            main.run();
        } finally {
            // System.err is restored even if main throws, so later tests print normally again.
            System.setErr(old);
        }
        // The bytes are decoded with the platform's default charset.
        return err.toString();
    }

    @Test
    public void xmlToTviWritesResourcesTriggersAndTracerPath() throws Exception {
        File dir = work();
        File in = new File(dir, "system.xml"), out = new File(dir, "system.tvi");
        Files.copy(Paths.get("models/system.xml"), in.toPath());
        XMLToTVI.main(new String[] { in.getPath(), out.getPath() });
        String tvi = read(out);
        assertTrue(tvi, tvi.contains("Object Resource CPU sensorCPU") && tvi.contains("Object Resource CPU monitorCPU"));
        // The sensor's period must appear as the TWZPeriod property value 200.
        assertTrue(tvi, tvi.contains("Property TWZPeriod 200"));              // the sensor's period
        // A trigger is expected for the sensor's agent, and the next line checks that the
        // monitor's agent has none.
        assertTrue(tvi, tvi.contains("Object Event Trigger ThreadPAsensorPort")); // only the writer's agent
        assertTrue(tvi, !tvi.contains("ThreadPAmonitorPort"));
        // indexOf gives -1 if no Tracer object was written, and substring then throws, which fails
        // the test.
        String path = tvi.substring(tvi.indexOf("Object Event Tracer"));
        // Along the tracer path, the sensor's port must come before the monitor's port.
        assertTrue(path, path.indexOf("SMsensorPort") < path.indexOf("SMmonitorPort"));
        assertTrue(tvi.trim().endsWith("# End TVI file"));
    }

    @Test
    public void xmlToTviStopsOnAnElementTheDtdLacks() throws Exception {
        File dir = work();
        File in = new File(dir, "bad.xml"), out = new File(dir, "bad.tvi");
        // The node n1 is renamed to Host in both its opening and closing tags, so the file stays
        // well formed and only validation against the DTD can reject it.
        Files.write(in.toPath(), read(new File("models/system.xml")).replace("<Node id=\"n1\"", "<Host id=\"n1\"")
                .replace("</Node>\n\t<Node", "</Host>\n\t<Node").getBytes("UTF-8"));
        String err = errorsOf(() -> XMLToTVI.main(new String[] { in.getPath(), out.getPath() }));
        assertTrue(err, err.contains("SAXParseException") && err.contains("Host"));
        // The output file exists but is empty, so nothing is written once parsing fails.
        assertEquals("", read(out));
    }

    @Test
    public void rxmlToBeansWritesCompilableBeansCouplerAndManifest() throws Exception {
        File dir = work();
        try {
            RXMLToBeans.main(new String[] { "models/sensor.rxml", dir.getPath() + File.separator });
        } finally {
            // The log that RXMLToBeans writes in the working directory is deleted even when
            // translation fails.
            new File("rxmltobeans.log").delete();
        }
        String manifest = read(new File(dir, "manifest"));
        for (String name : new String[] { "Sensor", "Monitor", "SetData_Position", "GetData_Position_long", "Push_Position_Void" })
            assertTrue(manifest, manifest.contains("Name: Boeing." + name + "\n"));
        assertTrue(read(new File(dir, "Sensor.java")).contains("implementedInterfaces[3] = (Interface) new GetData_Position_long();"));
        assertTrue(read(new File(dir, "Sensor.xml")).contains("class=\"mellerix.Facet\""));
        // Classes are compiled into a separate folder against the test class path. null streams
        // make the compiler use the standard streams.
        List<String> args = new ArrayList<>(List.of("-d", tmp.newFolder().getPath(), "-cp", System.getProperty("java.class.path")));
        for (File f : dir.listFiles())
            if (f.getName().endsWith(".java")) args.add(f.getPath());
        // A result of 0 means every generated .java file compiled. getSystemJavaCompiler gives
        // null on a runtime without a compiler.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    }

    @Test
    public void rxmlToCxmlWritesOneCouplerPerScenarioBesideTheOutput() throws Exception {
        File dir = work();
        RXMLToCXML.main(new String[] { "models/sensor.rxml", new File(dir, "scenarios.xml").getPath() });
        // The scenario is written as SensorToMonitor.xml beside the given output path, not at that
        // path.
        File scenario = new File(dir, "SensorToMonitor.xml");
        String cxml = read(scenario);
        assertTrue(cxml, cxml.contains("<ApplicationAgent id=") && cxml.contains("class=\"Sensor\"") && cxml.contains("class=\"Monitor\""));
        assertTrue(cxml, cxml.contains("<Property name=\"write\" type=\":B\" value=\"true\"/>"));
        // XMLToTVI reads it: no parse error (it has no node to deploy on, so its TVI stops there)
        String err = errorsOf(() -> XMLToTVI.main(new String[] { scenario.getPath(), new File(dir, "s.tvi").getPath() }));
        // Only parse errors are checked; other messages are expected, since the scenario has no
        // node to deploy on.
        assertTrue(err, !err.contains("SAXParseException"));
    }

    @Test
    public void fileCatalogFindsFilesByExtensionInSubfolders() throws Exception {
        File dir = tmp.newFolder();
        new File(dir, "sub").mkdir();
        new File(dir, "a.xml").createNewFile();
        new File(dir, "sub/B.XML").createNewFile();
        new File(dir, "c.txt").createNewFile();
        FileCatalog catalog = new FileCatalog(dir.getPath(), ".xml");
        // B.XML in the subfolder counts and c.txt does not, so matching is case-insensitive and
        // recurses into subfolders.
        assertEquals(2, catalog.size());
        // The lookup is by bare file name and returns the full File.
        assertEquals(new File(dir, "sub/B.XML"), catalog.get("B.XML"));
    }
}
