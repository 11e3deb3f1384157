package timeweaver;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

import diva.graph.basic.BasicCompositeNode;
import diva.graph.basic.BasicNode;
import mellerix.*;
import timeweaver.dimensions.CompositionDimension;
import timeweaver.dimensions.EventFlowDimension;

/**
 * The tool's start: opens a model written by XMLGenerator and runs a command on it.
 * It holds the platforms that nodes run on and the languages that processes are generated in
 * (the first of each is the default).
 *
 * <pre>TimeWeaver model.xml run | save out.xml</pre>
 */
public class TimeWeaver {

    public static Vector platforms = new Vector();
    public static Vector languageDescriptors = new Vector();

    static {
        // The order matters: the first platform is the default.
        platforms.add("Linux");
        platforms.add("Windows");
        platforms.add("OSEK");
        // Only installs a loader if none is set yet, so a loader installed earlier is kept; the
        // empty URL list leaves loading to this class's loader.
        if (CouplerLoader.instance() == null)
            CouplerLoader.setInstance(new CouplerLoader(new URL[0], TimeWeaver.class.getClassLoader()));
        // one process generator for each language, under its name
        String[] languages = { "Java", "C", "C++", "DataFlow", "DataFlowC++", "MATLAB", "OSEK C", "Simulink" };
        // Parallel to languages: generators[i] serves languages[i]. A new language needs its
        // generator at the same position. The first entry, Java, is the default language.
        ProcessGenerator[] generators = { new JavaProcessGenerator(), new CProcessGenerator(), new CplusplusProcessGenerator(),
            new DataFlowProcessGenerator(), new DFCppProcessGenerator(), new MathLabProcessGenerator(),
            new OSEKCProcessGenerator(), new SimulinkProcessGenerator() };
        for (int i = 0; i < languages.length; i++) {
            languageDescriptors.add(new LanguageDescriptor(languages[i]));
            MultiLangGenerator.registerGenerator(languages[i], generators[i]);
        }
    }

    static RoseProxy roseProxy = null;

    /** The link to the outside modelling tool, or null while there is none. */
    public static RoseProxy getRoseProxyIfConnected() {
        return (roseProxy != null && roseProxy.isConnected()) ? roseProxy : null;
    }

    /** The model's dimensions, keyed by their class; the event-flow view is always there. */
    public Hashtable dimensions = new Hashtable();
    /** The graph of the model: the root of each dimension's graph, which holds the top-level elements' nodes. */
    public BasicCompositeNode graph = new BasicCompositeNode(null, null, null);
    /** The model's elements by their id in the file. */
    public Hashtable elements = new Hashtable();
    /**
     * Element id to its graph node. An element has at most one node: the first dimension that
     * places it keeps it.
     */
    Hashtable nodes = new Hashtable();

    /** Opens the model: the beans, their properties and transitions, their parts, and the graphs. */
    public TimeWeaver(File model) throws Exception {
        // Created before parsing so the event-flow view always exists and its root is the first in
        // the model's graph.
        dimension(EventFlowDimension.class);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Validation needs the file's DTD to be found. error() and fatalError() rethrow, so an
        // invalid file aborts loading, while warnings are ignored.
        factory.setValidating(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
            }

            public void error(SAXParseException e) throws SAXParseException {
                throw e;
            }

            public void fatalError(SAXParseException e) throws SAXParseException {
                throw e;
            }
        });
        load(builder.parse(model).getDocumentElement(), null, null);
    }

    /**
     * dim and current pass down by value. A Dimension tag sets the dimension only for its own
     * subtree, and Property or Transition tags act on the nearest enclosing element with an id.
     * The tag checks come before the id check, so a Property with an id is never taken as an
     * element.
     */
    void load(Element e, CompositionDimension dim, Object current) throws Exception {
        String tag = e.getTagName();
        if (tag.equals("Dimension")) {
            dim = dimension(CouplerLoader.instance().loadClass(e.getAttribute("class")));
        } else if (tag.equals("Property")) {
            setProperty(current, e.getAttribute("name"), e.getAttribute("type"), e.getAttribute("value"));
        } else if (tag.equals("Transition")) {
            setTransition(current, Integer.parseInt(e.getAttribute("index")), e.getAttribute("field"),
                    e.getAttribute("type"), e.getAttribute("value"));
        } else if (tag.equals("DimensionalEncapsulation")) {
            CompositionDimension d = (CompositionDimension) dimensions.get(CouplerLoader.instance().loadClass(e.getAttribute("dimension")));
            if (d != null) ((CouplerComponent) current).setClose(d, Boolean.valueOf(e.getAttribute("value")).booleanValue());
        } else if (tag.equals("PartOfConnector")) {
            join(e.getAttribute("part"), e.getAttribute("whole"));
        } else if (e.hasAttribute("id")) {
            // Elements outside any Dimension get a bean but no node, because dim is still null.
            current = element(e, dim);
        }
        // Children are handled in document order. Properties are set in file order, and a
        // PartOfConnector finds only elements already read above it.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) load((Element) n, dim, current);
    }

    /** The model's dimension of this class; a new one puts its graph's root into the model's graph. */
    CompositionDimension dimension(Class c) throws Exception {
        // Keyed by class, so each dimension class has one instance. The class needs a public
        // no-argument constructor.
        CompositionDimension dim = (CompositionDimension) dimensions.get(c);
        if (dim == null) {
            dimensions.put(c, dim = (CompositionDimension) c.getConstructor().newInstance());
            graph.add(dim.getGraphController().getGraphModel().getRoot());
        }
        return dim;
    }

    /** Creates the element's bean from its class and places its node in the dimension's graph. */
    Object element(Element e, CompositionDimension dim) throws Exception {
        // The same id in a second dimension reuses the bean, so one bean can appear in several
        // views.
        String id = e.getAttribute("id");
        Object bean = elements.get(id);
        if (bean == null) {
            String tag = e.getTagName();
            // System, Node and Component map to fixed classes (Component to mellerix.Port); every
            // other tag needs a class attribute.
            String className = tag.equals("System") ? "mellerix.CouplerSystem"
                    : tag.equals("Node") ? "mellerix.CouplerNode"
                    : tag.equals("Component") ? "mellerix.Port" : e.getAttribute("class");
            bean = CouplerLoader.instance().loadClass(className).getConstructor().newInstance();
            elements.put(id, bean);
        }
        if (dim != null && !nodes.containsKey(id)) {
            // CouplerComponents get composite nodes so that join() can nest their parts' nodes
            // inside them.
            BasicNode node = (bean instanceof CouplerComponent) ? new BasicCompositeNode(dim, bean, dim.getGraphController().getGraphPane())
                    : new BasicNode(dim, bean, dim.getGraphController().getGraphPane());
            // DOM returns "" for a missing attribute, so a missing X or Y places the node at 0.
            dim.getGraphController().addNode(node, number(e.getAttribute("X")), number(e.getAttribute("Y")));
            nodes.put(id, node);
            // These setters are optional: a bean without them is skipped silently by call().
            call(bean, "setWrapper", Object.class, node);
            call(bean, "setGraphicWrapper", new Class[] { Object.class, Object.class }, new Object[] { dim, node });
            call(bean, "setOwnerDimension", CompositionDimension.class, dim);
        }
        return bean;
    }

    /**
     * Null or empty gives 0, and any other non-number throws NumberFormatException.
     */
    static double number(String s) {
        return (s == null || s.length() == 0) ? 0 : Double.parseDouble(s);
    }

    /**
     * Joins the part to its whole through the whole's own add method; the agent of a port that
     * is part of a deployment port is given that deployment port.
     */
    void join(String partId, String wholeId) {
        Object part = elements.get(partId), whole = elements.get(wholeId);
        // An unknown id on either side makes the whole connector a no-op, including the graph
        // nesting.
        if (part == null || whole == null) return;
        // Checked in this order, so a whole that matches several cases takes only the first. A
        // port joined to a deployment port also gives its agent that deployment port.
        if (whole instanceof Interface && part instanceof ApplicationAgent) {
            ((Interface) whole).setApplicationAgent((ApplicationAgent) part);
        } else if (whole instanceof DeploymentPort && part instanceof Port) {
            ((DeploymentPort) whole).add(part);
            ((ApplicationAgentBase) ((Port) part).getApplicationAgent()).setDeploymentPort((DeploymentPort) whole);
        } else if (whole instanceof BeanContext) {
            ((BeanContext) whole).add(part);
        }
        // Nodes are nested even when no branch above joined the beans.
        Object partNode = nodes.get(partId), wholeNode = nodes.get(wholeId);
        if (partNode != null && wholeNode instanceof BasicCompositeNode)
            ((BasicCompositeNode) wholeNode).add((BasicNode) partNode);
    }

    static void call(Object bean, String name, Class type, Object arg) {
        call(bean, name, new Class[] { type }, new Object[] { arg });
    }

    /**
     * Only public methods whose parameter types match exactly are found. A missing method is
     * ignored, and any other failure is printed while loading goes on.
     */
    static void call(Object bean, String name, Class[] types, Object[] args) {
        try {
            bean.getClass().getMethod(name, types).invoke(bean, args);
        } catch (NoSuchMethodException e) {
            // the bean has no such member
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The value that a Property or Transition of the given type code holds. */
    static Object value(String type, String value) throws Exception {
        // The type codes are case-sensitive: ":B" is Boolean and ":b" is Byte. Boolean.valueOf
        // gives false for anything but "true" in any case.
        if (type.equals("java.lang.String")) return value;
        if (type.equals(":I")) return Integer.valueOf(value);
        if (type.equals(":L")) return Long.valueOf(value);
        if (type.equals(":F")) return Float.valueOf(value);
        if (type.equals(":D")) return Double.valueOf(value);
        if (type.equals(":B")) return Boolean.valueOf(value);
        if (type.equals(":b")) return Byte.valueOf(value);
        // Takes the first char; an empty value throws StringIndexOutOfBoundsException.
        if (type.equals(":C")) return Character.valueOf(value.charAt(0));
        if (type.equals(":S")) return Short.valueOf(value);
        // Any other type is a class name. A String constructor is used if there is one; otherwise
        // a default instance is made, and it gets the text only if it is Textable.
        Class c = CouplerLoader.instance().loadClass(type);
        try {
            return c.getConstructor(String.class).newInstance(value);
        } catch (NoSuchMethodException e) {
            Object o = c.getConstructor().newInstance();
            if (o instanceof Textable) ((Textable) o).setAsText(value);
            return o;
        }
    }

    /**
     * Sets a bean property to the file's value. A value the bean already has is not set again,
     * since some setters change other properties too (periodic sets active).
     */
    static void setProperty(Object bean, String name, String type, String value) throws Exception {
        // A Property outside any element has no bean and is ignored.
        if (bean == null) return;
        PropertyDescriptor[] p = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
        for (int i = 0; i < p.length; i++) {
            // An unknown or read-only property is ignored. The value is parsed only after a match.
            if (p[i].getName().equals(name) && p[i].getWriteMethod() != null) {
                Object v = value(type, value);
                // For example, periodic already true is not set again, so a state that setter
                // would change elsewhere stays as it is.
                if (p[i].getReadMethod() != null && v.equals(p[i].getReadMethod().invoke(bean))) return;
                p[i].getWriteMethod().invoke(bean, v);
                return;
            }
        }
    }

    /** Sets one field of a transition of a state manager's or an application agent's FSM. */
    static void setTransition(Object bean, int index, String field, String type, String value) throws Exception {
        Transition t;
        if (bean instanceof StateMgr) {
            FSM fsm = ((StateMgr) bean).fsm;
            // Indexes may come in any order. The array grows to index + 1, keeping the old
            // entries: length 2 and index 4 give length 5, with 0..1 copied.
            if (index >= fsm.transitions.length) {
                Transition[] grown = new FSM(index + 1).transitions;
                System.arraycopy(fsm.transitions, 0, grown, 0, fsm.transitions.length);
                fsm.transitions = grown;
            }
            t = fsm.transitions[index];
        } else if (bean instanceof ApplicationAgent) {
            AppAgentFSM fsm = (AppAgentFSM) ((ApplicationAgent) bean).getFSM();
            if (index >= fsm.transitions.size()) fsm.setTransitionAt(index, new Transition());
            t = (Transition) fsm.transitions.elementAt(index);
        } else {
            return;
        }
        // The field must be a public field of Transition, or NoSuchFieldException stops the load.
        Field f = Transition.class.getField(field);
        // For Interface fields the value is a class name and a new instance is stored; an empty
        // value stores null.
        if (f.getType() == Interface.class)
            f.set(t, value.length() == 0 ? null : CouplerLoader.instance().loadClass(value).getConstructor().newInstance());
        else
            f.set(t, value(type, value));
    }

    /** The model's elements of the given type. */
    public Vector elementsOf(Class type) {
        Vector v = new Vector();
        // Hashtable order is not file order, so the result has no defined order.
        for (Enumeration e = elements.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (type.isInstance(o)) v.add(o);
        }
        return v;
    }

    /** Starts every system of the model: the System elements, else the nodes. */
    public void run() {
        Vector systems = elementsOf(CouplerSystem.class);
        // Without System elements, only nodes with no parent count, so nested nodes are not
        // started twice. Both classes must be SystemBeans for the cast below.
        if (systems.isEmpty())
            for (Object o : elementsOf(CouplerNode.class))
                if (((CouplerNode) o).numParents() == 0) systems.add(o);
        for (int i = 0; i < systems.size(); i++)
            ((SystemBean) systems.elementAt(i)).startSystem();
    }

    /** Writes the model back with XMLGenerator. */
    public void save(File out) throws Exception {
        // close() flushes the buffered text. Without it the file stays empty or cut short. The
        // same holds for the writers below.
        PrintWriter writer = new PrintWriter(new FileOutputStream(out));
        new XMLGenerator(writer, null).buildXML(graph, dimensions);
        writer.close();
    }

    /** The model's first system, the root that the generators and analyses start from. */
    public CouplerSystem system() {
        Vector systems = elementsOf(CouplerSystem.class);
        if (systems.isEmpty()) throw new IllegalStateException("the model has no System");
        // With several Systems, which one is first follows Hashtable order, not the file.
        return (CouplerSystem) systems.firstElement();
    }

    /** Per-process programs in dir (files named model + process name + number), each by the generator of its process's language, then the EPM mapping. */
    public void generate(File dir) {
        dir.mkdirs();
        MultiLangGenerator mlg = new MultiLangGenerator(new File(dir, "model").getPath(), dir.getPath(), system(), "model");
        system().processComponent(mlg);
        mlg.close();
        mlg.generateEPM(new File(dir, "model.epm").getPath());
    }

    /** Single-file C or C++ code of the whole system. */
    public void code(File out, boolean cplusplus) {
        CouplerHelper generator;
        if (cplusplus) generator = new CplusplusGenerator(out.getPath(), "");
        else generator = new CGenerator(out.getPath(), "c");
        system().processComponent(generator);
        // close() is reached through the concrete generator types.
        if (cplusplus) ((CplusplusGenerator) generator).close();
        else ((CGenerator) generator).close();
    }

    public void tvi(File out) throws Exception {
        PrintWriter writer = new PrintWriter(new FileOutputStream(out));
        new TVIGenerator(writer, system()).generate();
        writer.close();
    }

    public void fes(File out) throws Exception {
        PrintWriter writer = new PrintWriter(new FileOutputStream(out));
        new FESGenerator(writer, null).generateFES(system());
        writer.close();
    }

    public void aif(File out) throws Exception {
        PrintWriter writer = new PrintWriter(new FileOutputStream(out));
        AIFGenerator generator = new AIFGenerator(writer, null);
        generator.parseTypeGroups(system());
        generator.print(system());
        writer.close();
    }

    public void oep(File out) throws Exception {
        PrintWriter writer = new PrintWriter(new FileOutputStream(out));
        OEPConfigurationGenerator generator = new OEPConfigurationGenerator(writer, null);
        generator.parseTypeGroups(system());
        generator.print();
        writer.close();
    }

    /** Verifies the data flow of the system, then each application agent; returns the agents' error records. */
    public Vector verify() {
        ModelVerification verification = new ModelVerification();
        verification.verifyDataflow(system());
        return verification.verifyApplicationAgents(elementsOf(ApplicationAgent.class));
    }

    public void deploy() {
        // Changes the graph and dimensions in place; main then saves them with save().
        new Deployer().deployToSingleProcess(graph, dimensions);
    }

    /** Orders the data-flow agents into a pipeline, then packs them onto the nodes' processors. */
    public PipelineDeployment pipeline() {
        PipelineDeployment pipeline = new PipelineDeployment();
        // The components must be parsed before doDeployment packs them.
        pipeline.parseComponents(graph, dimensions);
        pipeline.doDeployment();
        return pipeline;
    }

    /** Whether each polled network of the model can carry its messages in time. */
    public void schedulable() {
        for (Object o : elementsOf(PolledNetwork.class))
            System.out.println("PolledNetwork " + ((PolledNetwork) o).getName() + " schedulable: " + ((PolledNetwork) o).isSchedulable());
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("Usage: TimeWeaver <model.xml> run | save <out.xml> | generate <dir> | c <file> | cpp <file>"
                    + " | tvi <file> | fes <file> | aif <file> | oep <file> | verify | deploy <out.xml> | pipeline | schedulable");
            return;
        }
        // The model is parsed before the command is checked, so even an unknown command loads and
        // validates the file.
        TimeWeaver tool = new TimeWeaver(new File(args[0]));
        String command = args[1];
        // Null without a third argument, so every command that writes a file needs it.
        File out = (args.length > 2) ? new File(args[2]) : null;
        if (command.equals("run")) tool.run();
        else if (command.equals("save")) tool.save(out);
        else if (command.equals("generate")) tool.generate(out);
        else if (command.equals("c")) tool.code(out, false);
        else if (command.equals("cpp")) tool.code(out, true);
        else if (command.equals("tvi")) tool.tvi(out);
        else if (command.equals("fes")) tool.fes(out);
        else if (command.equals("aif")) tool.aif(out);
        else if (command.equals("oep")) tool.oep(out);
        else if (command.equals("verify")) System.out.println("application agent errors: " + tool.verify());
        else if (command.equals("deploy")) {
            tool.deploy();
            tool.save(out);
        } else if (command.equals("pipeline")) tool.pipeline();
        else if (command.equals("schedulable")) tool.schedulable();
        else System.out.println("Unknown command: " + command);
    }
}
