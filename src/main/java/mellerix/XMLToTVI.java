/*
 * Reads an XML model of nodes, components, interfaces, agents and the links between them with a
 * validating SAX parser, and writes it out as a TimeWiz variable interchange (TVI) text file.
 * During parsing, startElement creates one model object per element, files it in the id-keyed
 * tables and, for Property elements, sets bean properties on the most recently created object.
 * PartOfConnector elements join these objects: component-to-component links become composition
 * paths, and interface, state-manager and protocol-agent links fill in the component's wrapper.
 * When the document ends, endDocument resolves each component's node, writes the hardware and
 * software sections, and then writes one tracer per path traced from the root writers.
 */
package mellerix;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 *    This class implements a SAX-2 parser for parsing XML written for parsing
 * by object constructor and outputting it to TimeWiz variable interchange
 * format.
 * 
 */

public class XMLToTVI extends DefaultHandler
{
   File file;
   PrintWriter writer;
   SAXParser saxParser;
   /**
    * Groups of component wrappers keyed by the component's "interface" attribute; each group holds
    * its wrappers keyed by component id.
    */
   Hashtable componentGroups = new Hashtable ();
   /**
    * CouplerNode objects keyed by the id of their Node element.
    */
   Hashtable nodes = new Hashtable ();
   /**
    * Every component wrapper keyed by component id, whatever group it is in; endDocument walks
    * this table to set each wrapper's node.
    */
   Hashtable componentWrappers = new Hashtable ();
   /**
    * Maps an ApplicationAgent to the Vector of wrappers whose interface is linked to that agent;
    * getRoots and getPath use it to find an agent's readers and writers.
    */
   Hashtable compByAA = new Hashtable ();
   /**
    * One composition path per part component id, pointing at the id of the component that contains
    * it.
    */
   Hashtable compPathsByPart = new Hashtable ();
   /**
    * Wrappers already expanded by getPath; getPaths replaces it at the start of each run, so one
    * run expands each wrapper at most once.
    */
   Vector pathVisitedNodes = null;

   String currentClassName = null;
   String currentId = null;
   CouplerNode currentNode = null;
   Coupler currentCoupler = null;
   CouplerComponent currentComponent = null;
   /**
    * The object that following Property elements apply to; it changes only when a later element
    * creates a new object, because endElement does nothing.
    */
   Object currentElement = null;
   /**
    * Every created object keyed by its id attribute; the element branches use it to skip repeated
    * ids and PartOfConnector uses it to look up both ends.
    */
   Hashtable elements = new Hashtable ();

   /**
    * Cached on first use by loadClass and shared by addComponent and the Interface branch of
    * startElement.
    */
   static Class interfaceClass;

   /**
    *  Add the specified component wrapper to the list of components
    * associated with the specified application agent.
    */

   void addCompByAA (ComponentWrapper wrapper, ApplicationAgent aa)
   {
      Vector components = (Vector)compByAA.get (aa);

      // The first wrapper for an agent creates its list. A null agent reaches Hashtable.get and
      // throws NullPointerException to the caller.
      if (components == null) {
         components = new Vector ();
         compByAA.put (aa, components);
      }

      components.add (wrapper);
   }

   /**
    * Files a new component under its interface group, creating the group on first use, and also
    * under its own id in componentWrappers. A null interfaceName makes Hashtable.get throw, so the
    * catch prints the trace and the component is left out of both tables.
    */
   void addComponent (String id, CouplerComponent component,
                      String interfaceName)
   {
      try {
         ComponentGroupWrapper compGroup =
            (ComponentGroupWrapper)componentGroups.get (interfaceName);
   
         if (compGroup == null) {
            compGroup = new ComponentGroupWrapper ();
            // Each new group gets a newly made Interface; loadClass throws an Error rather than an
            // Exception, so a missing class is not caught below.
            compGroup.interfaze = (Interface)(interfaceClass == null ?
               (interfaceClass = loadClass ("mellerix.Interface")) :
               interfaceClass).newInstance ();
            componentGroups.put (interfaceName, compGroup);
         }
   
         ComponentWrapper compWrapper = new ComponentWrapper ();
         compWrapper.component = component;
         compWrapper.id = id;
         compWrapper.interfaceName = interfaceName;
         // The wrapper starts with the group's shared Interface; a later Interface-to-component
         // PartOfConnector replaces it with the linked one.
         compWrapper.interfaze = compGroup.interfaze;
         compGroup.components.put (id, compWrapper);
         componentWrappers.put (id, compWrapper);
      }

      catch (Exception e) {
         e.printStackTrace ();
      }
   }

   /**
    * A part has only one whole: a second connector naming the same part replaces the earlier path.
    */
   void addCompositionPath (String partID, String wholeID)
   {
      CompositionPath path = new CompositionPath (partID, wholeID);
      compPathsByPart.put (partID, path);
   }

   /**
    * Climbs from a component to its containers by following part-to-whole paths, and stops at the
    * first whole id that is a key in nodes. For example, with paths A to B and B to N, where N is
    * a Node id, the lookup of A checks B, misses, moves to B, and returns node N. It returns null
    * once a component has no recorded whole.
    */
   CouplerNode getNodeForComponentID (String id)
   {
      CouplerNode node = null;
      CompositionPath path;
      String currentID = id;

      do {
         path = (CompositionPath)compPathsByPart.get (currentID);
   
         if (path == null) {
            return null;
         }

         // The lookup uses the whole's id, so only a Node whose id is named as a whole ends the
         // climb.
         node = (CouplerNode)nodes.get (path.wholeID);

         if (node == null) {
            currentID = path.wholeID;
         }
      }

      while (node == null);

      return node;
   }

   private class CompositionPath
   {
      public String partID;
      public String wholeID;

      public CompositionPath (String part, String whole)
      {
         this.partID = part;
         this.wholeID = whole;
      }
   }

   /**
    * Collects the wrappers of every component that shares one interface name, together with the
    * Interface made for that group.
    */
   private class ComponentGroupWrapper
   {
      public Interface interfaze;
      public Hashtable components = new Hashtable ();
   }

   /**
    * Per-component record that endDocument reads. aa, sm and node must be set before output, and
    * pa must be set when writer is true, or the output calls dereference null.
    */
   private class ComponentWrapper
   {
      public String id;
      public String interfaceName;
      public Interface interfaze;
      /**
       * Copied from the linked Interface's write and read flags when the PartOfConnector is
       * handled; getRoots and getPath use them to choose roots and path steps.
       */
      public boolean writer = false;
      public boolean reader = false;
      public ApplicationAgent aa;
      public StateMgr sm;
      public ProtocolAgent pa;
      public CouplerNode node;
      public CouplerComponent component;
   }

   /**
    * Expects the input XML path and the output TVI path. Any other argument count returns at once
    * with no output and no message.
    */
   public static void main (String argv[])
   {
      if (argv.length != 2) {
         return;
      }

      try {
         File file = new File (argv[0]);
         File out = new File (argv[1]);
         PrintWriter writer =
            new PrintWriter (new FileOutputStream (out));
         XMLToTVI translator = new XMLToTVI (file, writer);
         translator.translate ();
         // translate catches its own exceptions, so the writer is closed even when parsing fails
         // part way.
         writer.close ();
      }

      catch (Exception e) {
         e.printStackTrace ();
      }
   }

   /**
    * Builds a validating, namespace-aware parser. If any setup step throws, the trace is printed
    * and saxParser stays null, so translate then fails with an exception that it catches and
    * prints.
    */
   public XMLToTVI (File f, PrintWriter w)
   {
      file = f;
      writer = w;

      SAXParserFactory factory = SAXParserFactory.newInstance ();
      factory.setValidating (true);
      factory.setNamespaceAware (true);

      try {
         // External general and parameter entities are switched off and XInclude is disabled, so
         // the parser reads only the given file.
         factory.setFeature
            ("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature
            ("http://xml.org/sax/features/external-parameter-entities", false);
         factory.setXIncludeAware (false);
         saxParser = factory.newSAXParser ();
      }

      catch (Exception e) {
         e.printStackTrace ();
      }
   }

   /**
    * Parses the file with this object as handler; all the output is written from endDocument, so
    * nothing is written if parsing stops before the document ends.
    */
   public void translate ()
   {
      try {
         saxParser.parse (file, this);
      }

      catch (Exception e) {
         e.printStackTrace ();
      }
   }

   public void setDocumentLocator (Locator locator)
   {
   }

   public void startDocument () throws SAXException
   {
   }

   /**
    * Runs after every element has been seen. It first links each wrapper to its node, then writes
    * the header, one CPU resource per node, the software objects per component group, and finally
    * one tracer block per path from getRoots and getPaths.
    */
   public void endDocument () throws SAXException
   {
      // Update the component wrappers to refer to the node
      // to which they belong.

      Enumeration e = componentWrappers.elements ();

      // This pass must come before output, because every section below reads wrapper.node.
      while (e.hasMoreElements ()) {
         ComponentWrapper wrapper = (ComponentWrapper)e.nextElement ();
         wrapper.node = getNodeForComponentID (wrapper.id);
      }

      writer.println
         ("# TimeWiz variable interchange format export file. Version 1.0");
      writer.println ("#");
      writer.println ("");
      writer.println ("# The hardware section");
      writer.println ("");

      e = nodes.elements ();

      while (e.hasMoreElements ()) {
         CouplerNode node = (CouplerNode)e.nextElement ();

         // Names get the object's hash code as a suffix so that equal names stay distinct; a node
         // named "N1" with hash 12345 becomes "N112345". The software lines use the same rule, so
         // TWZResource values match these names.
         writer.println ("Object Resource CPU " + node.getName () +
            Integer.toString (node.hashCode ()));
         // Every CPU resource gets these same fixed property values.
         writer.println ("Property TWZMemoryAvailable 8196");
         writer.println ("Property TWZSchedulable 1");
         writer.println ("Property TWZStartPriority 4");
         writer.println ("Property TWZBindEnabled 1");
         writer.println ("Property TWZNormalizedSpeed 1");
      }

      writer.println ("");
      writer.println ("# The Software section");
      writer.println ("");

      // Hash codes, as strings, of the application agents already written, so an agent shared by
      // several components produces its trigger and action only once.
      Vector AAIDList = new Vector ();

      e = componentGroups.elements ();

      while (e.hasMoreElements ()) {
         ComponentGroupWrapper group = (ComponentGroupWrapper)e.nextElement ();

         Enumeration c = group.components.elements ();

         while (c.hasMoreElements ()) {
            ComponentWrapper wrapper = (ComponentWrapper)c.nextElement ();

            if (! AAIDList.contains (Integer.toString (wrapper.aa.hashCode ()))) {
               AAIDList.add (Integer.toString (wrapper.aa.hashCode ()));
               writer.println ("Object Event Trigger Thread" +
                  wrapper.aa.getName () +
                  Integer.toString (wrapper.aa.hashCode ()));
               writer.println ("Property TWZName Thread" +
                  wrapper.aa.getName () +
                  Integer.toString (wrapper.aa.hashCode ()));
               // Milliseconds from whole seconds plus nanoseconds: 2 seconds and 500000000
               // nanoseconds give 2000 + 500 = 2500. Nanoseconds under one million are dropped by
               // integer division.
               writer.println ("Property TWZPeriod " +
                  (wrapper.aa.getPeriodSeconds () * 1000L +
                  wrapper.aa.getPeriodNanos () / 1000000L));
               writer.println ("Property TWZDeadline " +
                  (wrapper.aa.getDeadlineSeconds () * 1000L +
                  wrapper.aa.getDeadlineNanos () / 1000000L));
               writer.println ("");
               writer.println ("Object Action CPU " + wrapper.aa.getName () +
                  Integer.toString (wrapper.aa.hashCode ()));
               writer.println ("Property TWZResource " + wrapper.node.getName () +
                  Integer.toString (wrapper.node.hashCode ()));
               writer.println ("Property TWZNormalizedExecutionTime " +
                  (wrapper.aa.getCostSeconds () * 1000L +
                  wrapper.aa.getCostNanos () / 1000000L));
               writer.println ("Source Thread" + wrapper.aa.getName () +
                  Integer.toString (wrapper.aa.hashCode ()));
               writer.println ("");
            }

            // Each component gets a state-manager action on its node. Its Source is the agent's
            // action name, without the "Thread" prefix, which chains it after the agent's action
            // rather than after the trigger.
            writer.println ("Object Action CPU SM" +
               wrapper.component.getName () + Integer.toString (wrapper.component.hashCode ()));
            writer.println ("Property TWZResource " + wrapper.node.getName () +
               Integer.toString (wrapper.node.hashCode ()));
            writer.println ("Property TWZNormalizedExecutionTime " +
               (wrapper.sm.getCostSeconds () * 1000L +
               wrapper.sm.getCostNanos () / 1000000L));
            writer.println ("Source " + wrapper.aa.getName () +
               Integer.toString (wrapper.aa.hashCode ()));
            writer.println ("");

            // Only writer components get a protocol-agent trigger and action, and these read
            // wrapper.pa.
            if (wrapper.writer) {
               writer.println ("Object Event Trigger ThreadPA" +
                  wrapper.component.getName () + Integer.toString (wrapper.component.hashCode ()));
               writer.println ("Property TWZName ThreadPA" +
                  wrapper.component.getName () + Integer.toString (wrapper.component.hashCode ()));
               writer.println ("Property TWZPeriod " +
                  (wrapper.pa.getPeriodSeconds () * 1000L +
                  wrapper.pa.getPeriodNanos () / 1000000L));
               writer.println ("Property TWZDeadline " +
                  (wrapper.pa.getDeadlineSeconds () * 1000L +
                  wrapper.pa.getDeadlineNanos () / 1000000L));
               writer.println ("");
               writer.println ("Object Action CPU PA" + wrapper.component.getName () +
                  Integer.toString (wrapper.component.hashCode ()));
               writer.println ("Property TWZResource " + wrapper.node.getName () +
                  Integer.toString (wrapper.node.hashCode ()));
               writer.println ("Property TWZNormalizedExecutionTime " +
                  (wrapper.pa.getCostSeconds () * 1000L +
                  wrapper.pa.getCostNanos () / 1000000L));
               writer.println ("Source ThreadPA" + wrapper.component.getName () +
                  Integer.toString (wrapper.component.hashCode ()));
               writer.println ("");
            }
         }
      }

      writer.println ("");

      // Each root writer begins a path; getPaths extends it through readers of the same interface.
      Vector start = getRoots ();
      Vector paths = getPaths (start);

      Vector visited = new Vector ();

      int i;
      // The visited list spans all paths, so an agent's action is written in the first path that
      // reaches it and never again in later ones.
      for (i = 0; i < paths.size (); i++) {
         Vector v = (Vector)paths.elementAt (i);

         // The tracer name uses the path vector's hash code, which Vector computes from its
         // elements.
         writer.println ("\nObject Event Tracer Tracer" + Integer.toString (v.hashCode ()));
         writer.println ("Property TWZSimPeriod 100");
         writer.println ("Property TWZCompletionTime 2500");
         writer.println ("Property TWZ Deadline 100");
         writer.println ("");

         for (int j = 0; j < v.size (); j++) {
            ComponentWrapper wrapper = (ComponentWrapper)v.elementAt (j);

            // Agents are compared with contains, which uses equals, unlike the hash-code strings
            // used in the software section.
            if (! visited.contains (wrapper.aa)) {
               writer.println ("Object Action CPU " + wrapper.aa.getName () +
                  Integer.toString (wrapper.aa.hashCode ()));
               writer.println ("Property TWZResource " + wrapper.node.getName () +
                  Integer.toString (wrapper.node.hashCode ()));
               writer.println ("Property TWZNormalizedExecutionTime " +
                  (wrapper.aa.getCostSeconds () * 1000L +
                  wrapper.aa.getCostNanos () / 1000000L));
               writer.println ("Source Thread" + Integer.toString (v.hashCode ()));
               writer.println ("");
               visited.add (wrapper.aa);
            }

            writer.println ("Object Action CPU SM" +
               wrapper.component.getName () + Integer.toString (wrapper.component.hashCode ()));
            writer.println ("Property TWZResource " + wrapper.node.getName () +
               Integer.toString (wrapper.node.hashCode ()));
            writer.println ("Property TWZNormalizedExecutionTime " +
               (wrapper.sm.getCostSeconds () * 1000L +
               wrapper.sm.getCostNanos () / 1000000L));
            writer.println ("Source " + wrapper.aa.getName () +
               Integer.toString (wrapper.aa.hashCode ()));
            writer.println ("");

            // As in the software section, the protocol-agent action is written only for writer
            // components.
            if (wrapper.writer) {
               writer.println ("Object Action CPU PA" + wrapper.component.getName () +
                  Integer.toString (wrapper.component.hashCode ()));
               writer.println ("Property TWZResource " + wrapper.node.getName () +
                  Integer.toString (wrapper.node.hashCode ()));
               writer.println ("Property TWZNormalizedExecutionTime " +
                  (wrapper.pa.getCostSeconds () * 1000L +
                  wrapper.pa.getCostNanos () / 1000000L));
               writer.println ("Source ThreadPA" + wrapper.component.getName () +
                  Integer.toString (wrapper.component.hashCode ()));
               writer.println ("");
            }
         }
      }

      writer.println ("# End TVI file");
   }

   // Extend the path through the other components sharing the start's
   // interface and the writers of their application agents. The first
   // writer continues the current path; each further writer starts a new leg.
   public void getPath (ComponentWrapper start, Vector currentPath, Vector paths)
   {
      // Stops at a wrapper already expanded in this getPaths run, which also ends cycles between
      // interfaces.
      if (pathVisitedNodes.contains (start)) {
         return;
      }

      pathVisitedNodes.add (start);

      ComponentGroupWrapper group =
         (ComponentGroupWrapper)componentGroups.get (start.interfaceName);

      boolean firstWriter = false;

      // A wrapper whose interface name has no group adds nothing to the path.
      if (group == null) {
         return;
      }

      Enumeration e1 = group.components.elements ();

      while (e1.hasMoreElements ()) {
         ComponentWrapper nextWrapper = (ComponentWrapper)e1.nextElement ();

         Vector writers;

         // The start itself is skipped; every other component of the same interface is appended,
         // even when its agent has no writers.
         if (nextWrapper.equals (start)) {
            continue;
         }

         // The component is appended to the current path before its writers are examined, so a new
         // leg copies everything up to and including it.
         currentPath.add (nextWrapper);
   
         writers = (Vector)compByAA.get (nextWrapper.aa);
   
         if (writers != null) {
            for (int j = 0; j < writers.size (); j++) {
               ComponentWrapper writerWrapper = (ComponentWrapper)writers.elementAt (j);
   
               if (writerWrapper.equals (nextWrapper)) {
                  continue;
               }

               if (! writerWrapper.writer) {
                  continue;
               }

               // After the first writer has been taken, each further writer gets a copy of the
               // current path plus itself, added to paths as a new entry and expanded on its own.
               if (firstWriter) {
                  Vector newLeg = new Vector ();
                  newLeg.addAll (currentPath);
                  newLeg.add (writerWrapper);
                  paths.add (newLeg);
                  getPath (writerWrapper, newLeg, paths);
               }

               else {
                  // The first writer extends the current path in place, so later components of the
                  // group are appended after that writer's whole subtree.
                  firstWriter = true;
                  currentPath.add (writerWrapper);
                  getPath (writerWrapper, currentPath, paths);
               }
            }
         }
      }
   }

   /**
    * Each root starts a new path containing only that root, which is added to the result before it
    * is expanded, so the list holds roots first and branch legs after them.
    */
   public Vector getPaths (Vector start)
   {
      Vector paths = new Vector ();
      // A fresh visited list for this run; roots share it, so a wrapper reached from an earlier
      // root is not expanded again from a later one.
      pathVisitedNodes = new Vector ();

      for (int i = 0; i < start.size (); i++) {
         ComponentWrapper wrapper = (ComponentWrapper)start.elementAt (i);
         Vector v = new Vector ();
         paths.add (v);
         v.add (wrapper);
         getPath (wrapper, v, paths);
      }

      return paths;
   }

   /**
    * A root is a writer whose application agent has no component with the reader flag among the
    * wrappers recorded for it. A writer with no recorded agent list also counts as a root.
    */
   public Vector getRoots ()
   {
      // Collect the writers whose application agent has no reader component.

      Vector writers = new Vector ();

      Enumeration e1 = componentGroups.elements ();

      while (e1.hasMoreElements ()) {
         ComponentGroupWrapper group = (ComponentGroupWrapper)e1.nextElement ();

         Enumeration e2 = group.components.elements ();

         while (e2.hasMoreElements ()) {
            ComponentWrapper wrapper = (ComponentWrapper)e2.nextElement ();

            if (wrapper.writer) {
               boolean root = true;
               Vector v = (Vector)compByAA.get (wrapper.aa);

               if (v != null) {
                  for (int i = 0; i < v.size (); i++) {
                     ComponentWrapper reader = (ComponentWrapper)v.elementAt (i);

                     if (reader.reader) {
                        root = false;
                        break;
                     }
                  }
               }

               if (root) {
                  writers.add (wrapper);
               }
            }
         }
      }

      return writers;
   }

   public void insert (Object o)
   {
   }

   /**
    * Builds the boxed value for a Property element from its type code. An unknown code returns
    * null, and ":C" keeps only the first character, so an empty value throws
    * StringIndexOutOfBoundsException. A number that does not parse throws NumberFormatException;
    * both are caught by the Property branch.
    */
   private Object parseObject (String type, String value)
   {
      if (type.equals ("java.lang.String")) {
         return value;
      }

      if (type.equals (":I")) {
         return new Integer (value);
      }

      if (type.equals (":L")) {
         return new Long (value);
      }

      if (type.equals (":F")) {
         return new Float (value);
      }

      if (type.equals (":D")) {
         return new Double (value);
      }

      if (type.equals (":B")) {
         return new Boolean (value);
      }

      if (type.equals (":b")) {
         return new Byte (value);
      }

      if (type.equals (":C")) {
         return new Character (value.charAt (0));
      }

      if (type.equals (":S")) {
         return new Short (value);
      }

      return null;
   }

   /**
    * Array classes loaded on first use and then reused by classFromTypeDef.
    */
   static Class intArrayClass;
   static Class longArrayClass;
   static Class floatArrayClass;
   static Class doubleArrayClass;
   static Class booleanArrayClass;
   static Class byteArrayClass;
   static Class charArrayClass;
   static Class shortArrayClass;

   /**
    * Maps a type code to a Class: ":" codes give primitive types, "[" codes give primitive array
    * classes, and anything else is loaded by name. The array codes follow this file's own letters,
    * not the JVM's: "[L" maps to a long array, loaded as "[J", "[B" to a boolean array, loaded as
    * "[Z", and "[b" to a byte array, loaded as "[B".
    */
   private Class classFromTypeDef (String typeDef)
   {
      if (typeDef.equals (":I")) {
         return int.class;
      }

      if (typeDef.equals (":L")) {
         return long.class;
      }

      if (typeDef.equals (":F")) {
         return float.class;
      }

      if (typeDef.equals (":D")) {
         return double.class;
      }

      if (typeDef.equals (":B")) {
         return boolean.class;
      }

      if (typeDef.equals (":b")) {
         return byte.class;
      }

      if (typeDef.equals (":C")) {
         return char.class;
      }

      if (typeDef.equals (":S")) {
         return short.class;
      }

      if (typeDef.equals ("[I")) {
         return intArrayClass == null ?
            (intArrayClass = loadClass ("[I")) : intArrayClass;
      }

      if (typeDef.equals ("[L")) {
         return longArrayClass == null ?
            (longArrayClass = loadClass ("[J")) : longArrayClass;
      }

      if (typeDef.equals ("[F")) {
         return floatArrayClass == null ?
            (floatArrayClass = loadClass ("[F")) : floatArrayClass;
      }

      if (typeDef.equals ("[D")) {
         return doubleArrayClass == null ?
            (doubleArrayClass = loadClass ("[D")) : doubleArrayClass;
      }

      if (typeDef.equals ("[B")) {
         return booleanArrayClass == null ?
            (booleanArrayClass = loadClass ("[Z")) : booleanArrayClass;
      }

      if (typeDef.equals ("[b")) {
         return byteArrayClass == null ?
            (byteArrayClass = loadClass ("[B")) : byteArrayClass;
      }

      if (typeDef.equals ("[C")) {
         return charArrayClass == null ?
            (charArrayClass = loadClass ("[C")) : charArrayClass;
      }

      if (typeDef.equals ("[S")) {
         return shortArrayClass == null ?
            (shortArrayClass = loadClass ("[S")) : shortArrayClass;
      }

      // A name that cannot be loaded prints a trace and gives null.
      try {
         return Class.forName (typeDef);
      }

      catch (Exception e) {
         e.printStackTrace ();
      }

      return null;
   }

   static Class couplerClass;
   static Class applicationAgentClass;
   static Class stateMgrClass;
   static Class protocolAgentClass;

   /**
    * Handles each element when it opens. Object-creating branches read id and class or interface
    * attributes and return without change when the id was already used. PartOfConnector links
    * objects that are already known by id, and Property sets a bean property on currentElement.
    * Any exception is printed and parsing goes on with the next element.
    */
   public void startElement (String nameSpaceURI, String localName, String rawName,
                             Attributes attributes)
      throws SAXException
   {
      String name = null;
      String value = null;
      String type = null;
      String id = null;
      String partID = null;
      String elementClassName = null;

      try {

         // A Node without an id reaches Hashtable.put with a null key, which throws
         // NullPointerException; the outer catch prints it and the node is not kept.
         if (localName.equals ("Node")) {

            for (int i = 0; i < attributes.getLength (); i++) {
               String attNameLocal = attributes.getLocalName (i);

               if (attNameLocal.equals ("id")) {
                  id = attributes.getValue (i);
               }
            }

            if (id != null) {
               if (elements.containsKey (id)) {
                  return;
               }
            }

            CouplerNode node = new CouplerNode ();
            nodes.put (id, node);
            currentNode = node;
            currentElement = currentNode;
            currentClassName = node.getClass ().getName ();
            currentClassName = new String ("mellerix.CouplerNode");
            if (id != null) {
               elements.put (id, currentElement);
            }
         }

         else if (localName.equals ("Coupler")) {

            for (int i = 0; i < attributes.getLength (); i++) {
               String attNameLocal = attributes.getLocalName (i);

               if (attNameLocal.equals ("id")) {
                  id = attributes.getValue (i);
               }

               else if (attNameLocal.equals ("class")) {
                  elementClassName = attributes.getValue (i);
               }
            }

            // Always creates a plain Coupler whatever the class attribute says, with no check for
            // a repeated id; the attribute only goes to currentClassName.
            currentElement = (couplerClass == null ?
               (couplerClass = loadClass ("mellerix.Coupler")) : couplerClass).newInstance ();
            currentClassName = elementClassName;
            if (id != null) {
               elements.put (id, currentElement);
            }
         }

         else if (localName.equals ("Component")) {

            for (int i = 0; i < attributes.getLength (); i++) {
               String attNameLocal = attributes.getLocalName (i);

               if (attNameLocal.equals ("id")) {
                  id = attributes.getValue (i);
               }

               else if (attNameLocal.equals ("interface")) {
                  elementClassName = attributes.getValue (i);
               }
            }

            // A skipped Component leaves currentElement unchanged, so any Property elements that
            // follow apply to the object that was current before.
            if (id == null || elements.containsKey (id)) {
               return;
            }

            currentComponent = new CouplerComponent ();
            currentElement = currentComponent;
            currentClassName = new String ("mellerix.CouplerComponent");
            // addComponent files the wrapper by interface name and id before the id is recorded in
            // elements.
            addComponent (id, currentComponent, elementClassName);
            if (id != null) {
               elements.put (id, currentElement);
            }
         }

         else if (localName.equals ("ApplicationAgent")) {

            for (int i = 0; i < attributes.getLength (); i++) {
               String attNameLocal = attributes.getLocalName (i);

               if (attNameLocal.equals ("id")) {
                  id = attributes.getValue (i);
               }

               else if (attNameLocal.equals ("class")) {
                  elementClassName = attributes.getValue (i);
               }
            }

            if (id == null || elements.containsKey (id)) {
               return;
            }

            // The class attribute is required, but the object is always made from the
            // ApplicationAgent class; the attribute's value is only kept in currentClassName.
            if (elementClassName == null) {
               return;
            }

            try {
               currentElement = (ApplicationAgent)(applicationAgentClass == null ?
                  (applicationAgentClass =
                  loadClass ("mellerix.ApplicationAgent")) : applicationAgentClass).newInstance ();
               currentClassName = elementClassName;
               if (id != null) {
                  elements.put (id, currentElement);
               }
            }

            catch (Exception e) {
               e.printStackTrace ();
            }
         }

         else if (localName.equals ("StateManager")) {

            for (int i = 0; i < attributes.getLength (); i++) {
               String attNameLocal = attributes.getLocalName (i);

               if (attNameLocal.equals ("id")) {
                  id = attributes.getValue (i);
               }

               else if (attNameLocal.equals ("class")) {
                  elementClassName = attributes.getValue (i);
               }
            }

            if (id == null || elements.containsKey (id)) {
               return;
            }

            if (elementClassName == null) {
               return;
            }

            try {
               currentElement = (StateMgr)(stateMgrClass == null ?
                  (stateMgrClass = loadClass ("mellerix.StateMgr")) : stateMgrClass).newInstance ();
               currentClassName = elementClassName;
               if (id != null) {
                  elements.put (id, currentElement);
               }
            }

            catch (Exception e) {
               e.printStackTrace ();
            }
         }

         else if (localName.equals ("ProtocolAgent")) {

            for (int i = 0; i < attributes.getLength (); i++) {
               String attNameLocal = attributes.getLocalName (i);

               if (attNameLocal.equals ("id")) {
                  id = attributes.getValue (i);
               }

               else if (attNameLocal.equals ("class")) {
                  elementClassName = attributes.getValue (i);
               }
            }

            if (id == null || elements.containsKey (id)) {
               return;
            }

            if (elementClassName == null) {
               return;
            }

         try {
            currentElement = (ProtocolAgent)(protocolAgentClass == null ?
                  (protocolAgentClass =
                  loadClass ("mellerix.ProtocolAgent")) : protocolAgentClass).newInstance ();
               currentClassName = elementClassName;
               if (id != null) {
                  elements.put (id, currentElement);
               }
            }

            catch (Exception e) {
               e.printStackTrace ();
            }
         }

         else if (localName.equals ("Interface")) {

            for (int i = 0; i < attributes.getLength (); i++) {
               String attNameLocal = attributes.getLocalName (i);

               if (attNameLocal.equals ("id")) {
                  id = attributes.getValue (i);
               }

               else if (attNameLocal.equals ("class")) {
                  elementClassName = attributes.getValue (i);
               }
            }

            if (id == null || elements.containsKey (id)) {
               return;
            }

            if (elementClassName == null) {
               return;
            }

            try {
               currentElement = (Interface)(interfaceClass == null ?
                  (interfaceClass = loadClass ("mellerix.Interface")) :
                  interfaceClass).newInstance ();
               currentClassName = elementClassName;
               if (id != null) {
                  elements.put (id, currentElement);
               }
            }

            catch (Exception e) {
               e.printStackTrace ();
            }
         }

         else if (localName.equals ("PartOfConnector")) {
            // Both ends must already have been created by earlier elements; a connector naming an
            // unknown or missing id is ignored.
            String wholeID = null;

            for (int i = 0; i < attributes.getLength (); i++) {
               String attNameLocal = attributes.getLocalName (i);

               if (attNameLocal.equals ("part")) {
                  partID = attributes.getValue (i);
               }

               else if (attNameLocal.equals ("whole")) {
                  wholeID = attributes.getValue (i);
               }
            }

            Object part = elements.get (partID);
            Object whole = elements.get (wholeID);

            if (part == null || whole == null) {
               return;
            }

            // Component-to-component links record containment, which endDocument follows to find
            // each component's node.
            if (part instanceof CouplerComponent &&
                whole instanceof CouplerComponent) {
               addCompositionPath (partID, wholeID);
            }

            if ((part instanceof Interface ||
                part instanceof ProtocolAgent ||
                part instanceof StateMgr) &&
                whole instanceof CouplerComponent) {
               ComponentWrapper compWrapper =
                  (ComponentWrapper)componentWrappers.get (wholeID);

               if (compWrapper != null) {
                  // The write and read flags and the agent are copied at this moment. The
                  // interface's Property elements and its ApplicationAgent connector must
                  // therefore come earlier in the document, or the wrapper keeps whatever the
                  // interface returned then.
                  if (part instanceof Interface) {
                     compWrapper.interfaze = (Interface)part;
                     compWrapper.writer = compWrapper.interfaze.getWrite ();
                     compWrapper.reader = compWrapper.interfaze.getRead ();
                     compWrapper.aa = compWrapper.interfaze.getApplicationAgent ();
                     addCompByAA (compWrapper, compWrapper.aa);
                  }
                  else if (part instanceof ProtocolAgent) {
                     compWrapper.pa = (ProtocolAgent)part;
                  }
                  else if (part instanceof StateMgr) {
                     compWrapper.sm = (StateMgr)part;
                  }
               }
            }

            // Agents are linked to interfaces, not to components; the component wrapper picks the
            // agent up only when its Interface connector is handled afterwards.
            if (part instanceof ApplicationAgent &&
                whole instanceof Interface) {
               ((Interface)whole).setApplicationAgent ((ApplicationAgent)part);
            }
         }

         else if (localName.equals ("Property")) {

            // Properties that follow any other kind of current object, including a Coupler, are
            // ignored.
            if (! (currentElement instanceof CouplerNode ||
                   currentElement instanceof CouplerComponent ||
                   currentElement instanceof Interface ||
                   currentElement instanceof ApplicationAgent ||
                   currentElement instanceof ProtocolAgent ||
                   currentElement instanceof StateMgr
                )) {
               return;
            }

            for (int i = 0; i < attributes.getLength (); i++) {
               String attNameLocal = attributes.getLocalName (i);

               if (attNameLocal.equals ("name")) {
                  name = attributes.getValue (i);
               }

               else if (attNameLocal.equals ("value")) {
                  value = attributes.getValue (i);
               }

               else if (attNameLocal.equals ("type")) {
                  type = attributes.getValue (i);
               }
            }

            // All three attributes are required; a Property without any of them changes nothing.
            if (name == null || value == null || type == null) {
               return;
            }

            Object setValue = null;
            Object connectorObject = null;

            try {

               PropertyDescriptor propertyDescriptor = null;

               // Finds the bean property by exact name with a linear scan of the descriptors of
               // the object's runtime class.
               PropertyDescriptor[] p =
                  Introspector.getBeanInfo (currentElement.getClass ()).
                  getPropertyDescriptors ();

               for (int i = 0; i < p.length; i++) {
                  if (p[i].getName ().equals (name)) {
                     propertyDescriptor = p[i];
                     break;
                  }
               }

               // An unknown property name is skipped without a message. A read-only property or a
               // null value from parseObject makes the call throw, and the catch below prints it.
               if (propertyDescriptor != null) {
                  Method setMethod = propertyDescriptor.getWriteMethod ();
                  Object[] obj = new Object [1];
                  obj[0] = parseObject (type, value);
                  setMethod.invoke (currentElement, obj);
               }
            }

            catch (Exception e) {
               e.printStackTrace ();
            }
         }
      }

      catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void endElement (String namespaceURI, String localName,
                           String rawName)
      throws SAXException
   {
   }

   public void characters (char[] ch, int start, int length)
      throws SAXException
   {
   }

   public void ignorableWhitespace (char[] ch, int start, int length)
      throws SAXException
   {
   }

   public void processingInstruction (String target, String data)
      throws SAXException
   {
   }

   /**
    * Validation errors are rethrown, which ends the parse; translate catches the exception, so
    * endDocument never runs and no output is written.
    */
   public void error (SAXParseException e) throws SAXParseException
   {
      throw e;
   }

   /**
    * Warnings are dropped without a message.
    */
   public void warning (SAXParseException e) throws SAXParseException
   {
   }

   /**
    * Turns a missing class into NoClassDefFoundError. That is an Error, so the catch (Exception)
    * blocks in this file do not stop it.
    */
   static Class loadClass (String  className) {
      try {
         return Class.forName (className);
      }
      catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError (e.getMessage ());
      }
   }
}
