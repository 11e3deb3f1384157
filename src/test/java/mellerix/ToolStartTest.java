/*
 * Checks the tool's start path. It confirms that a model is validated against its DTD on open and
 * that running run.xml in a separate JVM passes each source state to the sink in order. It also
 * checks that a saved model reopens and saves to the same lines once ids, hash codes and child
 * order are masked. Models written by the tests go into a temporary folder that also holds a copy
 * of mellerix.dtd, so the parser can find the DTD.
 */
package mellerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

import timeweaver.TimeWeaver;

/** The tool's start: opening, running and saving a model. */
public class ToolStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A new folder holding the model DTD, for models written or copied into it. */
    static File withDtd(TemporaryFolder tmp) throws Exception {
        File dir = tmp.newFolder();
        Files.copy(Paths.get("models/mellerix.dtd"), dir.toPath().resolve("mellerix.dtd"));
        return dir;
    }

    /** The saved lines without ids, hash codes and child order, sorted. */
    static List<String> normalized(File f) throws Exception {
        // Lines naming children are dropped, and ids of the form id12 or idi12, ID values and @hex
        // hash codes are blanked. Trailing digits before a colon are also removed, e.g.
        // mellerix.Port12: becomes mellerix.Port:. Sorting the lines makes their order irrelevant.
        return Files.readAllLines(f.toPath()).stream()
                .filter(l -> !l.contains("name=\"children\""))
                .map(l -> l.replaceAll("(id|part|whole)=\"idi?\\d+\"", "$1=\"\"").replaceAll("name=\"ID\" type=\":I\" value=\"\\d+\"", "ID").replaceAll("@[0-9a-f]+", "@").replaceAll("(mellerix\\.\\w+?)\\d+:", "$1:").trim())
                .sorted().collect(Collectors.toList());
    }

    @Test
    public void runPassesTheSourceStatesToTheSinkThroughTheModel() throws Exception {
        // Runs the model until the sink reports state 3 or 30 s pass. Then, for each state 0 to 3,
        // the source's sending line must come before the sink's receipt of it.
        List<String> out = ProgramRun.until(ProgramRun.showsAll("TestSink name(anAppAgent) received(3)"), 30,
                "timeweaver.TimeWeaver", "models/run.xml", "run");
        for (int i = 0; i <= 3; i++)
            assertTrue(String.join("\n", out), ProgramRun.firstIndexOf(out, "TestSource sending " + i)
                    < ProgramRun.firstIndexOf(out, "TestSink name(anAppAgent) received(" + i + ")"));
    }

    @Test
    public void saveWritesAModelThatOpensToTheSameModel() throws Exception {
        File dir = withDtd(tmp), first = new File(dir, "first.xml"), second = new File(dir, "second.xml");
        // Saving twice, once from the original and once from the reopened copy, shows that
        // reopening loses nothing the normalized lines can show.
        new TimeWeaver(new File("models/run.xml")).save(first);
        TimeWeaver reopened = new TimeWeaver(first);
        reopened.save(second);
        String saved = new String(Files.readAllBytes(first.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("X=\"150\" Y=\"200\" offset=\"5\" class=\"mellerix.TestSource\""));
        assertTrue(saved, saved.contains("<Property name=\"periodNanos\" type=\":L\" value=\"200000000\"/>"));
        assertTrue(saved, saved.contains("field=\"costNanos\" type=\":L\" value=\"1000000\""));
        assertEquals(normalized(first), normalized(second));
        long ports = reopened.elements.values().stream().filter(o -> o instanceof Port).count();
        assertEquals(2, ports);
    }

    /** A port without an application agent can't be written: the save says so instead of leaving its tag open. */
    @Test
    public void saveFailsOnAComponentItCannotWrite() throws Exception {
        TimeWeaver tool = new TimeWeaver(new File("models/run.xml"));
        Port port = (Port) tool.elements.values().stream().filter(o -> o instanceof Port).findFirst().get();
        // Removing the port's application agent is expected to make save throw
        // NullPointerException; saving normally or throwing another exception fails the test.
        port.remove(port.getApplicationAgent());
        try {
            tool.save(new File(withDtd(tmp), "saved.xml"));
            fail("saved a model with an element half written");
        } catch (NullPointerException e) {
        }
    }

    /** A DimensionalEncapsulation closes a component; one that has no graph nodes yet is closed all the same. */
    @Test
    public void closingAComponentWithoutGraphNodes() {
        Port port = new Port();
        timeweaver.dimensions.CompositionDimension dim = new timeweaver.dimensions.EventFlowDimension();
        // The port has no graph nodes in this dimension, yet closing must still record it as
        // closed and leave it visible.
        port.setClose(dim, true);
        assertTrue(port.getClose(dim) && port.getVisible(dim));
    }

    @Test
    public void openingRefusesAnElementTheDtdLacks() throws Exception {
        File dir = withDtd(tmp), bad = new File(dir, "bad.xml");
        // Puts an undeclared Gadget element inside CouplerSet, and the parse error must name it.
        Files.write(bad.toPath(), new String(Files.readAllBytes(Paths.get("models/run.xml")), "UTF-8")
                .replace("<CouplerSet>", "<CouplerSet><Gadget/>").getBytes("UTF-8"));
        try {
            new TimeWeaver(bad);
            fail("opened an invalid model");
        } catch (SAXParseException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Gadget"));
        }
    }
}
