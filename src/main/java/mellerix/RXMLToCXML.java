package mellerix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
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

public class RXMLToCXML extends DefaultHandler
{
    File file;
    String outputPath;
    PrintWriter writer;
    SAXParser saxParser;

    // Built during parsing used to find out what the current class is.
    String currentClassName = null;   // deprecated - not used anymore
    // Only reset after saving the mellerix
    String currentId = null;
    // Built during parsing temp variable used in startElement() to track the element most recently created
    Object currentElement = null;
    // All classes and objects read so far, keyed by id
    Hashtable elements = new Hashtable();
    // Keeps track of classes that are built before their parents
    Hashtable orphanClasses = new Hashtable();
    // Keeps track of all connections
    Hashtable connections = new Hashtable();
    // Keeps track of the TVI mellerix built
    Hashtable mellerix = new Hashtable();
    // Store system name
    String systemName = null;

    /**
     * This is the name of the open diagram and the output file name. It is null until a
     * ScenarioDiagram with a name is read, and again after each save.
     */
    String scenarioDiagramName = null;
    // Flag used to know if we are inside a scenario diagram
    boolean  scendiagopen = false;


    /**
     * AppAgent and InterfaceInstance differ only by type, and that type decides whether a message
     * becomes a connection.
     */
    private class Element {
        public String id;
        public String name;
        public String classname;
        public String classid;
    }
    private class AppAgent extends Element {}
    private class InterfaceInstance extends Element {}

    /**
     * A null parent ends the inheritance chain. parentID may name a class not read yet.
     */
    private class Clazz {
        public Clazz parent=null;
        public String parentID;
        public String id;
        public String name;
    }

    private class Connection {
        public String interfaceName;
        public String id;
        public Object from;   // From and To are AppAgent or InterfaceInstance elements
        public Object to;
        public boolean read;  // Set by processing TVI MESSAGES e.g. $syncRead can detect if it is a read connection or not.
        public boolean write; // Set by processing TVI MESSAGES e.g. $syncRead can detect if it is a read connection or not.
    }

    /**
     * A Coupler groups the connections that share one interface name, keyed by connection id.
     */
    private class Coupler {
        public Hashtable elements = new Hashtable();  // All TVI mellerix (instances) are stored in the global mellerix Hashtable. Here
                                                         // we store all the connections associated with the coupler. There is a 1 to many relationship.

        public void add( String id, Object connection ) {
            System.out.println("Coupler.add("+id+" , "+connection+") ");
            // A second connection with the same id is ignored, so the first one stays.
            if ( !elements.containsKey( id ) ) {
                elements.put( id, connection );
                System.out.println(" Coupler.add() id("+id+") ADDED");
            }
        }
    }

    /**
     * This walks the parent chain up to a null parent, matching by class name. A class that is its
     * own parent stops the walk, and a null clazz gives false.
     */
    private boolean isExtensionOf(Clazz clazz, String classname) {
        Clazz parent = null;
        // Determines if clazz is an extension of the class named classname
        if ( clazz==null )
            return false;
    	System.out.println("isExtensionOf("+clazz.name+", "+classname+") parent("+clazz.parent+")");
        if (clazz.name.equals(classname))
            return true;
        if (clazz==clazz.parent)
            return false;
        return isExtensionOf(clazz.parent, classname);
    }


    /**
     *    Main entry point.
     */
    public static void main(String[] args)
    {
        System.out.println("args.length("+args.length+")");
        // Exactly two arguments are needed: the input file and the output file.
        if (args.length!=2)
            {
                //check for file name argument
                System.out.println("Usage : java RXMLToCXML <file.xml> <file.xml>");
                return;
            }
        else
            {
                try {
                    System.out.println("Reading from ("+args[0]+") writing to ("+args[1]+")");
                    File inputFile = new File(args[0]);
                    File outputFile = new File(args[1]);
                    
                    // This file is created, truncating any existing content, but the handler
                    // writes each diagram to a file of its own. Only its directory is used, via
                    // path.
                    PrintWriter writer=new PrintWriter(new FileOutputStream(outputFile));
                    // Taking the absolute file first gives a parent even for a bare name. For
                    // example, "out.xml" run from /work gives "/work/" on Unix.
                    String path = outputFile.getAbsoluteFile().getParent() + File.separator;
                    if (path==null)
                       path = new String("");
                    RXMLToCXML jts = new RXMLToCXML(inputFile, writer, path);
                    jts.translate();
                    writer.close();
                } catch(Exception e)
                    {
                        e.printStackTrace();
                    }
            }
    }



    /**
     *    Constructor:    Creates a validating parser for this handler.
     *
     *    @param input         An XML document to parse.
     *    @param output         A PrintWriter for output.
     */
    public RXMLToCXML(File input, PrintWriter output, String outputPath)
    {
        this.outputPath = outputPath;
        file = input;
        writer=output;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Validation is on, so the input needs a DTD, and its errors reach error(), which stops
        // the parse.
        factory.setValidating(true);
        factory.setNamespaceAware(true);

        try {
            saxParser = factory.newSAXParser();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *    Parse the input XML; the mellerix of each scenario diagram are
     *    written to their own file.
     */
    public void translate()
    {
        try {
            // Diagrams are written from endElement during this call, one file each as they close.
            saxParser.parse(file, this);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *    Sets the document locator.<br>
     *    This method has no effect, and is unused.
     */
    public void setDocumentLocator(Locator locator) {

    }


    /**
     *    Initialization of the SAX parser.<br>
     *    This method has no effect.
     */
    public  void startDocument() throws SAXException {

    }
    
    
    /**
     *    Finalization of the SAX parser.<br>
     *    This method has no effect.
     */
    public  void endDocument() throws SAXException {

    }
    
    
    public void saveMellerix() {
      Hashtable mellerixByName = new Hashtable();
      Vector appAgents = new Vector();
      
      writer.println("<?xml version='1.0' encoding=\"UTF-8\"?>");
      writer.println("<!DOCTYPE Coupler SYSTEM \"mellerix.dtd\">");
      System.out.println(" mellerix.size = "+mellerix.size());
      // The outer Coupler has the fixed id "id11111". Every inner coupler is attached to it by the
      // PartOfConnector written after the inner one closes.
      writer.println("<Coupler id=\"id11111\" class=\"mellerix.Coupler\">");
      // Hashtable enumeration order is unspecified, so the order of couplers and components in the
      // output may vary.
      for ( Enumeration e2=mellerix.elements(); e2.hasMoreElements(); ) {
        Coupler coupler = (Coupler)e2.nextElement();
        // Output ids are "id" followed by the hash code, e.g. hash 12345 gives "id12345" and a
        // negative hash gives "id-12345". The same object yields the same id throughout one run.
        writer.println("<Coupler id=\"id"+Integer.toString(coupler.hashCode())+"\" class=\"mellerix.Coupler\">");
        System.out.println("Connections =" + coupler.elements.size() );
        for ( Enumeration e = coupler.elements.elements(); e.hasMoreElements(); ) {
           Connection con = (Connection)e.nextElement();
           AppAgent from = (AppAgent)con.from;
           InterfaceInstance to = (InterfaceInstance)con.to;
           // These fresh objects exist only to supply hash-code ids for the Interface, Component,
           // StateManager and ProtocolAgent elements of this connection.
           Object port = new InterfaceInstance();
           Object component = new Object();
           Object stateManager = new Object();
           Object protocolAgent = new Object();
           System.out.println("++++ connection from("+from.classname+") to("+to.name+") port("+component.hashCode()+") coupler("+coupler.hashCode()+")");
           writer.println("<Component id=\"id"+Integer.toString(component.hashCode())+"\" interface=\""+to.classname+"\">");
           // appAgents is local to one save, so each agent's ApplicationAgent element is written
           // once per output file. Later components refer to it only by its id.
           if (!appAgents.contains(from)) {
             writer.println("<ApplicationAgent id=\"id"+Integer.toString(from.hashCode())+"\" class=\""+from.classname+"\">");
             writer.println("</ApplicationAgent>");
             appAgents.add(from);
           }
           writer.println("<Interface id=\"id"+Integer.toString(port.hashCode())+"\" class=\""+to.classname+"\" scope=\"\" exportedInScope=\"\">");
           writer.println("<Property name=\"read\" type=\":B\" value=\""+(con.read?"true":"false")+"\"/>");
           writer.println("<Property name=\"write\" type=\":B\" value=\""+(con.write?"true":"false")+"\"/>");
           // The agent is written as part of the interface port, and the port, state manager and
           // protocol agent as parts of the component below.
           writer.println("<PartOfConnector part=\"id"+Integer.toString(from.hashCode())+"\" whole=\"id"+Integer.toString(port.hashCode())+"\"/>");
           writer.println("</Interface>");
           writer.println("<StateManager id=\"id"+Integer.toString(stateManager.hashCode())+"\" class=\"mellerix.StateManagerBase\">");
           writer.println("</StateManager>");
           writer.println("<ProtocolAgent id=\"id"+Integer.toString(protocolAgent.hashCode())+"\" class=\"mellerix.ProtocolAgentBase\">");
           writer.println("</ProtocolAgent>");
           writer.println("<PartOfConnector part=\"id"+Integer.toString(port.hashCode())+"\" whole=\"id"+Integer.toString(component.hashCode())+"\"/>");
           writer.println("<PartOfConnector part=\"id"+Integer.toString(stateManager.hashCode())+"\" whole=\"id"+Integer.toString(component.hashCode())+"\"/>");
           writer.println("<PartOfConnector part=\"id"+Integer.toString(protocolAgent.hashCode())+"\" whole=\"id"+Integer.toString(component.hashCode())+"\"/>");
           writer.println("</Component>");
           writer.println("<PartOfConnector part=\"id"+Integer.toString(component.hashCode())+"\" whole=\"id"+Integer.toString(coupler.hashCode())+"\"/>");
           System.out.println("PartofConnector component("+component.hashCode()+") coupler("+coupler.hashCode()+")");
        }
        writer.println("</Coupler>");
        writer.println("<PartOfConnector part=\"id"+Integer.toString(coupler.hashCode())+"\" whole=\"id11111\"/>");
      }
      writer.println("</Coupler>");

      // Only the per-diagram state is reset here. The elements and connections tables persist
      // across diagrams, so an Object or Message whose id appeared in an earlier diagram is
      // discarded as a duplicate. Classes read once serve all later diagrams.
      currentClassName = null;
      currentId        = null;
      currentElement   = null;
      mellerix         = new Hashtable();
      scenarioDiagramName = null;
      scendiagopen        = false;
    }


    // Convert the string representation of its value to an actual object of the specified type
    private Object parseObject(String type, String string) {
      // Type codes are ":" plus a letter, and ":b" is byte while ":B" is boolean. An unknown type
      // gives null, and a malformed number throws NumberFormatException. ":C" keeps only the first
      // character and throws on an empty string.
      if (type.equals("java.lang.String"))
          return string;
      if (type.equals(":I"))
          return new Integer(string);
      if (type.equals(":L"))
          return new Long(string);
      if (type.equals(":F"))
          return new Float(string);
      if (type.equals(":D"))
          return new Double(string);
      if (type.equals(":B"))
          return new Boolean(string);
      if (type.equals(":b"))
          return new Byte(string);
      if (type.equals(":C"))
          return new Character(string.charAt(0));
      if (type.equals(":S"))
          return new Short(string);

      return null;
    }
    
    /**
     * Array classes are loaded on first use and then cached.
     */
    static Class arrayInt;
    static Class arrayLong;
    static Class arrayFloat;
    static Class arrayDouble;
    static Class arrayBoolean;
    static Class arrayByte;
    static Class arrayChar;
    static Class arrayShort;

    // Convert a type code (or class name) to the matching Class
    private Class classFromTypeDef( String type ) {
      // The codes mirror parseObject. Anything else is tried as a class name, and a failed lookup
      // prints the trace and returns null.
      if (type.equals(":I"))
          return Integer.TYPE;
      if (type.equals(":L"))
          return Long.TYPE;
      if (type.equals(":F"))
          return Float.TYPE;
      if (type.equals(":D"))
          return Double.TYPE;
      if (type.equals(":B"))
          return Boolean.TYPE;
      if (type.equals(":b"))
          return Byte.TYPE;
      if (type.equals(":C"))
          return Character.TYPE;
      if (type.equals(":S"))
          return Short.TYPE;
        // arrays
      if (type.equals("[I"))
          return arrayInt==null?(arrayInt=loadClass("[I")):arrayInt;
      // "[L" stands for long here and loads the descriptor "[J". Likewise, "[B" gives a boolean
      // array ("[Z") and "[b" a byte array ("[B").
      if (type.equals("[L"))
          return arrayLong==null?(arrayLong=loadClass("[J")):arrayLong;
      if (type.equals("[F"))
          return arrayFloat==null?(arrayFloat=loadClass("[F")):arrayFloat;
      if (type.equals("[D"))
          return arrayDouble==null?(arrayDouble=loadClass("[D")):arrayDouble;
      if (type.equals("[B"))
          return arrayBoolean==null?(arrayBoolean=loadClass("[Z")):arrayBoolean;
      if (type.equals("[b"))
          return arrayByte==null?(arrayByte=loadClass("[B")):arrayByte;
      if (type.equals("[C"))
          return arrayChar==null?(arrayChar=loadClass("[C")):arrayChar;
      if (type.equals("[S"))
          return arrayShort==null?(arrayShort=loadClass("[S")):arrayShort;
      try {
        return Class.forName( type );
    	}catch(Exception e){ 
    		e.printStackTrace();
    	}
    	return null;
    }

    static Class appAgentClass;
    static Class interfaceInstanceClass;

    /**
     *    This is the entry point for reading in all XML elements.<br>
     *    If an element occurs in XML, this is the place to process that
     *    occurrence.
     */
    public void startElement(String uri, String localName, String elem, Attributes atts)
        throws SAXException
    {
    	Clazz clazz  = null;
    	Clazz parent = null;
    	AppAgent agent = null;
    	InterfaceInstance instance = null;
    	Connection connection = null;
    	Object couplerID = null;
        System.out.println("XMLToTVI: Processing "+localName);
        try{
          if(localName.equals("Model")) {
            // Store model name
            for(int i=0; i<atts.getLength();i++) {
                if(atts.getLocalName(i).equals("name"))
    	            systemName = atts.getValue(i);
            }
          } else if(localName.equals("ScenarioDiagram")) {
            // Object and Message elements are handled only while this flag is set. Class elements
            // are handled anywhere.
            scendiagopen = true;
            //  Store scenario diagram name for use with output file
            for(int i=0; i<atts.getLength();i++) {
                if(atts.getLocalName(i).equals("name"))
    	            scenarioDiagramName = atts.getValue(i);
            }
          } else if(localName.equals("Class")) {
            String name = null;
            String id = null;
            String parID = null;
            for(int i=0; i<atts.getLength();i++) {
                String tagName = atts.getLocalName(i);
                if(tagName.equals("name")) {
    	            name=atts.getValue(i);
                } else if(tagName.equals("id")) {
    	            id=atts.getValue(i);
                } else if(tagName.equals("superclassid")) {
    	            parID=atts.getValue(i);
    	        }
            }
            // The same element is sometimes processed twice with all tags & values set = discard the second one
            if ( id == null || elements.containsKey(id) )
    	          return;
            clazz = new Clazz();
            clazz.name = name;
            clazz.id   = id;
            clazz.parentID = parID;
            currentElement = clazz;
            // Insert class into list of all classes
            elements.put( id, clazz);

            // Now go back and attach parent-child relationship between parent and child.
            if (parID != null) {
                parent = (Clazz)elements.get(parID);
                if (parent != null)
                    clazz.parent = parent;               // if parent exists - attach it
                else {
                    clazz.parent = null;
                    Vector orphanage = (Vector)orphanClasses.get(parID);  // Not found - keep it until its parent is read
                    if (orphanage==null) {
                        orphanage = new Vector();
                        orphanClasses.put(parID,orphanage);
                    }
                    // The orphan keeps a null parent until a Class with parID is read. An Object
                    // classified before then sees a shorter chain in isExtensionOf and is treated
                    // as an AppAgent.
                    orphanage.add(clazz);
                }
            } else {
              clazz.parent = null; // No parent: null marks the end of the inheritance chain
            }
            // now adopt any orphans waiting for this class as their parent
            Vector orphanage = (Vector)orphanClasses.get(id);
            if (orphanage!=null) {
                for (int i=0; i<orphanage.size(); i++) {
                    Clazz orphan = (Clazz)orphanage.elementAt(i);
                    System.out.println("Adopting parent("+clazz.name+") child("+orphan.name+")");
                    orphan.parent = clazz;
                }
                // now remove orphanage from list of orphanages!
                orphanClasses.remove(id);
            }

          } else if(localName.equals("Object") && scendiagopen) {
            String name = null;
            String id = null;
            String className = null;
            String classID = null;
           for(int i=0; i<atts.getLength();i++) {
               String tagName = atts.getLocalName(i);
               if(tagName.equals("name")) {
    	            name=atts.getValue(i);
               } else if(tagName.equals("id")) {
    	            id=atts.getValue(i);
               } else if(tagName.equals("classname")) {
    	            className=atts.getValue(i);
               } else if(tagName.equals("classid")) {
    	            classID=atts.getValue(i);
    	       }
           }
           // The same element is sometimes processed twice with all tags & values set = discard the second one
           if ( elements.containsKey(id) )
    	          return;

           // Check to see if object is of type Interface
           if ( isExtensionOf( (Clazz)elements.get(classID),"Interface") ) {
        	// Objects whose class descends from a class named "Interface" become message targets.
        	// All others, including those whose classid is not known, are treated as AppAgents.
        	System.out.println("Object id("+id+") is Interface");
            instance = new InterfaceInstance();
            instance.id = id;
            instance.name = name;
            instance.classname = className;
            instance.classid = classID;
            currentElement = instance;
           } else {
   	    	System.out.println("Object id("+id+") is AppAgent");
    	     agent = new AppAgent();
    	     agent.id = id;
    	     agent.name = name;
    	     agent.classname = className;
    	     agent.classid = classID;
    	     currentElement = agent;
    	    }
           // Insert object into list of all elements
           elements.put( id, currentElement  );
          } else if(localName.equals("Message") && scendiagopen) {
            String name = null;   // method being called
            String id = null;
            String sender = null;
            String receiver = null;
           for(int i=0; i<atts.getLength();i++) {
               String tagName = atts.getLocalName(i);
               if(tagName.equals("name")) {
    	            name=atts.getValue(i);
               } else if(tagName.equals("id")) {
    	            id=atts.getValue(i);
    	       } else if(tagName.equals("sender")) {
    	            sender=atts.getValue(i);
    	       } else if(tagName.equals("receiver")) {
    	            receiver=atts.getValue(i);
    	       }
           }
           System.out.println("==== Message from("+sender+") to("+receiver+")");
           // The same element is sometimes processed twice with all tags & values set = discard the second one
           if ( connections.containsKey(id) )
    	          return;

           connection = new Connection();
           connection.id   = id;
           connection.from = elements.get(sender);
           connection.to   = elements.get(receiver);
           System.out.println("--- Processing MESSAGE From("+((Element)connection.from).classname+") To("+((Element)connection.to).classname+")");

           // Dont do anything if this is not a message from an AppAgent to an Interface e.g. not a TVI message
           if ( !((appAgentClass==null?(appAgentClass=loadClass("mellerix.RXMLToCXML$AppAgent")):appAgentClass).isAssignableFrom(connection.from.getClass())) || !((interfaceInstanceClass==null?(interfaceInstanceClass=loadClass("mellerix.RXMLToCXML$InterfaceInstance")):interfaceInstanceClass)).isAssignableFrom(connection.to.getClass()) ) {
               System.out.println("*** Message from("+(connection.from.getClass().getName())+") to("+(connection.to.getClass().getName())+")rejected");
               return;
           }
           connection.interfaceName = ((InterfaceInstance)connection.to).name;

           // Names must match exactly, including the "( )". Any other message name leaves both
           // read and write false.
           if ( name.equals("syncRead( )") ) {
                connection.read  = true;
                connection.write = false;
           } else if ( name.equals("syncWrite( )") ) {
                connection.read  = false;
                connection.write  = true;
           } else if ( name.equals("syncRW( )") ) {
                connection.read  = true;
                connection.write  = true;
           }
           // Insert connection into list of all connections
           connections.put( id, connection  );

           // Now see if this is part of an existing coupler or needs a new one
           Coupler coupler = null;
           // Couplers are keyed by the receiving object's name, not its class or id. Every
           // accepted message to objects sharing a name within one diagram therefore lands in the
           // same coupler.
           if ( !mellerix.containsKey( connection.interfaceName ) ) {
             // Create new entry in Mellerix table
             coupler = new Coupler();
             System.out.println("## NEW COUPLER for interface("+connection.interfaceName+")");
             mellerix.put( connection.interfaceName , coupler );
           } else {
            // Just add connection to coupler that already has this interface in its connections
            coupler = (Coupler)mellerix.get( connection.interfaceName );
           }
           coupler.add( connection.id, connection );
           System.out.println("## Adding conection to "+connection.interfaceName+" to coupler "+coupler);


          } else if(localName.equals("Reference") && currentElement instanceof Clazz ) {
            String parID = null;
            for(int i=0; i<atts.getLength();i++) {
                String tagName = atts.getLocalName(i);
                if(tagName.equals("ParentClass")) {
    	            parID=atts.getValue(i);
    	        }
            }
            Clazz current = (Clazz)currentElement;
            current.parentID = parID;

            // A Reference without ParentClass sets parentID to null but leaves any parent already
            // attached.
            if (parID == null) {
        	  System.out.println("\t\t\t *** currentElement("+currentElement+") PARENTID == null");
            } else {
    	      // Now go back and attach parent-child relationship between parent and child.
              if (elements.containsKey(parID))
                current.parent = (Clazz)elements.get(parID);               // if parent exists - attach it
              else {
                Vector orphanage = (Vector)orphanClasses.get(parID);
                if (orphanage==null) {
                    orphanage = new Vector();
                    orphanClasses.put(parID,orphanage);
                }
                orphanage.add(current);
              }
    	    }
          }

        } catch(Exception e){
          // An exception while handling one element is printed, and parsing continues with the
          // next element.
          e.printStackTrace();
        }
    }


    /**
     *    This is the exit point for reading in XML.<br>
     *    The closing tag of the element being processed is here.
     */
    public void endElement(String uri, String localName, String elem)
        throws SAXException
    {
      if(localName.equals("ScenarioDiagram")) {
        try {
          // This rejects names with a directory part: "a/b" has getName "b" and fails, while "b"
          // passes.
          if (!isPlainFileName(scenarioDiagramName))
            throw new IllegalArgumentException("Scenario diagram name is not a plain file name: "+scenarioDiagramName);
          // The writer field is replaced for each diagram. For example, "Login" with outputPath
          // "/out/" gives "/out/Login.xml". A null name passes the check and yields "null.xml".
          writer = new PrintWriter(new FileOutputStream(outputPath+scenarioDiagramName+".xml"));
          System.out.println("\n\n SAVING: "+outputPath+scenarioDiagramName+".xml\n\n");
          saveMellerix();
          writer.close();
        } catch ( Exception ex ) {
          ex.printStackTrace();
        }
        // This is cleared even when saving failed, so later Object and Message elements are
        // ignored until the next ScenarioDiagram opens. If the file could not be opened,
        // saveMellerix did not run, and the couplers carry into the next diagram.
        scendiagopen = false;  // no longer inside scenario diagram
      }
    }


    // A name without any directory part, so the output stays next to the other output files
    private static boolean isPlainFileName(String name) {
      return name == null || new File(name).getName().equals(name);
    }


    /**
     *    Handles character data.<br>
     *    This method has no effect, and is unused.
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException
    {

    }


    /**
     *    Handles ignorable whitespace.<br>
     *    This method has no effect, and is unused.
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException
    {

    }


    /**
     *    Handles XML processing instructions.<br>
     *    This method has no effect, and is unused.
     */
    public void processingInstruction(String target, String data)
        throws SAXException
    {

    }


    /**
     *    Throws an exception.<br>
     *    This method is hard-coded.<br>
     *    Any error will cause a translation to fail.
     */
    public void error(SAXParseException e)
        throws SAXParseException
    {
        // Rethrowing makes any validation error end the parse. translate prints it, and diagrams
        // already closed keep their files.
        throw e;
    }


    /**
     *    Prints the warning to the console.
     */
    public void warning(SAXParseException e)
        throws SAXParseException
    {
        System.out.println("** Warning, line "+e.getLineNumber()+", uri "+e.getSystemId());
        System.out.println("   "+e.getMessage());
    }


 static Class loadClass(String loadName) {
        try {
            return Class.forName(loadName);
        } catch(ClassNotFoundException x) {
            // ClassNotFoundException becomes an Error, so callers need not catch it and
            // catch(Exception) blocks do not stop it.
            throw new NoClassDefFoundError(x.getMessage());
        }
    }



}
