/*
 * Opens sample models from the models folder and runs each generator and analysis on them, then
 * checks the written files by searching their text for markers and comparing where calls appear.
 * Each test opens a fresh TimeWeaver, because several tests change the loaded elements before
 * generating and a shared instance would carry those changes into other checks. Output goes to the
 * rule's temporary folders. The one exception is classID.txt, which the aif/oep test deletes from
 * the working directory after oep runs. The helpers read files as UTF-8 and fetch the first
 * PolledNetwork of a model.
 */
package mellerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timeweaver.TimeWeaver;

/** The generators and analyses that the tool's start runs on a loaded model. */
public class GeneratorsTest {
    /**
     * JUnit makes new temporary folders for each test and deletes them afterwards, so generated
     * files never leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String read(File f) throws Exception {
        // A file the generator did not write makes readAllBytes throw, which fails the test rather
        // than comparing against empty text.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    static TimeWeaver open(String model) throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that holds models.
        return new TimeWeaver(new File("models", model));
    }

    @Test
    public void cAndCplusplusGiveOneProgramPerProcess() throws Exception {
        File dir = tmp.newFolder();
        // The two calls differ only in the flag and share the base name sys. The test then expects
        // both .c and .cpp programs, named sys plus the process name, one per process.
        open("processes.xml").code(new File(dir, "sys"), false);
        open("processes.xml").code(new File(dir, "sys"), true);
        String c = read(new File(dir, "sysname0.c")) + read(new File(dir, "sysname1.c"));
        assertTrue(c, c.contains("struct TestSource ") && c.contains("struct TestSink "));
        assertTrue(c, c.contains("IPProtocolAgentBaseInit(") && c.contains("addStatePropagationListener("));
        // Which generated file holds the source is not fixed, so the test finds it first and then
        // checks that the sink's struct is absent from that same file.
        String source = read(new File(dir, "sysname0.c")).contains("struct TestSource ") ? "0" : "1";
        assertFalse("each process holds only its own agents", read(new File(dir, "sysname" + source + ".c")).contains("struct TestSink "));
        String cpp = read(new File(dir, "sysname0.cpp")) + read(new File(dir, "sysname1.cpp"));
        assertTrue(cpp, cpp.contains("TestSource") && cpp.contains("TestSink") && cpp.contains("int main()"));
    }

    @Test
    public void javaProcessesAndTheirEpmMapping() throws Exception {
        File dir = tmp.newFolder();
        // One generate call is expected to write a .ser and a .java launcher for each of the two
        // processes, plus model.epm.
        open("processes.xml").generate(dir);
        for (String f : new String[] { "modelname0.ser", "modelname0.java", "modelname1.ser", "modelname1.java" })
            assertTrue(f, new File(dir, f).exists());
        String epm = read(new File(dir, "model.epm"));
        assertTrue(epm, epm.contains("executable=\"name0\"") && epm.contains("executable=\"name1\""));
        // A limit of -1 keeps trailing empty pieces, so a length of 3 means exactly two
        // occurrences of "<processor ".
        assertTrue(epm, epm.split("<processor ", -1).length == 3);
    }

    @Test
    public void tviOfTheLoadedModel() throws Exception {
        File out = tmp.newFile();
        open("processes.xml").tvi(out);
        String tvi = read(out);
        // Pieces minus one counts the occurrences, here exactly two CPU resources.
        assertEquals(2, tvi.split("Object Resource CPU ", -1).length - 1);
        assertTrue(tvi, tvi.contains("Object Event Internal evtmellerix.TestSink") && tvi.contains("Object Event Trigger trgmellerix.IPProtocolAgentBase"));
    }

    @Test
    public void aifAndOepConfigurationsOfPlatformComponents() throws Exception {
        File aif = tmp.newFile(), oep = tmp.newFile();
        open("platform.xml").aif(aif);
        // The finally block removes classID.txt even when oep throws, so no file is left in the
        // working directory.
        try {
            open("platform.xml").oep(oep);
        } finally {
            new File("classID.txt").delete();
        }
        String a = read(aif);
        assertTrue(a, a.contains("<Processor guid=") && a.contains("name=\"sourceBoard\"") && a.contains("<PublishPort "));
        assertTrue(a, a.contains("<SubscribePort ") && a.contains("name=\"Boeing.Update\""));
        String o = read(oep);
        assertTrue(o, o.contains("<HOME_TYPE> BM__PUSH_DATASRC_COMPONENT </HOME_TYPE>") && o.contains("<HOME_TYPE> BM__DISPLAY_COMPONENT </HOME_TYPE>"));
        // The text from the display board's NAME onward covers that component; the last assertion
        // checks that the text before it carries no PERSISTENT tag.
        String display = o.substring(o.indexOf("<NAME> displayBoard </NAME>"));
        assertTrue(o, display.contains("<REGION_ID>7</REGION_ID>") && display.contains("<SAVE_RATE_ID>4</SAVE_RATE_ID>"));
        assertTrue(o, display.contains("<LOCK_TYPE>READ_WRITE</LOCK_TYPE>"));
        assertFalse(o, o.substring(0, o.indexOf("<NAME> displayBoard </NAME>")).contains("<PERSISTENT>"));
    }

    @Test
    public void polledNetworkSchedulesItsMessagesOrRefuses() throws Exception {
        TimeWeaver fast = open("deployment.xml");
        // The network must be schedulable with the model's own bandwidth before the completion
        // time is read.
        PolledNetwork network = network(fast);
        assertTrue(network.isSchedulable());
        Port out = null;
        // Looks for the written port whose interface is a WelroVia.ExInterface2; if several match,
        // the last one wins. If none matches, out stays null and the next assertion throws.
        for (Enumeration e = fast.elements.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof Port && ((Port) o).getWrite()) out = ((Port) o).getInterface() instanceof WelroVia.ExInterface2 ? (Port) o : out;
        }
        // 1000 bytes at 100000 bytes/s, plus 0.1 ms of polling
        assertEquals(10100000L, out.getCompletionTimeNanos());
        // A second, freshly opened model, so lowering its bandwidth cannot affect the first
        // network.
        PolledNetwork slow = network(open("deployment.xml"));
        slow.setBandwidth(5000); // 200 ms a message, every 100 ms
        assertFalse(slow.isSchedulable());
    }

    static PolledNetwork network(TimeWeaver tool) {
        // firstElement throws NoSuchElementException when the model has no PolledNetwork.
        return (PolledNetwork) tool.elementsOf(PolledNetwork.class).firstElement();
    }

    @Test
    public void dataFlowProgramCallsTheBlocksInFlowOrder() throws Exception {
        File dir = tmp.newFolder();
        open("dataflow.xml").generate(dir);
        String cpp = read(new File(dir, "modelname0.cpp"));
        // indexOf returns -1 for a missing call, and the chain starts with 0 < constant, so a
        // missing or reordered call fails the check.
        int constant = cpp.indexOf("doOBConstantDouble("), absolute = cpp.indexOf("doOBAbsolute("),
                mean = cpp.indexOf("doOBMean("), report = cpp.indexOf("doOBReport_E4(");
        assertTrue(cpp, 0 < constant && constant < absolute && absolute < mean && mean < report);
        assertTrue(new File(dir, "name0.h").exists()); // the header goes beside the program
    }

    @Test
    public void fesOrdersTheBlocksAndLinksThem() throws Exception {
        File out = tmp.newFile();
        open("dataflow.xml").fes(out);
        String fes = read(out);
        // The execution list gives the four blocks' indices in flow order, 0 1 2 3.
        assertTrue(fes, fes.contains("<execution>0 1 2 3</execution>"));
        assertTrue(fes, fes.indexOf("<name>OBConstantDouble</name>") < fes.indexOf("<name>OBMean</name>"));
        assertTrue(fes, fes.contains("<dataType>DT_Double</dataType>"));
    }

    @Test
    public void verificationFindsAPortWithoutElements() throws Exception {
        // The unchanged model must verify with no errors, so the single error expected below can
        // only come from the zeroed element count.
        assertEquals(0, open("dataflow.xml").verify().size());
        TimeWeaver broken = open("dataflow.xml");
        for (Enumeration e = broken.elements.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            // Only OBMean's written port is changed, which is why the helper expects exactly one
            // record, on OBMean.
            if (o instanceof Port && ((Port) o).getApplicationAgent() instanceof galvino.OBMean && ((Port) o).getWrite())
                ((Port) o).setNumElements(0);
        }
        assertOneErrorOfOBMean(broken.verify(), "numElements = 0");
    }

    static void assertOneErrorOfOBMean(java.util.Vector errors, String message) {
        // Exactly one record, whose bean is an OBMean and whose message list contains the given
        // text.
        assertEquals(1, errors.size());
        ModelVerification.ErrorRecord record = (ModelVerification.ErrorRecord) errors.get(0);
        assertTrue(record.bean instanceof galvino.OBMean);
        assertTrue(record.errorMessages.toString(), record.errorMessages.toString().contains(message));
    }

    @Test
    public void verificationReportsAgentsOutsideTheDataFlowAndEnds() throws Exception {
        // run.xml yields two records, and each one's messages must say the agent is not relevant.
        java.util.Vector errors = open("run.xml").verify();
        assertEquals(2, errors.size());
        for (Object e : errors)
            assertTrue(((ModelVerification.ErrorRecord) e).errorMessages.toString().contains("not relevant"));
    }

    @Test
    public void verificationReportsAnUnconnectedInputAndEnds() throws Exception {
        // The edited copy is written beside the DTD so it can still be validated on open. Dropping
        // the part p3i / whole k1 connector leaves OBMean's input unconnected.
        File model = new File(ToolStartTest.withDtd(tmp), "dataflow.xml");
        Files.write(model.toPath(), read(new File("models/dataflow.xml"))
                .replace("<PartOfConnector part=\"p3i\" whole=\"k1\"/>", "").getBytes("UTF-8"));
        assertOneErrorOfOBMean(new TimeWeaver(model).verify(), "unconnected input port");
    }

    @Test
    public void deployerPutsTheEncapsulatorsIntoOneProcess() throws Exception {
        TimeWeaver tool = open("encapsulators.xml");
        // deploy is expected to add a Process node to a composition dimension's graph; each
        // dimension's root is searched, and the last Process found is kept.
        tool.deploy();
        Process process = null;
        for (Enumeration e = tool.dimensions.elements(); e.hasMoreElements();) {
            diva.graph.basic.BasicCompositeNode root = ((timeweaver.dimensions.CompositionDimension) e.nextElement())
                    .getGraphController().getGraphModel().getRoot();
            for (int i = 0; i < root.getNodeCount(); i++)
                if (root.getNode(i).getBean() instanceof Process) process = (Process) root.getNode(i).getBean();
        }
        assertTrue(process != null);
        assertTrue(process.contains(tool.elements.get("init")) && process.contains(tool.elements.get("gain")));
        File out = new File(tmp.newFolder(), "deployed.xml");
        // The DTD is copied beside the saved model so the reopening below can validate it.
        java.nio.file.Files.copy(new File("models/mellerix.dtd").toPath(), new File(out.getParentFile(), "mellerix.dtd").toPath());
        tool.save(out);
        assertTrue(read(out).contains("class=\"mellerix.Process\""));
        // After reopening, the sizes of all processes must add up to 2: the two encapsulators,
        // with nothing lost or duplicated by saving.
        assertEquals(2, new TimeWeaver(out).elements.values().stream()
                .filter(o -> o instanceof Process).mapToInt(o -> ((Process) o).size()).sum());
    }

    @Test
    public void pipelinePacksTheBlocksOntoTheNodesInFlowOrder() throws Exception {
        // The budget per node is 0.85 × 9,000,000 = 7,650,000 cycles. After Absolute's 7,570,000,
        // at most 80,000 are left, and by the assertions Mean starts the second node.
        PipelineDeployment pipeline = open("dataflow.xml").pipeline();
        assertEquals(2, pipeline.nodes.size());
        java.util.Vector first = (java.util.Vector) pipeline.deployTable.get(pipeline.nodes.get(0));
        java.util.Vector second = (java.util.Vector) pipeline.deployTable.get(pipeline.nodes.get(1));
        // 85% of 9e6 cycles a node: the constant and the 7.57e6-cycle Absolute fill the first
        assertTrue(first.get(0) instanceof e4.OBConstantDouble && first.get(1) instanceof galvino.OBAbsolute && first.size() == 2);
        assertTrue(second.get(0) instanceof galvino.OBMean && second.get(1) instanceof OBReport_E4);
    }

    /** The same data-flow model generated as DataFlowC++ and as MATLAB: each calls the blocks in flow order. */
    @Test
    public void dataFlowCplusplusAndMatlabPrograms() throws Exception {
        // Each language opens a fresh model, because the process language and the tick period are
        // changed in place.
        for (String language : new String[] { "DataFlowC++", "MATLAB" }) {
            TimeWeaver tool = open("dataflow.xml");
            ((Process) tool.elements.get("pr1")).setLanguage(new LanguageID(language));
            ((Port) tool.elements.get("tick1")).setPeriodNanos(100000000L);
            File dir = tmp.newFolder();
            tool.generate(dir);
            if (language.equals("DataFlowC++")) // the tick agent runs at the activation port's period
                assertTrue(read(new File(dir, "modelname0Main.cpp")).contains("period.tv_nsec = 100000000;"));
            String program = read(new File(dir, language.equals("MATLAB") ? "modelname0.m" : "modelname0.cpp"));
            String[] calls = language.equals("MATLAB")
                    ? new String[] { "=OBConstantDouble;", "=OBAbsolute(", "=OBMean(", "OBReport_E4(" }
                    : new String[] { "endTimestamp(\"OBConstantDouble\")", "Absolute(*", "Mean(*", "OBReport_E4();" };
            // Starting at -1, each call must appear after the previous one; a missing call gives
            // -1 and fails the first comparison.
            int at = -1;
            for (String call : calls) {
                int next = program.indexOf(call);
                assertTrue(language + " " + call + "\n" + program, next > at);
                at = next;
            }
        }
    }

    /** Simulink blocks in functional encapsulators, with the MATLAB and AutoIt stand-ins as the host programs. */
    @Test
    public void simulinkProgramStepsTheBlocksInFlowOrder() throws Exception {
        File host = tmp.newFolder(), dir = tmp.newFolder();
        // The two programs are copied from stubs/simulink-host into the host folder and marked
        // executable so the tool can start them.
        for (String program : new String[] { "matlab", "autoit3.exe" }) {
            File copy = new File(host, program);
            Files.copy(new File("stubs/simulink-host", program).toPath(), copy.toPath());
            copy.setExecutable(true);
        }
        // The tool runs in its own JVM under env, with TIMEWEAVER set to the host folder and that
        // folder put first on PATH, so the copied programs are found before any others of the same
        // name.
        java.lang.Process p = ProgramRun.java(null, java.util.List.of("env", "TIMEWEAVER=" + host.getPath(),
                "PATH=" + host.getPath() + File.pathSeparator + System.getenv("PATH")), System.getProperty("java.class.path"),
                "timeweaver.TimeWeaver", "models/simulink.xml", "generate", dir.getPath());
        // The predicate never matches, so no output line ends the wait; the run is bounded by the
        // limit of 60.
        ProgramRun.until(p, lines -> false, 60);
        assertTrue(new File(host, "tmp.m").exists()); // the script MATLAB was given
        assertTrue(read(new File(host, "matlab.au3")).contains("WinActivate( 'MATLAB' )")); // and AutoIt's
        String cpp = read(new File(dir, "modelname0.cpp"));
        int step = cpp.indexOf("step_step();"), gain = cpp.indexOf("gain_step();"), out = cpp.indexOf("out_step();");
        assertTrue(cpp, 0 < step && step < gain && gain < out);
        // The step block's output is copied into the gain block's input, which links the two
        // blocks in flow order.
        assertTrue(cpp, cpp.contains("memcpy(&gain_U.name,&step_Y.name,sizeof(Double));"));
        String h = read(new File(dir, "name0.h")); // the class that modelname0.cpp defines
        assertTrue(h, h.contains("class name0 : public ApplicationAgentBase") && h.contains("void doTickInterface(") && h.contains("#include \"gain.h\""));
    }

    /** The two-process model generated as C, C++ and OSEK C processes: one program a process, with its own agents. */
    @Test
    public void cCplusplusAndOsekProcesses() throws Exception {
        // For each language a fresh model gets every Process set to that language and every port's
        // protocol agent given a 1-second period.
        for (String language : new String[] { "C", "C++", "OSEK C" }) {
            TimeWeaver tool = open("processes.xml");
            for (Object o : tool.elements.values()) {
                if (o instanceof Process) ((Process) o).setLanguage(new LanguageID(language));
                if (o instanceof Port) ((Port) o).getProtocolAgent().setPeriodSeconds(1);
            }
            File dir = tmp.newFolder();
            tool.generate(dir);
            String ext = language.equals("C++") ? ".cpp" : ".c";
            // apart from the #include lines, each program names the agent of its own process only
            String first = read(new File(dir, "modelname0" + ext)).replaceAll("#include[^\\n]*", "");
            String second = read(new File(dir, "modelname1" + ext)).replaceAll("#include[^\\n]*", "");
            assertTrue(language + "\n" + first + second, first.contains("TestSource") != first.contains("TestSink")
                    && second.contains("TestSource") == first.contains("TestSink") && second.contains("TestSink") == first.contains("TestSource"));
            if (language.equals("OSEK C")) assertTrue(new File(dir, "test.oil").exists());
            // The 1-second period is expected to appear as 1000 in both SetRelAlarm arguments.
            if (language.equals("OSEK C")) assertTrue(first + second, (first + second).matches("(?s).*SetRelAlarm\\(Alarm_\\w+, 1000,1000\\);.*"));
        }
    }
}
