/*
 * Writes a graph of coupler elements to a PrintWriter as an XML model. The constructor prints the
 * XML declaration. buildXML then writes a Dimension element for each composition dimension, finds
 * that dimension's root components with findRoots, and passes each root to processComponent.
 * processComponent recurses through protocol agents, state managers, interfaces and bean-context
 * children. For each element it writes a start tag with an id and a canvas X/Y, its bean
 * properties (through processComponentProperties), its nested children, and PartOfConnector lines
 * that link each part to its whole. writtenElements is shared by all dimensions and calls, so an
 * element's body is written at most once per generator.
 */
package mellerix;

import diva.canvas.CanvasUtilities;
import diva.canvas.CompositeFigure;
import diva.canvas.Figure;
import diva.canvas.toolbox.LightLabelWrapper;
import diva.graph.GraphController;
import diva.graph.basic.BasicCompositeNode;
import diva.graph.basic.BasicNode;
import diva.graph.modular.Node;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import timeweaver.dimensions.CompositionDimension;
import timeweaver.dimensions.EventFlowDimension;

public class XMLGenerator extends CouplerHelper {

    /**
     * Every line of the model goes to this writer. The two-argument constructor sets it and prints
     * the declaration to it before buildXML adds the rest.
     */
    PrintWriter writer;
    /**
     * When this is non-null, it is added as the jar attribute of each System element. When it is
     * null, the attribute is left out.
     */
    String jarName = null;
    Vector couplerPropertyTypes;
    /**
     * Holds each element processComponent has started. The check uses Vector.contains, so equality
     * is by equals. The vector is never cleared here, so an element written in one dimension is
     * skipped in every later dimension and in later buildXML calls.
     */
    Vector writtenElements = new Vector();
    /**
     * Set from the current dimension at the start of each processComponent call. Later steps of
     * the same call, such as the interface and application-agent figure lookups, read it again.
     */
    private GraphController _controller;
    /**
     * Set to true by buildXML as each dimension is written.
     */
    protected boolean wroteRootObject = false;

    public XMLGenerator() {
        super();
    }

    public XMLGenerator(PrintWriter writer, String jarName) {
        this.writer = writer;
        this.jarName = jarName;
        couplerPropertyTypes = new Vector();
        couplerPropertyTypes.add(new String("active"));
        couplerPropertyTypes.add(new String("waitForInput"));
        couplerPropertyTypes.add(new String("costSeconds"));
        couplerPropertyTypes.add(new String("costNanos"));
        couplerPropertyTypes.add(new String("periodSeconds"));
        couplerPropertyTypes.add(new String("periodNanos"));
        couplerPropertyTypes.add(new String("deadlineSeconds"));
        couplerPropertyTypes.add(new String("deadlineNanos"));
        couplerPropertyTypes.add(new String("parentSynchronous"));
        couplerPropertyTypes.add(new String("parentPeriodRatio"));
        couplerPropertyTypes.add(new String("name"));
        couplerPropertyTypes.add(new String("write"));
        couplerPropertyTypes.add(new String("read"));
        couplerPropertyTypes.add(new String("sequenceNumber"));
        couplerPropertyTypes.add(new String("synchronousActivation"));
        couplerPropertyTypes.add(new String("scopedCoupler"));
        couplerPropertyTypes.add(new String("master"));
        
        String x;
        // The declaration is written at construction time, so the document starts with it before
        // buildXML writes the DOCTYPE and the Model root.
        x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        writer.println(x);
    }

    /**
     * Returns the type code written in each Property type attribute. Null gives "". A boxed scalar
     * gives ':' plus a letter, an array of a primitive or its boxed type gives '[' plus the same
     * letter, and any other value gives its class name. Examples: Integer 5 gives ":I", new
     * long[3] gives "[L", and "abc" gives "java.lang.String". Boolean uses upper-case B and Byte
     * uses lower-case b, in both scalar and array form.
     */
    public String getType(Object value) {
        if (value == null) {
            return new String("");
        } else if (value.getClass().equals(Integer.TYPE) || value.getClass().getName().equals("java.lang.Integer")) {
            return new String(":I");
        } else if (value.getClass().equals(Long.TYPE) || value.getClass().getName().equals("java.lang.Long")) {
            return new String(":L");
        } else if (value.getClass().equals(Double.TYPE) || value.getClass().getName().equals("java.lang.Double")) {
            return new String(":D");
        } else if (value.getClass().equals(Float.TYPE) || value.getClass().getName().equals("java.lang.Float")) {
            return new String(":F");
        } else if (value.getClass().equals(Boolean.TYPE) || value.getClass().getName().equals("java.lang.Boolean")) {
            return new String(":B");
        } else if (value.getClass().equals(Byte.TYPE) || value.getClass().getName().equals("java.lang.Byte")) {
            return new String(":b");
        } else if (value.getClass().equals(Character.TYPE) || value.getClass().getName().equals("java.lang.Character")) {
            return new String(":C");
        } else if (value.getClass().equals(Short.TYPE) || value.getClass().getName().equals("java.lang.Short")) {
            return new String(":S");
        } else if (value.getClass().equals(intArrayClass == null ? intArrayClass = classForName("[I") : intArrayClass) || value.getClass().getName().equals("[Ljava.lang.Integer;")) {
            return new String("[I");
        } else if (value.getClass().equals(longArrayClass == null ? longArrayClass = classForName("[J") : longArrayClass) || value.getClass().getName().equals("[Ljava.lang.Long;")) {
            return new String("[L");
        } else if (value.getClass().equals(floatArrayClass == null ? floatArrayClass = classForName("[F") : floatArrayClass) || value.getClass().getName().equals("[Ljava.lang.Float;")) {
            return new String("[F");
        } else if (value.getClass().equals(doubleArrayClass == null ? doubleArrayClass = classForName("[D") : doubleArrayClass) || value.getClass().getName().equals("[Ljava.lang.Double;")) {
            return new String("[D");
        } else if (value.getClass().equals(booleanArrayClass == null ? booleanArrayClass = classForName("[Z") : booleanArrayClass) || value.getClass().getName().equals("[Ljava.lang.Boolean;")) {
            // The JVM name of boolean[] is "[Z", but its code here is "[B", which matches the ":B"
            // used for Boolean. byte[], whose JVM name is "[B", gets "[b" in the next branch.
            return new String("[B");
        } else if (value.getClass().equals(byteArrayClass == null ? byteArrayClass = classForName("[B") : byteArrayClass) || value.getClass().getName().equals("[Ljava.lang.Byte;")) {
            return new String("[b");
        } else if (value.getClass().equals(charArrayClass == null ? charArrayClass = classForName("[C") : charArrayClass) || value.getClass().getName().equals("[Ljava.lang.Character;")) {
            return new String("[C");
        } else if (value.getClass().equals(shortArrayClass == null ? shortArrayClass = classForName("[S") : shortArrayClass) || value.getClass().getName().equals("[Ljava.lang.Short;")) {
            return new String("[S");
        } else {
            return value.getClass().getName();
        }
    }

    /**
     * Looks up the bean property called name through the Introspector and calls its getter with no
     * arguments, returning the getter's result. For example, name "interface" calls the bean's
     * getter for that property. It returns null when no property has that name, when the property
     * has no getter, or when introspection or the call throws. In the last case the exception is
     * printed.
     */
    public Object getPropertyValue(Object obj, String name) {
        try {
            Object value = null;
            BeanInfo bi = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor pds[] = bi.getPropertyDescriptors();

            Object value2 = null;
            Object args[] = new Object[0];
            for (int i = 0; i < pds.length; i++) {
                PropertyDescriptor pd = pds[i];

                if (pd.getName().equals(name)) {
                    Method readMethod = pd.getReadMethod();
                    if (readMethod != null) {
                        // The first descriptor whose name matches ends the search, whether or not
                        // later descriptors exist.
                        value2 = readMethod.invoke(obj, args);
                        return value2;
                    }
                }

            }
        } // try
        catch (Exception e) {
            e.printStackTrace();
        } // catch

        return null;
    }

    /**
     * Writes one Property line for each written bean property, then a "visible" Property holding
     * the wrapper's visible mask. After that, for a StateMgr or an ApplicationAgent, it writes
     * eleven Transition lines for each FSM transition. Each line is prefixed with tabs, which
     * callers pass one tab deeper than the element's own tag.
     */
    public void processComponentProperties(Object obj, String tabs) {
        try {
            Object value = null;
            BeanInfo bi = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor pds[] = bi.getPropertyDescriptors();

            Object value2 = null;
            Object args[] = new Object[0];
            for (int i = 0; i < pds.length; i++) {
                PropertyDescriptor pd = pds[i];
                // hidden and expert properties are not written out
                if (!pd.isHidden() && !pd.isExpert()) {
                    Method readMethod = pd.getReadMethod();
                    Method writeMethod = pd.getWriteMethod();
                    // A property needs both a getter and a setter. Read-only and write-only
                    // properties produce no line.
                    if (readMethod != null && writeMethod != null) {
                        Method readMeth = pd.getReadMethod();
                        if (readMeth != null) {
                            // Null values are skipped entirely, so a property whose getter returns
                            // null leaves no trace in the XML.
                            value2 = readMeth.invoke(obj, args);
                            String valType = getType(value2);
                            if (value2 != null) {
                                // Only scalar codes (starting with ':') and plain Strings take
                                // this branch. Arrays (codes starting with '[') and other objects
                                // drop to the Textable test and are written only if they implement
                                // it.
                                if (valType.startsWith(":")
                                        || valType.equals("java.lang.String")) {
                                    if (valType.equals("java.lang.String")) {
                                        // '&' is replaced first so that the '&' in the later
                                        // "&lt;" and "&quot;" is not escaped a second time. The
                                        // value goes inside a double-quoted attribute, so '"' must
                                        // become "&quot;".
                                        String newValStr = ((String) value2).replace("&", "&amp;").replaceAll("<", "&lt;").replace("\"", "&quot;");
                                        String s1 = tabs + "<Property" + " name=\"" + pd.getName() + "\" type=\""
                                                + getType(value2) + "\" value=\"" + newValStr + "\"/>";
                                        writer.println(s1);
                                    } else {
                                        // Scalars are written with their toString form. For
                                        // example, a Boolean true gives type=":B" value="true",
                                        // and a Long 5 gives type=":L" value="5".
                                        String s1 = tabs + "<Property" + " name=\"" + pd.getName() + "\" type=\""
                                                + getType(value2) + "\" value=\"" + value2 + "\"/>";
                                        writer.println(s1);
                                    }

                                } else if (value2 instanceof Textable) {
                                    // A Textable value is written as its getAsText string, escaped
                                    // the same way as a String, with the value's class name as its
                                    // type.
                                    String newValStr = ((Textable) value2).getAsText().replace("&", "&amp;").replaceAll("<", "&lt;").replace("\"", "&quot;");
                                    String s1 = tabs + "<Property" + " name=\"" + pd.getName() + "\" type=\""
                                            + getType(value2) + "\" value=\"" + newValStr + "\"/>";
                                    writer.println(s1);
                                }
                            }
                        }
                    }
                } // if not hidden/expert

            }
            // Write the node's visibility mask as a generic property
            BasicNode wrapper = (BasicNode) ((CouplerElement) obj).getWrapper();
            writer.println(tabs + "<Property" + " name=\"" + "visible" + "\" type=\":I\""
                    + " value=\"" + wrapper.getVisibleMask() + "\"/>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each entry of the state machine's transitions array gives eleven lines that share its
        // index. Trigger and event are written as the class names of those objects, or "" when
        // null. The other fields are written with their string form, and instance names are
        // printed as they are.
        if (obj instanceof StateMgr) {
            FSM fsm = (FSM) ((StateMgr) obj).fsm;
            Transition[] transitions = fsm.transitions;
            for (int i = 0; i < transitions.length; i++) {
                Transition tran = transitions[i];
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"trigger\" type=\"java.lang.String\" value=\"" + (tran.trigger == null ? "" : tran.trigger.getClass().getName()) + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"triggerInstanceName\" type=\"java.lang.String\" value=\"" + tran.triggerInstanceName + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"triggerMessageType\" type=\":I\" value=\"" + tran.triggerMessageType + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"triggerInternal\" type=\":B\" value=\"" + tran.triggerInternal + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"triggerGroupMsg\" type=\":B\" value=\"" + tran.triggerGroupMsg + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"event\" type=\"java.lang.String\" value=\"" + (tran.event == null ? "" : tran.event.getClass().getName()) + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"eventInstanceName\" type=\"java.lang.String\" value=\"" + tran.eventInstanceName + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"eventMessageType\" type=\":I\" value=\"" + tran.eventMessageType + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"eventMessageSize\" type=\":I\" value=\"" + tran.eventMessageSize + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"costSeconds\" type=\":L\" value=\"" + tran.costSeconds + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"costNanos\" type=\":L\" value=\"" + tran.costNanos + "\"/>");

            }
        }
        // Writes the same eleven fields as the StateMgr case, but reads the transitions from the
        // Vector held by the agent's FSM.
        if (obj instanceof ApplicationAgent) {
            AppAgentFSM fsm = (AppAgentFSM) ((ApplicationAgent) obj).getFSM();
            java.util.Vector transitions = fsm.transitions;
            for (int i = 0; i < transitions.size(); i++) {
                Transition tran = (Transition) transitions.elementAt(i);
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"trigger\" type=\"java.lang.String\" value=\"" + (tran.trigger == null ? "" : tran.trigger.getClass().getName()) + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"triggerInstanceName\" type=\"java.lang.String\" value=\"" + tran.triggerInstanceName + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"triggerMessageType\" type=\":I\" value=\"" + tran.triggerMessageType + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"triggerInternal\" type=\":B\" value=\"" + tran.triggerInternal + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"triggerGroupMsg\" type=\":B\" value=\"" + tran.triggerGroupMsg + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"event\" type=\"java.lang.String\" value=\"" + (tran.event == null ? "" : tran.event.getClass().getName()) + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"eventInstanceName\" type=\"java.lang.String\" value=\"" + tran.eventInstanceName + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"eventMessageType\" type=\":I\" value=\"" + tran.eventMessageType + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"eventMessageSize\" type=\":I\" value=\"" + tran.eventMessageSize + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"costSeconds\" type=\":L\" value=\"" + tran.costSeconds + "\"/>");
                writer.println(tabs + "<Transition" + " index=\"" + i + "\" field=\"costNanos\" type=\":L\" value=\"" + tran.costNanos + "\"/>");

            }

        }

    }

    /**
     * Returns the result of the first no-argument-called method named getElementType found in the
     * bean's method descriptors. It returns null when there is no such method or when the call
     * throws. processComponent uses this string to choose which element to write for a Coupler,
     * CouplerComponent, ApplicationAgent, StateManager or ProtocolAgent.
     */
    private String getElementType(Object obj) {
        try {
            BeanInfo bi = Introspector.getBeanInfo(obj.getClass());
            MethodDescriptor methods[] = bi.getMethodDescriptors();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("getElementType")) {
                    Object args[] = new Object[0];
                    String elementType = (String) methods[i].getMethod().invoke(obj, args);
                    return elementType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Writes the DOCTYPE and the Model root. For each dimension in ht it writes a Dimension
     * element holding that dimension's root system, if one is found, followed by a CouplerSet with
     * the other roots. Components reached from those roots are written nested inside them by
     * processComponent.
     */
    public void buildXML(BasicCompositeNode graph, Hashtable ht) {
        System.out.println("XMLGenerator.buildXML");
        Vector roots;
        Object rootSystem = null;

        System.out.println("***** ENTERING buildXML *****");
        // The DOCTYPE names mellerix.dtd as its system identifier, so a validating reader resolves
        // that file next to the document.
        writer.println("<!DOCTYPE Model SYSTEM \"mellerix.dtd\">");
        writer.println("<Model>");

        // Only the values of ht are used. An EventFlowDimension goes into slot 0, and the other
        // dimensions fill slots 1 upward in enumeration order, so the event-flow dimension is
        // written first. For example, with three values where the second is an EventFlowDimension,
        // dims becomes [eventFlow, first, third].
        CompositionDimension[] dims = new CompositionDimension[ht.size()];
        int i = 1;
        Enumeration e = ht.elements();
        while (e.hasMoreElements()) {
            CompositionDimension dim = (CompositionDimension) e.nextElement();
            if (dim instanceof EventFlowDimension) {
                dims[0] = dim;
            } else {
                dims[i++] = dim;
            }
        }

        for (int d = 0; d < dims.length; d++) {
            CompositionDimension dim = dims[d];
            roots = findRoots(graph, dim);
            // Takes out only the first CouplerSystem among the roots. That system is written
            // before the CouplerSet with no indentation, and the remaining roots go inside the
            // set.
            for (int j = 0; j < roots.size(); j++) {
                if (roots.elementAt(j) instanceof CouplerSystem) {
                    rootSystem = roots.remove(j);
                    break;
                }
            }
            wroteRootObject = true;
            // The dimension is named by its class name, which matches the class-based ownership
            // test in findRoots.
            writer.println("<Dimension class=\"" + dim.getClass().getName() + "\">");
            if (rootSystem != null) {
                processComponent(rootSystem, "", dim);
            }
            writer.println("<CouplerSet>");
            for (int j = 0; j < roots.size(); j++) {
                // Roots already written, whether in this dimension or an earlier one, return at
                // once in processComponent, so their bodies are not repeated.
                processComponent(roots.elementAt(j), "\t", dim);
            }
            writer.println("</CouplerSet>");
            writer.println("</Dimension>");
        }
        writer.println("</Model>");
    }

    /**
     * Collects the CouplerComponent beans that are roots of the given dimension. Top-level nodes
     * that dim does not own are skipped. For a composite node, each direct BasicNode child is
     * examined. The composite's own bean is not. A plain BasicNode is examined itself. A component
     * is a root if it has no parents, or if none of its parents' wrappers is in a dimension of the
     * same class as dim.
     */
    private Vector findRoots(BasicCompositeNode graph, CompositionDimension dim) {
        Vector roots = new Vector();
        BasicNode node;
        Object parent = null;
        int i, size = graph.getNodeCount();
        for (i = 0; i < size; i++) {
            Object obj = graph.getNode(i);
            // first, check if we even own this node
            if (!dim.owns((Node) obj)) {
                continue;
            }
            if (obj instanceof BasicCompositeNode) {
                BasicCompositeNode composite = (BasicCompositeNode) obj;
                int cnt = composite.getNodeCount();
                for (int j = 0; j < cnt; j++) {
                    // Children that are not BasicNodes, and beans that are not CouplerComponents,
                    // are passed over silently.
                    Object child = (Object) composite.getNode(j);
                    if (child instanceof BasicNode) {
                        node = (BasicNode) child;
                    } else {
                        continue;
                    }
                    Object data = node.getBean();
                    if (data instanceof CouplerComponent) {
                        if (((CouplerComponent) data).numParents() > 0) {
                            // check if we really own this parent
                            Vector parents = ((CouplerComponent) data).getParents();
                            boolean isOwner = false;
                            for (int p = 0; p < parents.size(); p++) {
                                node = (BasicNode) ((CouplerComponent) parents.elementAt(p)).getWrapper();
                                Object parentDim = node.getCompositionDimension();
                                // Classes are compared, not instances, so a parent in any
                                // dimension object of the same class counts as owned here. For
                                // example, a component whose only parent lives in a dimension of
                                // another class is returned as a root.
                                if (parentDim.getClass().equals(dim.getClass())) {
                                    isOwner = true;
                                    break;
                                }
                            }
                            if (!isOwner) {
                                roots.add(data);
                            }
                        } else {
                            roots.add(data);
                        }
                    }
                }
            } //BasicCompositeNode check
            else {
                if (obj instanceof BasicNode) {
                    node = (BasicNode) obj;
                } else {
                    // Top-level nodes that are neither composite nor BasicNode are logged to
                    // standard output and skipped.
                    System.out.println("  ???? : " + obj.toString());
                    continue;
                }
                Object data = node.getBean();
                if (data instanceof CouplerComponent) {
                    if (((CouplerComponent) data).numParents() > 0) {
                        // check if we really own this parent
                        Vector parents = ((CouplerComponent) data).getParents();
                        boolean isOwner = false;
                        for (int p = 0; p < parents.size(); p++) {
                            node = (BasicNode) ((CouplerComponent) parents.elementAt(p)).getWrapper();
                            Object parentDim = node.getCompositionDimension();
                            if (parentDim.getClass().equals(dim.getClass())) {
                                isOwner = true;
                                break;
                            }
                        }
                        if (!isOwner) {
                            roots.add(data);
                        }
                    } else {
                        roots.add(data);
                    }
                }
            }
        }
        return roots;
    }

    /**
     * Writes one element and everything nested in it, choosing the element by obj's exact class
     * name (CouplerSystem, CouplerNode) or by its getElementType string. A null or already written
     * obj returns without output. obj is recorded before any output, so an object of a type
     * matched by no branch is still marked as written. Any exception is rethrown unchecked, which
     * stops the whole buildXML call.
     */
    public void processComponent(Object obj, String tabs, CompositionDimension dim) {
        Point2D.Double p = new Point2D.Double();
        Point2D.Double q = new Point2D.Double();
        Interface iface;
        Object interfaceComponent;
        int ix, iy, offset;
        Object applicationAgent;

        if (obj == null) {
            return;
        } // if

        // Returning early here also ends recursion through cycles. A child reached a second time
        // produces no body, but its caller still writes a PartOfConnector that links it.
        if (writtenElements.contains(obj)) {
            return;
        }
        writtenElements.add(obj);

        try {
            applicationAgent = null;
            int ixd = -1;
            int iyd = -1;
            // obj must be a CouplerElement. A ClassCastException here is a RuntimeException, so
            // the catch below rethrows it as it is.
            BasicNode wrapper = (BasicNode) ((CouplerElement) obj).getWrapper();
            
            // Get Controller on the identified composition dimension
            _controller = dim.getGraphController();

            // Get figure on the wrapper on the given dimension
            Figure w = _controller.getFigure(wrapper);
            // An element with no figure in this dimension's controller is written at X=0, Y=0.
            if (w == null) {
                ix = 0;
                iy = 0;
            } else {
                // The position is truncated toward zero by the int casts. For example, 120.7
                // becomes 120.
                p.setLocation(position(w,wrapper));
                ix = (int) p.getX();
                iy = (int) p.getY();              
            }   

            // The match is on the exact class name, so a subclass of CouplerSystem does not take
            // this branch. It is tried against the getElementType branches below.
            if (obj.getClass().getName().equals("mellerix.CouplerSystem")) {
                if (jarName != null) {
                    // The id is "id" followed by the hashCode of ID(), so it can be negative, for
                    // example id="id-42". Part references in PartOfConnector lines are built the
                    // same way, so they match the element ids.
                    writer.println(tabs + "<System" + " id=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"" + " X=\"" + ix + "\" Y=\"" + iy + "\" jar=\"" + jarName + "\">");
                } else {
                    writer.println(tabs + "<System" + " id=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"" + " X=\"" + ix + "\" Y=\"" + iy + "\">");
                }

                processComponentProperties(obj, tabs + "\t");

                Object protocolAgent = null;
                Object stateManager = null;

                try {
                    BeanInfo bi = Introspector.getBeanInfo(obj.getClass());
                    MethodDescriptor methods[] = bi.getMethodDescriptors();
                    Object returnValue = null;
                    // The protocol agent and state manager are found by method name through the
                    // Introspector, so any bean with these getters takes part. If a getter is
                    // missing, that part is left null and skipped.
                    for (int i = 0; i < methods.length; i++) {
                        if (methods[i].getName().equals("getProtocolAgent")) {
                            protocolAgent = methods[i].getMethod().invoke(obj);
                        } else if (methods[i].getName().equals("getStateManager")) {
                            stateManager = methods[i].getMethod().invoke(obj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (protocolAgent != null) {
                    // Each part is written one tab deeper. Its PartOfConnector follows at the
                    // system's own indentation and names the part as part and the system as whole.
                    processComponent(protocolAgent, tabs + "\t", dim);
                    writer.println(tabs + "<PartOfConnector part=\"id" + (((CouplerElement) protocolAgent).ID().hashCode()) + "\"  whole=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"/>");
                }
                if (stateManager != null) {
                    processComponent(stateManager, tabs + "\t", dim);
                    writer.println(tabs + "<PartOfConnector part=\"id" + (((CouplerElement) stateManager).ID().hashCode()) + "\"  whole=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"/>");
                }
                // obj must be a BeanContext here. Its children are written and linked in iteration
                // order after the protocol agent and state manager.
                for (Object child : (BeanContext) obj) {
                    processComponent(child, tabs + "\t", dim);
                    writer.println(tabs + "<PartOfConnector part=\"id" + (((CouplerElement) child).ID().hashCode()) + "\"  whole=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"/>");
                }
                writer.println(tabs + "</System>");
            } else if (obj.getClass().getName().equals("mellerix.CouplerNode")) {
                // A CouplerNode has no jar attribute, and no agent lookup. Only its bean-context
                // children are nested.
                writer.println(tabs + "<Node" + " id=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"" + " X=\"" + ix + "\" Y=\"" + iy + "\">");
                processComponentProperties(obj, tabs + "\t");
                for (Object child : (BeanContext) obj) {
                    processComponent(child, tabs + "\t", dim);
                    writer.println(tabs + "<PartOfConnector part=\"id" + (((CouplerElement) child).ID().hashCode()) + "\"  whole=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"/>");
                }
                writer.println(tabs + "</Node>");
            } else if ("Coupler".equals(getElementType(obj))) {
                // The element's class name is recorded so that the concrete coupler type is kept
                // in the XML.
                writer.println(tabs + "<Coupler" + " id=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"" + " X=\"" + ix + "\" Y=\"" + iy + "\"" + " "
                        + " class=\"" + obj.getClass().getName() + "\">");

                processComponentProperties(obj, tabs + "\t");

                // Writes one DimensionalEncapsulation line for each entry of closedVector. The key
                // is written by its class name and the value is read as a Boolean, so a value of
                // any other type makes the cast throw and ends the build.
                if (obj instanceof Encapsulator) {
                    Encapsulator e = (Encapsulator) obj;
                    String tabs2 = tabs + "\t";
                    Iterator it = e.closedVector.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        writer.println(tabs2 + "<DimensionalEncapsulation" + " dimension=\"" + entry.getKey().getClass().getName() + "\""
                                + " value=\"" + ((Boolean) entry.getValue()).booleanValue() + "\"/>");
                    }
                }

                Object protocolAgent = null;
                Object stateManager = null;

                try {
                    BeanInfo bi = Introspector.getBeanInfo(obj.getClass());
                    MethodDescriptor methods[] = bi.getMethodDescriptors();
                    Object returnValue = null;
                    for (int i = 0; i < methods.length; i++) {
                        if (methods[i].getName().equals("getProtocolAgent")) {
                            protocolAgent = methods[i].getMethod().invoke(obj);
                        } else if (methods[i].getName().equals("getStateManager")) {
                            stateManager = methods[i].getMethod().invoke(obj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (protocolAgent != null) {
                    processComponent(protocolAgent, tabs + "\t", dim);
                    writer.println(tabs + "<PartOfConnector part=\"id" + (((CouplerElement) protocolAgent).ID().hashCode()) + "\"  whole=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"/>");
                }
                if (stateManager != null) {
                    processComponent(stateManager, tabs + "\t", dim);
                    writer.println(tabs + "<PartOfConnector part=\"id" + (((CouplerElement) stateManager).ID().hashCode()) + "\"  whole=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"/>");
                }
                for (Object child : (BeanContext) obj) {
                    processComponent(child, tabs + "\t", dim);
                    writer.println(tabs + "<PartOfConnector part=\"id" + (((CouplerElement) child).ID().hashCode()) + "\"  whole=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"/>");
                }

                writer.println(tabs + "</Coupler>");
            } else if ("CouplerComponent".equals(getElementType(obj))) {
                interfaceComponent = null;
                Object interfaceObj = null;   //Interface
                applicationAgent = null;
                // print leaves the start tag open. The interface attribute value and the closing
                // '">' are added only when an ApplicationAgent child is found below.
                writer.print(tabs + "<Component" + " id=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"" + " X=\"" + ix + "\" Y=\"" + iy + "\"" + " interface=\"");

                // The first child whose element type is ApplicationAgent is taken. The component's
                // interface is then read from its "interface" property, and that property's class
                // name completes the tag.
                for (Object child : (BeanContext) obj) {
                    if ("ApplicationAgent".equals(getElementType(child))) {
                        applicationAgent = child;
                        interfaceObj = getPropertyValue(obj, "interface");
                        writer.println(interfaceObj.getClass().getName() + "\">");
                        break;
                    }
                }  // BeanContext loop

                // Properties, the agent, the interface and the other children are written in this
                // order, all one tab deeper than the Component tag.
                processComponentProperties(obj, tabs + "\t");

                // Process Application Agent
                processComponent(applicationAgent, tabs + "\t", dim);

                // The interface is written at X=0, Y=0
                ix = 0;
                // The X and Y attributes written below come from these zeros, not from the figure
                // position looked up next.
                iy = 0;

                // Process Interface
                iface = (Interface) interfaceObj;
                // The interface must itself be a CouplerElement with a BasicNode wrapper, and its
                // figure is looked up through the controller for this dimension.
                wrapper = (BasicNode) ((CouplerElement) iface).getWrapper();
                Figure fi = _controller.getFigure(wrapper);
                if (fi != null) {
                    q.setLocation(position(fi, wrapper));
                }

                // Interface ids use the prefix "idi" rather than "id", so an interface id and an
                // element id differ even when their hashes are equal. The PartOfConnector lines
                // below use the same prefix for the interface.
                writer.println(tabs + "<Interface" + " id=\"idi" + (((CouplerElement) iface).ID().hashCode()) + "\"" + " X=\"" + ix + "\" Y=\"" + iy + "\""
                        + " class=\"" + iface.getClass().getName() + "\""
                        + " scope=\"" + ((Interface) iface).scope + "\""
                        + " exportedInScope=\"" + ((Interface) iface).exportedInScope + "\">");

                processComponentProperties(iface, tabs + "\t");

                // The application agent is linked as part of the interface, and the interface as
                // part of the component, giving the chain component, interface, agent.
                writer.println(tabs + "<PartOfConnector part=\"id" + (((CouplerElement) applicationAgent).ID().hashCode()) + "\"  whole=\"idi" + (((CouplerElement) iface).ID().hashCode()) + "\"/>");
                writer.println(tabs + "</Interface>");
                writer.println(tabs + "<PartOfConnector part=\"idi" + (((CouplerElement) iface).ID().hashCode()) + "\"  whole=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"/>");

                // Every child except the application agent is written and linked straight to the
                // component. The agent is skipped because it was already written and linked to the
                // interface above.
                for (Object child : (BeanContext) obj) {
                    if (!"ApplicationAgent".equals(getElementType(child))) {
                        processComponent(child, tabs + "\t", dim);
                    }
                    if ("ApplicationAgent".equals(getElementType(child))) {
                        continue;
                    }
                    writer.println(tabs + "<PartOfConnector part=\"id" + (((CouplerElement) child).ID().hashCode()) + "\"  whole=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"/>");
                }

                writer.println(tabs + "</Component>");
            } // if CouplerComponent
            else if ("ApplicationAgent".equals(getElementType(obj))) {
                offset = 0;

                // Only a composite agent that is not an OperatorApplicationAgent gets a non-zero
                // offset. For all others the offset stays 0.
                if (((ApplicationAgentBase) obj).isComposite() && !(obj instanceof OperatorApplicationAgent)) {
                    // find the height of the figure
                    Figure f = _controller.getFigure(wrapper);
                    if (f != null) {
                        Rectangle2D.Double rect = new Rectangle2D.Double();
                        rect.setRect(((CompositeFigure) f).getBackgroundFigure().getBounds());
                        // The cast applies to the difference before the integer halving. For
                        // example, a background height of 90.0 gives (int) 61.0 = 61, and 61 / 2 =
                        // 30. A height below 29 gives a negative offset.
                        offset = (int) (rect.getHeight() - 29.0) / 2;
                    }
                }

                writer.println(tabs + "<ApplicationAgent" + " id=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"" + " X=\"" + ix + "\" Y=\"" + iy + "\"" + " offset=\"" + offset + "\"" + " class=\"" + obj.getClass().getName() + "\">");
                processComponentProperties(obj, tabs + "\t");
                writer.println(tabs + "</ApplicationAgent>");
            } else if ("StateManager".equals(getElementType(obj))) {
                // A state manager carries no offset. Its FSM transitions are written by
                // processComponentProperties.
                writer.println(tabs + "<StateManager" + " id=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"" + " X=\"" + ix + "\" Y=\"" + iy + "\"" + " class=\"" + obj.getClass().getName() + "\">");
                processComponentProperties(obj, tabs + "\t");
                writer.println(tabs + "</StateManager>");
            } else if ("ProtocolAgent".equals(getElementType(obj))) {
                // A protocol agent is written with the same layout as a state manager: id,
                // position, class and properties.
                writer.println(tabs + "<ProtocolAgent" + " id=\"id" + (((CouplerElement) obj).ID().hashCode()) + "\"" + " X=\"" + ix + "\" Y=\"" + iy + "\"" + " class=\"" + obj.getClass().getName() + "\">");
                processComponentProperties(obj, tabs + "\t");
                writer.println(tabs + "</ProtocolAgent>");
            }
        } catch (Exception e) {
            // An element left half written would make the whole model unreadable.
            throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    // This method will find the X/Y position of the coupler component on the canvas
    public Point2D position(Figure figure, BasicNode node) {
        // Returns a canvas point for the node. For a label wrapper, it is the center of the
        // wrapped child's bounds. For a composite figure whose bean is an Encapsulator or is not a
        // Coupler, it is the center of the background figure shifted by the origin of the figure's
        // bounds. In every other case it is the center of the figure's bounds.
        Rectangle2D.Double r = new Rectangle2D.Double();
        Rectangle2D.Double s = new Rectangle2D.Double();
        Point2D.Double p = new Point2D.Double();
        Point2D.Double q = new Point2D.Double();

        // Get the appropriate bounding information of the given node
        if (figure instanceof LightLabelWrapper) {
            // A label wrapper is placed at the middle of the item it wraps, not at the middle of
            // the whole wrapper.
            p.setLocation(CanvasUtilities.getCenterPoint(((LightLabelWrapper) figure).getChild().getBounds()));
            q.setLocation(p.getX(), p.getY());
        } else if ((figure instanceof CompositeFigure)
                && ((node.getBean() instanceof Encapsulator) || !(node.getBean() instanceof Coupler))) {
            // Example: a background whose bounds center at (50, 40), inside a figure whose bounds
            // start at (100, 200), gives (150, 240).
            r.setRect(figure.getBounds());
            s.setRect(((CompositeFigure) figure).getBackgroundFigure().getBounds());
            p.setLocation(CanvasUtilities.getCenterPoint(((CompositeFigure) figure).getBackgroundFigure().getBounds()));
            q.setLocation(p.getX() + r.getX(), p.getY() + r.getY());
        } else {
            // Plain figures, and composite figures whose bean is a Coupler but not an
            // Encapsulator, use the center of their whole bounds with no shift.
            r.setRect(figure.getBounds());
            p.setLocation(CanvasUtilities.getCenterPoint(figure.getBounds()));
            q.setLocation(p.getX(), p.getY());
        } //else
        return q;
    }

    // Loads a class by name; used for the primitive array types in getType
    static Class classForName(String typeName) {
        // A missing class becomes a NoClassDefFoundError. That is an Error, so it passes through
        // the catch (Exception) blocks around getType's callers instead of being printed and
        // ignored.
        try {
            return Class.forName(typeName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * These static caches are shared by all instances. getType fills them on first use, and they
     * keep their value for the rest of the run.
     */
    static Class intArrayClass;
    static Class longArrayClass;
    static Class floatArrayClass;
    static Class doubleArrayClass;
    static Class booleanArrayClass;
    static Class byteArrayClass;
    static Class charArrayClass;
    static Class shortArrayClass;
}
