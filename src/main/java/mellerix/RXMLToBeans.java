/*
 * Turns a validated SAX parse of a model document into generated Java classes, coupler XML files
 * and a manifest. Start and end tags build Clazz records for classes, with parent links,
 * operations, return types, parameters and stereotypes, plus dependencies, associations, scenario
 * objects and message connections, all held in Hashtables keyed by id or name. Flags and a context
 * stack tie each end tag to what opened it, and charBuffer collects text for endElement. At
 * document end linkFacets and linkReceptacles join adapter classes to components, then generateJar
 * writes all output. saveMellerix separately writes message couplers to an externally set writer.
 */
package mellerix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class RXMLToBeans extends DefaultHandler 
{
	File file;
	/**
	 * Prepended verbatim to every output file name with no separator added, so a directory
	 * argument needs its trailing separator; an empty string writes into the working directory.
	 */
	String outputPath;
	/**
	 * Only saveMellerix writes through this field, and nothing in this class assigns it, so
	 * saveMellerix needs it set from outside before it runs.
	 */
	java.io.PrintWriter writer;

	/**
	 * Created in the constructor and stays null if parser creation fails, in which case the parse
	 * call in translate throws and that exception is printed there.
	 */
	SAXParser saxParser;
    MethodPair currentMethodPair = null;
    Hashtable receptaclesPerComponent = new Hashtable();
    
    Association currentAssociation = null;
    /**
     * Every association by id, used by startElement to skip a repeated id.
     */
    Hashtable  associations = new Hashtable();
    Hashtable  aggregatesByWhole = new Hashtable(); // key: whole class id,  value: aggregates vector
    
    /**
     * Every dependency by id; startElement skips a ClassDependency whose id is already here.
     */
    Hashtable  dependencies = new Hashtable();
    /**
     * Keyed by the client id, which may be null when a ClassDependency has no Client child;
     * such dependencies are not listed here.
     */
    Hashtable  dependenciesByClient = new Hashtable();   // key: client class id,  value: dependencies vector
    ClassDependency  currentDependency = null;
    /**
     * Raised by start tags and lowered by the matching end tags, so nested Supplier, ReturnType
     * and Aggregate handling can tell what encloses them.
     */
    boolean processingInstantiateRelationship = false;
    boolean processingMethodPair = false;
    boolean processingAggregate = false;
    
    
    /**
     * The top of the context stack is kept here, outside contextStack. Class, ClassDependency,
     * Association and Operation start tags push a context, and their end tags pop it.
     */
    Object currentContext = null;
    Stack  contextStack = new Stack();

    /**
     * Example: pushing A on a fresh handler leaves contextStack empty and currentContext A;
     * pushing B then stores A on the stack and makes B current.
     */
    public void pushContext(Object context) {
    	if (currentContext != null) {
	    	contextStack.push(currentContext);
    	}
    	currentContext = context;
    }
    
    /**
     * Popping an empty stack throws EmptyStackException, which is swallowed, so currentContext
     * keeps its value instead of becoming null; after pushes A, B and two pops, currentContext is
     * still A.
     */
    public void popContext() {
    	try {currentContext= contextStack.pop();} catch(Exception e){/* dont'worry if stack empty */}
    }
    
	/**
	 * Renames return and interface names; the constructor adds only void to Void, and
	 * filterReservedWords passes every other name through.
	 */
	Hashtable reservedToUnreserved = new Hashtable();   
	/**
	 * Names for which generateInterface has written a class, in first-seen order; it stops the
	 * same class being written twice and supplies the manifest's interface entries.
	 */
	public Vector writtenInterfaces = new Vector();
    /**
     * Opened on rxmltobeans.log in the working directory by the constructor and closed by
     * endDocument, or by translate on a parse error; isExtensionOf and several startElement
     * branches write to it, so it must be open during parsing.
     */
    PrintWriter logger;

	String currentClassName = null;
	String currentId = null;
	/**
	 * The Clazz, AppAgent or InterfaceInstance set by the latest Class or scenario Object element;
	 * Parameter, Operation, ReturnType, Stereotype and Supplier handling cast it to Clazz or write
	 * into it.
	 */
	Object currentElement = null;
	AppAgent currentAppAgent = null;
	

	/**
	 * Looked up by linkFacets, linkReceptacles and generateReceptacles with names taken from
	 * Parameter elements and return types; a later element with the same name replaces the earlier
	 * entry.
	 */
	Hashtable elementsByName = new Hashtable();	// key: name of component, value: Object
	/**
	 * Filled only when a Stereotype's text contains Concrete Component; these are the classes
	 * generateJar writes out.
	 */
	Hashtable components = new Hashtable();		// key: id of component, value: Clazz
	/**
	 * Holds Clazz records from Class elements and, in scenario diagrams, AppAgent and
	 * InterfaceInstance records from Object elements, all keyed by id; the link passes cast each
	 * value to Clazz and print the failure for the non-Clazz ones.
	 */
	Hashtable elements   = new Hashtable();		// key: id of component or facet, value: Clazz

    // when the class is declared, if we dont have a parent, push it into this structure
	//  when a child is added to a parent, put all the orphanClasses into the parent
	Hashtable orphanClasses = new Hashtable();	// key: id of parent, value: child Clazz


	/**
	 * Every accepted scenario Message by id; it is also the duplicate filter, since a Message
	 * whose id is present is skipped before any other check.
	 */
	Hashtable connections = new Hashtable();	// key: name of connection, value: Connection
	/**
	 * Groups accepted connections by the name of the receiving interface object, one Coupler per
	 * name; saveMellerix writes one nested coupler per entry and then replaces the table.
	 */
	Hashtable mellerix    = new Hashtable();	// key:  title of coupler, value: Coupler()
	Hashtable facets      = new Hashtable();	// key: name od facet, value:  Facet
	Hashtable receptacles = new Hashtable();	// key: name of receptacle, value: Receptacle
	String systemName = null;
	String scenarioDiagramName = null;
	/**
	 * Set between an Operation's start and end tags; keeps operation parameters out of the class's
	 * parameter list.
	 */
	boolean processingOperation = false;
	/**
	 * Set by an operation whose name contains Provide and Facet, and cleared when its return type
	 * is read.
	 */
	boolean processingFacet = false;
	boolean returntype = false;
	boolean stereotype = false;
	boolean scendiagopen = false;
	boolean classDiagramOpen = false;
	/**
	 * Accumulates all character data across elements and is cleared only when endElement consumes
	 * it for a return type, stereotype or aggregate flag, so it can carry text from earlier
	 * elements.
	 */
	String charBuffer = new String("");		// CHARACTER CONTENT buffer from startElement - endElement

	/**
	 * Caches filled lazily by classFromTypeDef and by the Message branch of startElement; each
	 * starts null and is set through classForName on first use.
	 */
	static Class 
	    intArrayClass,
	    longArrayClass,
	    floatArrayClass,
	    doubleArrayClass,
	    booleanArrayClass,
	    byteArrayClass,
	    charArrayClass,
	    shortArrayClass,
	    appAgentClass,
	    interfaceInstanceClass;
	
	
	/**
	 * One class from the model. parent is linked at once when the superclass was already declared,
	 * otherwise later by orphan adoption; methods and inputInterfaces get one entry per Operation,
	 * outputInterfaces and facetNames are filled from return types, and receptacles and
	 * implementedFacets are filled only by the link passes at document end.
	 */
	private class  Clazz  {
		public Clazz parent = null;
		public String parentID;
		public String id;
		public String name;
		public Vector inputInterfaces = new Vector();
		public Vector methods = new Vector();			// this holds MethodPair objects for wrapper generation
		public Vector outputInterfaces = new Vector();
		public Vector parameters = new Vector();		// for adapter Classes, this hold a reference to a Clazz which
														// this adapter is binding
		public String instantiatesClassId = null;		// this hold the id to the adapter (eg: functionalAdapter<Tag>)
														// when parsing adapter components

		// for adapter Clazz Components
		public Vector facetNames = new Vector();
		public Vector receptacles = new Vector();		// points to other Clazz who are referenced with an adapter
		public Vector implementedFacets = new Vector();

	}


	/**
	 * Pairs an operation name with retType, which stays null until the operation's ReturnType ends
	 * and then holds the operation name joined to the return type, for example SetData with void
	 * becomes SetData_Void.
	 */
	private class MethodPair {
		public String name;
		public String retType;
		public MethodPair(String name, String retType) {
			this.name = name;
			this.retType = retType;
		}
	}

    /**
     * Built from an Association element; memberid1 and memberid2 take the Class attribute of its
     * first and second Reference children, and aggregate is set when an Aggregate child's text
     * contains true.
     */
    private class Association  {
    	public String id;
    	public String name;
    	public boolean aggregate = false;
    	public String  memberid1 = null;		// references Association Reference ClassName
    	public String  memberid2 = null;
    }

    /**
     * Built from a ClassDependency element; client and supplier take the Class attribute of its
     * Client and Supplier children.
     */
    private class ClassDependency {
    	public String id;
    	public String name;
    	public String client;
    	public String supplier;
    }
    
    /**
     * Base for scenario objects: id and name belong to the object itself, while classname and
     * classid name the class it instantiates.
     */
    private class Element {
    	public String id;
    	public String name;
    	public String classname;
    	public String classid;
    }


    /**
     * Scenario object whose class is not an extension of Interface; a Message is accepted only
     * when its sender is one of these.
     */
    private class AppAgent extends Element {
    	public Vector inputInterfaces = new Vector();
    	public Vector outputInterfaces = new Vector();
    	private AppAgent() {}
    }


	/**
	 * Scenario object whose class extends Interface; a Message is accepted only when its receiver
	 * is one of these, and the receiver's name picks its coupler.
	 */
	private class InterfaceInstance extends Element {
		private InterfaceInstance () {}
	}


	/**
	 * One accepted scenario message: from is the sending AppAgent, to the receiving
	 * InterfaceInstance, and read and write are set from the message name.
	 */
	private class Connection {
		// we need a link to the interface
		public String interfaceName;			// we hold the interface name in case we can't find the Connection on
												// the attach() to the coupler (the model returned by the translator
												// may be incomplete - and will use connections that were declared up-stream
												// and not specified here).
		public String id;
		public Object from;
		public Object to;
		public boolean read;
		public boolean write;
	}

	// Mellerix need to keep track of connections, as well as interfaces
	private class Coupler {
		/**
		 * Connections keyed by message id.
		 */
		public Hashtable elements = new Hashtable();

		/**
		 * Keeps the first object stored under a key; a later add with the same key is printed and
		 * dropped.
		 */
		public void add(String key, Object object) {
			System.out.println("Coupler.add(" + key + " , " + object + ") ");
			if (elements.containsKey(key) == false) {
				elements.put(key, object);
			}
		}
	}

	/**
	 * Expects exactly the input file and the output path; with any other count it returns without
	 * output. Errors from construction or translation are printed rather than rethrown.
	 */
	public static void main(String args[]) {
	    if (args.length != 2) {
	    	return;
	    }
	    try {
	        
	        System.out.println("Reading from (" + args[0] + ") writing to directory (" + args[1] + ")");
	        File fin = new File(args[0]);
	        String outputPath = args[1];
	        if (outputPath == null) {
				outputPath = new String("");
	        }
		    RXMLToBeans worker = new RXMLToBeans(fin, outputPath);
		    worker.translate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Sets up state only; parsing starts in translate. Validation is on, so validity errors reach
	 * error, which rethrows them and stops the parse. The logger is opened before the parser is
	 * made, so a failure leaves whichever of the two was not yet assigned null after printing the
	 * exception.
	 */
	public RXMLToBeans(File fin, String outputPath) {

		reservedToUnreserved.put("void", "Void");
		this.outputPath = outputPath;
	    file = fin;
	    SAXParserFactory spf = SAXParserFactory.newInstance();
	    spf.setValidating(true);	
	    spf.setNamespaceAware(true);
	    try{
	    	logger = new PrintWriter(new FileOutputStream("rxmltobeans.log"));
	        saxParser = spf.newSAXParser();
		} catch (Exception e){
	        e.printStackTrace();
		}
	}



    /**
     * Drives the whole run: the parser calls back into this handler, and endDocument produces all
     * output. A SAXParseException closes the logger here; other exceptions are printed with the
     * logger left open.
     */
    public void translate() {
    	try {
			saxParser.parse(file, this);
		} catch (SAXParseException spe) {
			logger.close();
    		spe.printStackTrace();	
    	} catch (Exception err) {
    		err.printStackTrace();
		}
    }



	public void setDocumentLocator(Locator l) {
	}
    
	public void startDocument() throws SAXException {
	}
    
	/**
	 * Order matters: both link passes fill receptacles and implementedFacets, which
	 * generateReceptacles reads inside generateJar, and the logger is closed only after
	 * generateJar has written to it.
	 */
	public void endDocument() throws SAXException {
		System.out.println("EndDocument .. generating jars");
		linkFacets();
		linkReceptacles();
		generateJar();
		logger.close();
	}


	/**
	 * For each Clazz that instantiates a class whose name contains ReceptacleAdapter_T, the first
	 * parameter names the component and the second the receptacle class; both are found by name
	 * and the receptacle is appended to the component. Example: parameters [Comp, Rec] append
	 * Rec's Clazz to Comp's receptacles. A failure for one element, such as a scenario object that
	 * is not a Clazz, an unknown instantiated id or fewer than two parameters, is printed and the
	 * loop moves on.
	 */
	public void linkReceptacles() {
		Enumeration elementsE = elements.elements();
		while (elementsE.hasMoreElements()) {
			try {
				Clazz clazz = (Clazz) elementsE.nextElement();
				if (clazz.instantiatesClassId != null) {
					Clazz adapterClass = (Clazz) elements.get(clazz.instantiatesClassId);
					if (adapterClass.name.indexOf("ReceptacleAdapter_T") != -1) {
						// Now, we have a receptacle: parameters(0) is the component, parameters(1) is the receptacle Class
						// we want to add parameters(1) [the receptacle] to parameters(0)

						Clazz component = (Clazz) elementsByName.get(clazz.parameters.elementAt(0));
						Clazz receptacle = (Clazz) elementsByName.get(clazz.parameters.elementAt(1));
						component.receptacles.add(receptacle);
						System.out.println("Class (" + component.name + ") receptacle(" + receptacle.name + ")");
					}
				}
			} catch (Exception err) {
				err.printStackTrace();
				System.out.println(err + " element not a clazz" );
			}
		}
	}


	/**
	 * Same walk as linkReceptacles, but for instantiated classes whose name contains
	 * FunctionalAdapter_T: the component named by the first parameter gets the adapter's parent
	 * class added to implementedFacets, so the adapter must have the facet class as its
	 * superclass. An adapter with no resolved parent makes the first print throw, and that element
	 * is skipped after its stack trace.
	 */
	public void linkFacets() {
		Enumeration elementsE = elements.elements();
		while (elementsE.hasMoreElements()) {
			try {
				Clazz clazz = (Clazz) elementsE.nextElement();
				if (clazz.instantiatesClassId != null) {
					Clazz adapterClass = (Clazz) elements.get(clazz.instantiatesClassId);
					if (adapterClass.name.indexOf("FunctionalAdapter_T") != -1) {
						// Now, we have a facet: parameters(0) is the component, and the parent of the
						// adapter class is the facet class.
						System.out.println("--------- clazz(" + clazz.name + ")");
						System.out.println(" --- TRYING: Class(" + clazz.parameters.elementAt(0) + ") implementing facet(" + adapterClass.parent.name + ")");
						Clazz component = (Clazz) elementsByName.get(clazz.parameters.elementAt(0));
						Clazz facet = adapterClass.parent;
						component.implementedFacets.add(facet);
						System.out.println("Class (" + component.name + ") implements facet(" + facet.name + ")");
					}
				}
			} catch (Exception err) {
				err.printStackTrace();
				System.out.println(err + " element not a clazz" );
			}
		}
	}



	
	/**
	 * Writes an empty Interface subclass for the given name, once per name.
	 */
	public void generateInterface(String interfaceName)  {
		StringTokenizer st = new StringTokenizer(interfaceName);
		// A name that is empty or only whitespace writes nothing.
		if (st.hasMoreTokens() == false) {
			return;
		}

		// The call switches delimiters and takes the first token, so Foo_SetData(int x) yields
		// Foo_SetData.
		String xname = st.nextToken(" ();:.,<>/");
		try {
			if (writtenInterfaces.contains(xname)) {
				return;
			}
			// The name is recorded before the file is opened, so the manifest lists it whether or
			// not the write below succeeds, and a later call with the same name returns early.
			writtenInterfaces.add(xname);
			System.out.println("generating output(" + xname + ")");
			// The generated class name and the file name both come from xname, so they always
			// agree as Java requires for a public class.
			File fout = new File(outputPath + xname + ".java");
			PrintWriter pw = new PrintWriter(new FileOutputStream(fout));
			pw.println("/* Automatically generated by Time Weaver*/");
			pw.println("package Boeing;");
			pw.println("import mellerix.*;");
			pw.println("");
			pw.println("public class " + xname + " extends Interface");
			pw.println("{");
			pw.println("}");
			pw.close();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	
	/**
	 * Writes outputPath plus the class name plus .xml as one CouplerSet holding a
	 * FunctionalEncapsulator coupler, with a Receptacle coupler per facet name of each receptacle
	 * and a Facet coupler per implemented facet under it. Most ids are id plus the hexadecimal
	 * identity hash of a fresh Object, while Receptacle couplers use the facet name's String hash,
	 * so the same name gives the same id; PartOfConnector lines repeat these ids to tie parts to
	 * wholes. A class with neither receptacles nor facets gets no file.
	 */
	public void generateReceptacles(Clazz clazz) {
		
		// Records by class id whether this file's ApplicationAgent has been written; both the
		// receptacle and facet sections check it, so the agent appears once, inside the first
		// Component written, and later Interfaces refer to it by id.
		Hashtable written = new Hashtable();
		if (clazz.receptacles.size() == 0 && clazz.implementedFacets.size() == 0) {
			return;
		}
		Object destination = null;
			
		PrintWriter pw = null;
		try {
			File fout = new File(outputPath + clazz.name + ".xml");
			pw = new PrintWriter(new FileOutputStream(fout));
			pw.println("<?xml version='1.0' encoding=\"UTF-8\"?>");
			pw.println("<!DOCTYPE CouplerSet SYSTEM \"mellerix.dtd\">");
			pw.println("<CouplerSet>");
		} catch (Exception err) {
			err.printStackTrace();
		}

		int scopeCounter = 0;

		// Only its identity hash is used, as the id of the enclosing coupler that each Receptacle
		// and Facet coupler is attached to when it closes.
		Object topLevel = new Object();

		// ------------------------------------------------------
		/* Here, we generate a functional encapsulator containing a single Receptacle coupler */
		pw.println("<Coupler id=\"" + "id" + Integer.toHexString(topLevel.hashCode()) + "\" X=\"180\" Y=\"78\"  class=\"mellerix.FunctionalEncapsulator\">");
		pw.println("<Property name=\"designTime\" type=\":B\" value=\"false\"/>");
		pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
		pw.println("<Property name=\"parentPeriodRatio\" type=\":F\" value=\"1.0\"/>");
		pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
		pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
		pw.println("<Property name=\"parentSynchronous\" type=\":B\" value=\"true\"/>");
		pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
		pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
		pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"false\"/>");
		pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
		pw.println("<Property name=\"scopedCoupler\" type=\":B\" value=\"false\"/>");
		pw.println("<Property name=\"name\" type=\"java.lang.String\" value=\"" + clazz.name  +"\"/>");
		for (int i=0; i < clazz.receptacles.size(); i++) {
			Clazz receptacleClazz = (Clazz) clazz.receptacles.elementAt(i);

			System.out.println("Generating receptacle(" + receptacleClazz + ") names size(" + receptacleClazz.facetNames.size() + ")");
			// Each facet name the receptacle class recorded from its Provide...Facet operations
			// becomes one Receptacle coupler.
			for  (int j=0; j< receptacleClazz.facetNames.size(); j++) {
				String facetName = (String)receptacleClazz.facetNames.elementAt(j);

				// Next, we generate a Receptacle Coupler that has all my Facets underneath it
				pw.println("<Coupler id=\"" + "id" + Integer.toHexString(facetName.hashCode()) + "\" X=\"180\" Y=\"78\"  class=\"mellerix.Receptacle\">");
				pw.println("<Property name=\"designTime\" type=\":B\" value=\"false\"/>");
				pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"parentPeriodRatio\" type=\":F\" value=\"1.0\"/>");
				pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"parentSynchronous\" type=\":B\" value=\"true\"/>");
				pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"false\"/>");
				pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"scopedCoupler\" type=\":B\" value=\"false\"/>");
				pw.println("<Property name=\"name\" type=\"java.lang.String\" value=\"" + facetName  +"\"/>");

				Vector mellerixPorts = new Vector();
				Hashtable componentIDs = new Hashtable();


				// The facet class is found by the recorded return-type name, so a declared class
				// of exactly that name must exist.
				Clazz facetClazz = (Clazz) elementsByName.get(facetName);
				System.out.println("Processing facet(" + facetName + ") object(" + facetClazz+ ")");
				for (int mindex = 0; mindex < facetClazz.methods.size(); mindex++) {
					MethodPair mpair = (MethodPair) facetClazz.methods.elementAt(mindex);

					// skip any methods that are not a "GetData", "SetData" or "Push"
					if (mpair.name.indexOf("GetData") == -1 && mpair.name.indexOf("SetData") == -1  && mpair.name.indexOf("Push" ) == -1) {
						// The test matches substrings anywhere in the name, so Foo_GetData and
						// GetDataAll both pass; any other operation gets no port.
						continue;
					}

					System.out.println("\tprocessing methodpair(" + mpair.name + ")");
					Object portHashCode = new Object();    // "Role" and calleePortHashCode share this pointer

					Object componentIDHashCode=new Object();
					// Pass 0 models the outgoing call, named after the operation and marked write
					// only; pass 1 models the result coming back, named after retType and marked
					// read only. Both Components hang off the same CallerPort coupler.
					for (int directionIterator=0; directionIterator < 2; directionIterator++) {

						/*
						0: name of setdata
						1. retType of GetData
						 */
						Object interfaceHashCode = null;
						String interfaceName = null;
						String rd = null;
						String wt = null;
						if (directionIterator == 0) {
							// handle first input
							interfaceName = mpair.name;
							rd = "false";
							wt = "true";
						} else {
							// retType may be null if we return void
							interfaceName = mpair.retType; // we DO have an interface with void now
							rd = "true";
							wt = "false";
						}

						// Fresh every pass, so the componentIDs and mellerixPorts checks below
						// always miss and each pass writes its own component.
						interfaceHashCode = new Object();

						System.out.println("processing interface(" + interfaceName + ")");
						// The CallerPort coupler and its CallerSM state manager are opened once
						// per method, on pass 0; the coupler stays open across both passes and is
						// closed after the loop.
						if (directionIterator == 0) {
							pw.println("<Coupler id=\"" + "id" + Integer.toHexString(portHashCode.hashCode()) + "\" X=\"226\" Y=\"59\"  class=\"mellerix.CallerPort\">");
							pw.println("<Property name=\"designTime\" type=\":B\" value=\"false\"/>");
							pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"parentPeriodRatio\" type=\":F\" value=\"1.0\"/>");
							pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"parentSynchronous\" type=\":B\" value=\"true\"/>");
							pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"false\"/>");
							pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"scopedCoupler\" type=\":B\" value=\"false\"/>");
							pw.println("<Property name=\"name\" type=\"java.lang.String\" value=\"" + interfaceName +"\"/>");
							Object portStateManager = new Object();

							pw.println("<StateManager id=\"" + "id" + Integer.toHexString(portStateManager.hashCode()) + "\" X=\"26\" Y=\"20\" class=\"mellerix.CallerSM\">");
							pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"debug\" type=\":B\" value=\"false\"/>");
							pw.println("<Property name=\"peers\" type=\":I\" value=\"1\"/>");
							pw.println("<Property name=\"propagationAtCompletion\" type=\":B\" value=\"false\"/>");
							pw.println("<Transition index=\"0\" field=\"trigger\" type=\"java.lang.String\" value=\"mellerix.Interface\"/>");
							pw.println("<Transition index=\"0\" field=\"triggerInstanceName\" type=\"java.lang.String\" value=\"\"/>");
							pw.println("<Transition index=\"0\" field=\"triggerMessageType\" type=\":I\" value=\"0\"/>");
							pw.println("<Transition index=\"0\" field=\"triggerInternal\" type=\":B\" value=\"true\"/>");
							pw.println("<Transition index=\"0\" field=\"triggerGroupMsg\" type=\":B\" value=\"false\"/>");
							pw.println("<Transition index=\"0\" field=\"event\" type=\"java.lang.String\" value=\"mellerix.Interface\"/>");
							pw.println("<Transition index=\"0\" field=\"eventInstanceName\" type=\"java.lang.String\" value=\"\"/>");
							pw.println("<Transition index=\"0\" field=\"eventMessageType\" type=\":I\" value=\"0\"/>");
							pw.println("<Transition index=\"0\" field=\"eventMessageSize\" type=\":I\" value=\"0\"/>");
							pw.println("<Transition index=\"0\" field=\"costSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Transition index=\"0\" field=\"costNanos\" type=\":L\" value=\"0\"/>");
							pw.println("</StateManager>");
							pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(portStateManager.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(portHashCode.hashCode()) + "\"/>");
						}

						Object componentHashCode = componentIDs.get(interfaceHashCode);
						if (componentHashCode == null) {
							// we havent processed this interface yet...
							// we wont have a coupler / component for it
							componentHashCode = new Object();
							componentIDs.put(interfaceHashCode, componentHashCode);
						}

						if (mellerixPorts.contains( Integer.toHexString(interfaceHashCode.hashCode())) == false) {
							mellerixPorts.add( Integer.toHexString(interfaceHashCode.hashCode()) );
							pw.println("<Component id=\"id" + Integer.toHexString(componentHashCode.hashCode()) +
							"\" X=\"10\" Y=\"51\" interface=\"" + interfaceName + "\">");
							pw.println("<Property name=\"designTime\" type=\":B\" value=\"false\"/>");
							pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"parentPeriodRatio\" type=\":F\" value=\"1.0\"/>");
							pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"parentSynchronous\" type=\":B\" value=\"true\"/>");
							pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"false\"/>");
							pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"name\" type=\"java.lang.String\" value=\"name\"/>");


							// first check if we need to write the appagent
							if (written.containsKey(clazz.id) == false) {
								written.put(clazz.id, clazz);
								pw.println("<ApplicationAgent id=\"" + "id" + Integer.toHexString(clazz.hashCode()) + "\" X=\"180\" Y=\"264\" class=\"Boeing." + clazz.name + "\">");
								pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
								pw.println("<Property name=\"inputPortOpened\" type=\":B\" value=\"true\"/>");
								pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"500000000\"/>");
								pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
								pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
								pw.println("<Property name=\"traceData\" type=\":B\" value=\"false\"/>");
								pw.println("<Property name=\"debug\" type=\":B\" value=\"false\"/>");
								pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"true\"/>");
								pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
								pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
								pw.println("<Property name=\"name\" type=\"java.lang.String\" value=\"anAppAgent\"/>");
								pw.println("</ApplicationAgent>");
							}


							// The Receptacle part of exportedInScope uses the facet name's hash,
							// matching the Receptacle coupler id written above, and the Role and
							// CalleePort parts reuse this method's CallerPort id.
							pw.println("<Interface id=\"id" + Integer.toHexString(interfaceHashCode.hashCode()) +
							"\" X=\"81\" Y=\"59\" class=\"Boeing." + interfaceName +
							"\" scope=\"mellerix.Role" + Integer.toHexString(portHashCode.hashCode()) + ":\" exportedInScope=\"mellerix.Receptacle" +
									Integer.toHexString(facetName.hashCode())  + ":mellerix.CalleePort" + Integer.toHexString(portHashCode.hashCode())  + ":\">");
							pw.println("<Property name=\"designTime\" type=\":B\" value=\"false\"/>");
							pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"read\" type=\":B\" value=\"" + rd + "\"/>");
							pw.println("<Property name=\"write\" type=\":B\" value=\"" + wt + "\"/>");
							pw.println("<Property name=\"messageSize\" type=\":L\" value=\"0\"/>");
							// Makes the ApplicationAgent part of this interface, using the same
							// class identity hash as the id in the ApplicationAgent element.
							pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(clazz.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(interfaceHashCode.hashCode()) + "\"/>");
							pw.println("</Interface>");

							Object protocolAgentHashCode = new Object();

							pw.println("<ProtocolAgent id=\"" + "id" + Integer.toHexString(protocolAgentHashCode.hashCode()) + "\" X=\"168\" Y=\"196\" class=\"mellerix.ProtocolAgentBase\">");
							pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"debug\" type=\":B\" value=\"false\"/>");
							pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"true\"/>");
							pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
							pw.println("</ProtocolAgent>");
							pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(protocolAgentHashCode.hashCode()) +  "\"  whole=\"" + "id" + Integer.toHexString(componentHashCode.hashCode()) + "\"/>");

							Object stateManagerHashCode = new Object();

							pw.println("<StateManager id=\"" + "id" + Integer.toHexString(stateManagerHashCode.hashCode()) + "\" X=\"166\" Y=\"19\" class=\"mellerix.StateManagerBase\">");
							pw.println("<Property name=\"debug\" type=\":B\" value=\"false\"/>");
							pw.println("<Property name=\"peers\" type=\":I\" value=\"1\"/>");
							pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
							pw.println("<Property name=\"propagationAtCompletion\" type=\":B\" value=\"false\"/>");
							pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
							pw.println("<Transition index=\"0\" field=\"msgSize\" type=\":I\" value=\"0\"/>");
							pw.println("<Transition index=\"0\" field=\"costSecs\" type=\":L\" value=\"0\"/>");
							pw.println("<Transition index=\"0\" field=\"costNanos\" type=\":L\" value=\"0\"/>");
							pw.println("</StateManager>");

							pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(interfaceHashCode.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(componentHashCode.hashCode())   +  "\"/>");
							pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(stateManagerHashCode.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(componentHashCode.hashCode()) +  "\"/>");
							pw.println("</Component>");
						}
						// Runs on both passes, attaching each Component to the CallerPort.
						pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(componentHashCode.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(portHashCode.hashCode())  +  "\"/>");
					}
					// ------------
					pw.println("</Coupler>");

					// Closes the CallerPort and attaches it to the Receptacle coupler, whose id is
					// the facet name hash.
					pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(portHashCode.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(facetName.hashCode())  +  "\"/>");
				}
				pw.println("</Coupler>");
				// Attaches the Receptacle coupler to the top-level FunctionalEncapsulator.
				pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(facetName.hashCode()) + "\" whole=\"" + "id" + Integer.toHexString(topLevel.hashCode()) + "\"/>");
			}
		}



		// Callee side: a Facet coupler per implemented facet, a CalleePort per qualifying method
		// and two Components per port. Read and write are the reverse of the caller side: the
		// operation-named interface is read only and the return-type interface write only.
		for (int i=0; i < clazz.implementedFacets.size(); i++) {

			Clazz facetClazz = (Clazz) clazz.implementedFacets.elementAt(i);
			// Fresh id object, so a facet listed twice yields two separate Facet mellerix.
			Object facetInstance = new Object();

			// NOW, I need to expore the implemented facet and its interfaces, and create Mellerix
			// for them

			// Next, we generate a facet
			pw.println("<Coupler id=\"" + "id" + Integer.toHexString(facetInstance.hashCode()) + "\" X=\"180\" Y=\"78\"  class=\"mellerix.Facet\">");
			pw.println("<Property name=\"designTime\" type=\":B\" value=\"false\"/>");
			pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
			pw.println("<Property name=\"parentPeriodRatio\" type=\":F\" value=\"1.0\"/>");
			pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
			pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
			pw.println("<Property name=\"parentSynchronous\" type=\":B\" value=\"true\"/>");
			pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
			pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
			pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"false\"/>");
			pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
			pw.println("<Property name=\"scopedCoupler\" type=\":B\" value=\"false\"/>");
			pw.println("<Property name=\"name\" type=\"java.lang.String\" value=\"" + facetClazz.name  +"\"/>");


			// now we process the methods in a facet
			for (int j=0; j < facetClazz.methods.size(); j++) {
				MethodPair methodPair = (MethodPair) facetClazz.methods.elementAt(j);

				// skip any methods that are not a "GetData", "SetData" or "Push"
				if (methodPair.name.indexOf("GetData") == -1 && methodPair.name.indexOf("SetData") == -1  && methodPair.name.indexOf("Push" ) == -1) {
					// Same substring filter as the receptacle section.
					continue;
				}

				/*
				0: name of setdata
				1. retType of GetData
				 */

				Object calleePortHashCode = new Object();

				// -----------

				pw.println("<Coupler id=\"" + "id" + Integer.toHexString(calleePortHashCode.hashCode()) + "\" X=\"87\" Y=\"50\"  class=\"mellerix.CalleePort\">");

				pw.println("<Property name=\"designTime\" type=\":B\" value=\"false\"/>");
				pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"parentPeriodRatio\" type=\":F\" value=\"1.0\"/>");
				pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"parentSynchronous\" type=\":B\" value=\"true\"/>");
				pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"false\"/>");
				pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"scopedCoupler\" type=\":B\" value=\"false\"/>");
				pw.println("<Property name=\"name\" type=\"java.lang.String\" value=\"" + methodPair.name + "\"/>");


				// Each CalleePort gets its own CalleeSM state manager, tied to the port by the
				// PartOfConnector below.
				Object calleeStateManagerHashCode = new Object();
				pw.println("<StateManager id=\"" + "id" + Integer.toHexString(calleeStateManagerHashCode.hashCode()) + "\" X=\"181\" Y=\"34\" class=\"mellerix.CalleeSM\">");
				pw.println("<Property name=\"propagationAtCompletion\" type=\":B\" value=\"false\"/>");
				pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"peers\" type=\":I\" value=\"1\"/>");
				pw.println("<Property name=\"debug\" type=\":B\" value=\"false\"/>");
				pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
				pw.println("<Property name=\"inheritanceProtocol\" type=\"java.lang.String\" value=\"PI\"/>");
				pw.println("<Transition index=\"0\" field=\"msgSize\" type=\":I\" value=\"0\"/>");
				pw.println("<Transition index=\"0\" field=\"costSecs\" type=\":L\" value=\"0\"/>");
				pw.println("<Transition index=\"0\" field=\"costNanos\" type=\":L\" value=\"0\"/>");
				pw.println("</StateManager>");

				pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(calleeStateManagerHashCode.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(calleePortHashCode.hashCode()) + "\"/>");

				// -----------

				for (int k=0; k< 2; k++) {
					// Every id here comes from a fresh object, so there is no reuse check and each
					// pass writes a complete Component.
					Object interfaceHashCode = new Object();
					String interfaceName = null;
					String rd = null;
					String wt = null;
					if (k == 0) {
						interfaceName = methodPair.name;
						rd = "true";
						wt = "false";
					} else {
						interfaceName = methodPair.retType;
						rd = "false";
						wt = "true";
					}

					Object componentHashCode2 = new Object();
					pw.println("<Component id=\"id" + Integer.toHexString(componentHashCode2.hashCode()) +
					"\" X=\"10\" Y=\"51\" interface=\"" + interfaceName + "\">");
					pw.println("<Property name=\"designTime\" type=\":B\" value=\"false\"/>");
					pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"parentPeriodRatio\" type=\":F\" value=\"1.0\"/>");
					pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"parentSynchronous\" type=\":B\" value=\"true\"/>");
					pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"false\"/>");
					pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"name\" type=\"java.lang.String\" value=\"name\"/>");


					// Written here only if the receptacle section has not already written this
					// class's agent.
					if (written.containsKey(clazz.id) == false) {
						written.put(clazz.id, clazz);
						pw.println("<ApplicationAgent id=\"" + "id" + Integer.toHexString(clazz.hashCode()) + "\" X=\"180\" Y=\"264\" class=\"Boeing." + clazz.name + "\">");
						pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
						pw.println("<Property name=\"inputPortOpened\" type=\":B\" value=\"true\"/>");
						pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"500000000\"/>");
						pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
						pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
						pw.println("<Property name=\"traceData\" type=\":B\" value=\"false\"/>");
						pw.println("<Property name=\"debug\" type=\":B\" value=\"false\"/>");
						pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"true\"/>");
						pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
						pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
						pw.println("<Property name=\"name\" type=\"java.lang.String\" value=\"anAppAgent\"/>");
						pw.println("</ApplicationAgent>");						
					}


					// exportedInScope names this facet's coupler by its fresh id and the
					// CalleePort as a Role.
					pw.println("<Interface id=\"id" + Integer.toHexString(interfaceHashCode.hashCode()) +
					"\" X=\"81\" Y=\"59\" class=\"Boeing." + interfaceName +
					"\" scope=\"mellerix.Role" + Integer.toHexString(calleePortHashCode.hashCode()) + ":" +
					"\" exportedInScope=\"mellerix.Facet" +
					Integer.toHexString(facetInstance.hashCode())  + ":mellerix.Role" + Integer.toHexString(calleePortHashCode.hashCode()) + ":" + "\">");
					pw.println("<Property name=\"designTime\" type=\":B\" value=\"false\"/>");
					pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"read\" type=\":B\" value=\"" + rd + "\"/>");
					pw.println("<Property name=\"write\" type=\":B\" value=\"" + wt + "\"/>");
					pw.println("<Property name=\"messageSize\" type=\":L\" value=\"0\"/>");
					pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(clazz.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(interfaceHashCode.hashCode()) + "\"/>");
					pw.println("</Interface>");

					Object protocolAgentHashCode = new Object();

					pw.println("<ProtocolAgent id=\"" + "id" + Integer.toHexString(protocolAgentHashCode.hashCode()) + "\" X=\"168\" Y=\"196\" class=\"mellerix.ProtocolAgentBase\">");
					pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"periodNanos\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"periodSeconds\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"deadlineSeconds\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"debug\" type=\":B\" value=\"false\"/>");
					pw.println("<Property name=\"synchronousActivation\" type=\":B\" value=\"true\"/>");
					pw.println("<Property name=\"deadlineNanos\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
					pw.println("</ProtocolAgent>");
					pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(protocolAgentHashCode.hashCode()) +  "\"  whole=\"" + "id" + Integer.toHexString(componentHashCode2.hashCode()) + "\"/>");

					Object stateManagerHashCode = new Object();

					pw.println("<StateManager id=\"" + "id" + Integer.toHexString(stateManagerHashCode.hashCode()) + "\" X=\"166\" Y=\"19\" class=\"mellerix.StateManagerBase\">");
					pw.println("<Property name=\"debug\" type=\":B\" value=\"false\"/>");
					pw.println("<Property name=\"peers\" type=\":I\" value=\"1\"/>");
					pw.println("<Property name=\"costSeconds\" type=\":L\" value=\"0\"/>");
					pw.println("<Property name=\"propagationAtCompletion\" type=\":B\" value=\"false\"/>");
					pw.println("<Property name=\"costNanos\" type=\":L\" value=\"0\"/>");
					pw.println("<Transition index=\"0\" field=\"msgSize\" type=\":I\" value=\"0\"/>");
					pw.println("<Transition index=\"0\" field=\"costSecs\" type=\":L\" value=\"0\"/>");
					pw.println("<Transition index=\"0\" field=\"costNanos\" type=\":L\" value=\"0\"/>");
					pw.println("</StateManager>");

					pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(interfaceHashCode.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(componentHashCode2.hashCode())   +  "\"/>");
					pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(stateManagerHashCode.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(componentHashCode2.hashCode()) +  "\"/>");
					pw.println("</Component>");


					// Attaches each Component to the CalleePort on both passes.
					pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(componentHashCode2.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(calleePortHashCode.hashCode())  +  "\"/>");
				}
				pw.println("</Coupler>");

				// Closes the CalleePort and attaches it to the Facet coupler.
				pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(calleePortHashCode.hashCode()) + "\"  whole=\"" + "id" + Integer.toHexString(facetInstance.hashCode())  +  "\"/>");
			}



			pw.println("</Coupler>");

			// Attaches the Facet coupler to the top-level FunctionalEncapsulator.
			pw.println("<PartOfConnector part=\"" + "id" + Integer.toHexString(facetInstance.hashCode()) + "\" whole=\"" + "id" + Integer.toHexString(topLevel.hashCode()) + "\"/>");
		}

		// Closes the FunctionalEncapsulator opened before the receptacle loop; the CouplerSet root
		// follows.
		pw.println("</Coupler>");

		// closing off the CouplerSet
		pw.println("</CouplerSet>");
		pw.close();
		
	}
	
	/**
	 * Writes a Java class for every component, then a manifest listing the
	 * components and the generated interfaces.
	 */
	public void generateJar() {
		System.out.println("GenerateJar()");
		
		// Only stereotyped components are written; blank names are skipped here and in the
		// manifest loop, so the two stay consistent.
		Enumeration componentsE = components.elements();
		while (componentsE.hasMoreElements()) {
			Object elementObject = componentsE.nextElement();
			System.out.println("looking at " + ((Clazz)elementObject).name);
			Clazz component = (Clazz)((Clazz)elementObject);
			if (component.name.trim().length() == 0) {
				continue;
			}
			System.out.println("Component " + component.name);
			logger.println("GenerateJar: " + component.name);
			try {
				File fout = new File(outputPath + component.name + ".java");
				PrintWriter pw = new PrintWriter(new FileOutputStream(fout));
				
				
				
				pw.println("/* Generated by Time Weaver */");
				pw.println("package Boeing;");
				pw.println("import mellerix.*;");
				pw.println("");
				pw.println("public class " + component.name + " extends ApplicationAgentBase");
				pw.println("{");
				pw.println("");
				pw.println("public " + component.name + "()");
				pw.println("\t{");
				// The size counts every recorded input and output name, while cnt below advances
				// only for names that pass the filters, so slots from cnt to the end are not
				// assigned by the generated constructor.
				pw.println("\timplementedInterfaces = new Interface[" + (component.inputInterfaces.size() + component.outputInterfaces.size()) + "];");
				
				
				// Writes this component's separate coupler XML file; it does not touch pw, so its
				// position here does not change the Java output.
				generateReceptacles(component);
				
				
				int cnt = 0;
				for (int i=0; i < component.inputInterfaces.size(); i++) {

					// Each input name is trimmed, cut at the first delimiter and has void renamed
					// to Void; names equal to the component name or starting with ~ are skipped.
					// Example: Pump_SetData(int v) yields Pump_SetData, a class is generated for
					// it and it takes slot cnt with read true and write false.
					String raw = ((String)component.inputInterfaces.elementAt(i)).trim();
					StringTokenizer st = new StringTokenizer(raw, " ();:.,<>/");
					

					if (st.hasMoreTokens()) {
						String token0 = filterReservedWords(st.nextToken());
						// GENERATE another class for every input interface in the CCM
						if (token0.equals(component.name) == false && token0.startsWith("~") == false) {
							if (token0.indexOf("GetData") != -1 || token0.indexOf("SetData") != -1  || token0.indexOf("Push") != -1) {
								generateInterface(token0);
								// we have an input interface to export
								pw.println("\timplementedInterfaces[" + cnt + "] = (Interface) new " + token0 + "();");
								pw.println("\timplementedInterfaces[" + cnt + "].setRead(true);");
								pw.println("\timplementedInterfaces[" + cnt + "].setWrite(false);");
								cnt++;
							}
						}
					}
				}
				
				
				// Output names are return types or operation-plus-return-type names such as
				// Pump_SetData_Void; they share cnt with the inputs, so their slots follow, with
				// read false and write true.
				for (int i=0; i < component.outputInterfaces.size(); i++) {
					String raw = ((String)component.outputInterfaces.elementAt(i)).trim();
					StringTokenizer st = new StringTokenizer(raw, " ();:.,<>/");

					if (st.hasMoreTokens()) {
						String token0 = filterReservedWords(st.nextToken());
						// GENERATE another class for every output interface in the CCM
						if (token0.equals(component.name) == false && token0.startsWith("~") == false) {
							if (token0.indexOf("GetData") != -1 || token0.indexOf("SetData") != -1  || token0.indexOf("Push") != -1) {
								generateInterface(token0);
								// we have an output interface to export
								pw.println("\timplementedInterfaces[" + cnt + "] = (Interface) new " + token0 + "();");
								pw.println("\timplementedInterfaces[" + cnt + "].setRead(false);");
								pw.println("\timplementedInterfaces[" + cnt + "].setWrite(true);");
								cnt++;
							}
						}
					}
				}	

				pw.println("\t}");
				pw.println("}");
				pw.close();
			} catch (Throwable err) {
				err.printStackTrace();
			}
		}
		

		System.out.println("Now generating the interface");
		try {
			// Written after every component file, so writtenInterfaces already holds each
			// interface class generated above. Each entry is a Name line, a Java-Bean line and a
			// blank line, the blank line separating per-entry sections in the jar manifest format.
			File fout = new File(outputPath + "manifest");
			PrintWriter pw = new PrintWriter(new FileOutputStream(fout));
			Enumeration componentsE2 = components.elements();
			while (componentsE2.hasMoreElements()) {
				Clazz component = (Clazz) componentsE2.nextElement();
				if (component.name.trim().length() == 0) {
					continue;
				}
				pw.println("Name: Boeing."  + component.name.trim() );
				pw.println("Java-Bean: True");
				pw.println("");
			}
			
			// NOW, PRINT THEGENERATED CLASSES OUT
			for (int i=0; i < writtenInterfaces.size(); i++) {
				pw.println("Name: Boeing."  + (String)writtenInterfaces.elementAt(i));
				pw.println("Java-Bean: True");
				pw.println("");				
			}
				
			
			pw.close();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Writes, through writer, an outer coupler with the fixed id id11111 holding a nested coupler
	 * for each interface name in mellerix. Each connection becomes a Component with an Interface,
	 * a StateManager and a ProtocolAgent, and the sending ApplicationAgent is written inside the
	 * first Component that uses it. Afterwards it clears the current class, element and scenario
	 * fields.
	 */
	public void saveMellerix() {

		Hashtable tmp = new Hashtable();		// key: instanceName,  value: InterfaceInstance
		// Agents already written; contains compares with equals, which AppAgent does not override,
		// so two scenario objects of the same class are written as two agents.
		Vector appWritten = new Vector();

		writer.println("<?xml version='1.0' encoding=\"UTF-8\"?>");
		writer.println("<!DOCTYPE Coupler SYSTEM \"mellerix.dtd\">");
		/*

		1. For each coupler
			a. for each connector
			  - if we havent processed the appagent, write the from appagent
			  - write the to object
			b. write a partof connector
		*/

		System.out.println(" mellerix.size = " + mellerix.size());

		writer.println("<Coupler id=\"id11111\" class=\"mellerix.Coupler\">");

		Enumeration mellerixE = this.mellerix.elements();
		while (mellerixE.hasMoreElements()) {
			Coupler coupler = (Coupler) mellerixE.nextElement();
			
			// CODE FOR EACH COUPLER HERE
			writer.println("<Coupler id=\"id" + Integer.toHexString(coupler.hashCode()) + "\" class=\"mellerix.Coupler\">");

			// we get a hold of all the connections made under this coupler (an interface is associated with one coupler)
			System.out.println("Connections ="  + coupler.elements.size());


			// NOW WE NEED THE "PARTOF" INFORMATION
			Enumeration connections = coupler.elements.elements();
			while (connections.hasMoreElements()) {
				Connection connection = (Connection) connections.nextElement();
				// The Message branch of startElement stores only connections from an AppAgent to
				// an InterfaceInstance, so these casts hold.
				AppAgent fromClass = (AppAgent) connection.from;
				InterfaceInstance interfaceObject = (InterfaceInstance) connection.to;

				InterfaceInstance interfaceInstance = new InterfaceInstance();

				
				Object portHashCode = new Object();
				System.out.println("++++ connection from(" + fromClass.classname + ") to(" + interfaceObject.name + ") port(" + portHashCode.hashCode() + ") coupler(" + coupler.hashCode() + ")");
				
				// The interface attribute is the receiving object's class name, while the grouping
				// into couplers was by the object's own name.
				writer.println("<Component id=\"id" + Integer.toHexString(portHashCode.hashCode()) + "\" interface=\"" + interfaceObject.classname + "\">");
				if (appWritten.contains(fromClass) == false) {
					writer.println("<ApplicationAgent id=\"id" + Integer.toHexString(fromClass.hashCode()) + "\" class=\"Boeing." + fromClass.classname + "\">");
					writer.println("</ApplicationAgent>");
					appWritten.add(fromClass);
				}

				writer.println("<Interface id=\"id" + Integer.toHexString(interfaceInstance.hashCode())  + "\" class=\"Boeing." + interfaceObject.classname  + "\" scope=\"\" exportedInScope=\"\">");

				if (connection.read) {
					writer.println("<Property name=\"read\" type=\":B\" value=\"true\"/>");
				} else {
					writer.println("<Property name=\"read\" type=\":B\" value=\"false\"/>");
				}

				if (connection.write) {
					writer.println("<Property name=\"write\" type=\":B\" value=\"true\"/>");
				} else {
					writer.println("<Property name=\"write\" type=\":B\" value=\"false\"/>");
				}

				
				writer.println("<PartOfConnector part=\"id" + Integer.toHexString(fromClass.hashCode()) + "\" whole=\"id" + Integer.toHexString(interfaceInstance.hashCode()) + "\"/>");
				writer.println("</Interface>");

				Object smHashCode = new Object();
				writer.println("<StateManager id=\"id" + Integer.toHexString(smHashCode.hashCode()) + "\" class=\"mellerix.StateManagerBase\">");
				writer.println("</StateManager>");

				Object paHashCode = new Object();
				writer.println("<ProtocolAgent id=\"id" + Integer.toHexString(paHashCode.hashCode()) + "\" class=\"mellerix.ProtocolAgentBase\">");
				writer.println("</ProtocolAgent>");

				
				writer.println("<PartOfConnector part=\"id" + Integer.toHexString(interfaceInstance.hashCode()) + "\" whole=\"id" + Integer.toHexString(portHashCode.hashCode()) + "\"/>");
				writer.println("<PartOfConnector part=\"id" + Integer.toHexString(smHashCode.hashCode()) + "\" whole=\"id" + Integer.toHexString(portHashCode.hashCode()) + "\"/>");
				writer.println("<PartOfConnector part=\"id" + Integer.toHexString(paHashCode.hashCode()) + "\" whole=\"id" + Integer.toHexString(portHashCode.hashCode()) + "\"/>");
				
				
				// close this component
				writer.println("</Component>");

				// Attaches the Component to this interface's coupler.
				writer.println("<PartOfConnector part=\"id" + Integer.toHexString(portHashCode.hashCode()) + "\" whole=\"id" + Integer.toHexString(coupler.hashCode()) + "\"/>");

				System.out.println("PartofConnector component(" + portHashCode.hashCode() + ") coupler(" + coupler.hashCode() + ")");
				
			}


			writer.println("</Coupler>");
			// Attaches each interface coupler to the outer id11111 coupler.
			writer.println("<PartOfConnector part=\"id" + Integer.toHexString(coupler.hashCode()) + "\" whole=\"id11111\"/>");
		}	

		writer.println("</Coupler>");
		
		// NOW reset everything
		currentClassName=null;
		currentId=null;
		currentElement=null;
		// Only mellerix are reset; connections stays, so message ids already seen remain skipped.
		mellerix = new Hashtable();

		// Clearing scendiagopen stops Object and Message handling until another ScenarioDiagram
		// opens.
		scenarioDiagramName = null;
		scendiagopen=false;
			
	}



	/**
	 * Turns a type code and a string into a boxed value: java.lang.String returns the string, :I
	 * Integer, :L Long, :F Float, :D Double, :B Boolean, :b Byte, :C the first character and :S
	 * Short; any other code returns null. Example: (:I, 42) gives Integer 42 and (:B, yes) gives
	 * Boolean false. Unparsable numeric text throws NumberFormatException, and :C with an empty
	 * value throws StringIndexOutOfBoundsException.
	 */
	private Object parseObject(String className, String value) {
		if (className.equals("java.lang.String")) {
			return value;
		} else if (className.equals(":I")) {
			return new Integer(value);
		} else if (className.equals(":L")) {
			return new Long(value);
		} else if (className.equals(":F")) {
			return new Float(value);
		} else if (className.equals(":D")) {
			return new Double(value);
		} else if (className.equals(":B")) {
			return new Boolean(value);
		} else if (className.equals(":b")) {
			return new Byte(value);
		} else if (className.equals(":C")) {
			return new Character(value.charAt(0));
		} else if (className.equals(":S")) {
			return new Short(value);
		}
		return null;
	}

	

	/**
	 * Maps the same codes to primitive Class objects and [ plus a code to the matching array
	 * class. Three array codes differ from JVM descriptors and are translated: [L to [J for long,
	 * [B to [Z for boolean and [b to [B for byte. Any other name is loaded with Class.forName, and
	 * a failed lookup is printed and returns null.
	 */
	private Class classFromTypeDef(String className) {
		if (className.equals(":I")) {
			return Integer.TYPE;
		} else if (className.equals(":L")) {
			return Long.TYPE;
		} else if (className.equals(":F")) {
			return Float.TYPE;
		} else if (className.equals(":D")) {
			return Double.TYPE;
		} else if (className.equals(":B")) {
			return Boolean.TYPE;
		} else if (className.equals(":b")) {
			return Byte.TYPE;
		} else if (className.equals(":C")) {
			return Character.TYPE;
		} else if (className.equals(":S")) {
			return Short.TYPE;
		} else if (className.equals("[I")) {
			// Each array class is looked up once and kept in its static field for later calls.
			return (intArrayClass == null) ? (intArrayClass = classForName("[I")) : intArrayClass;
	    } else if (className.equals("[L")) {
			return (longArrayClass == null) ? (longArrayClass = classForName("[J")) : longArrayClass;
	    } else if (className.equals("[F")) {
			return (floatArrayClass == null) ? (floatArrayClass = classForName("[F")) : floatArrayClass;
	    } else if (className.equals("[D")) {
			return (doubleArrayClass == null) ? (doubleArrayClass = classForName("[D")) : doubleArrayClass;
	    } else if (className.equals("[B")) {
			return (booleanArrayClass == null) ? (booleanArrayClass = classForName("[Z")) : booleanArrayClass;
	    } else if (className.equals("[b")) {
			return (byteArrayClass == null) ? (byteArrayClass = classForName("[B")) : byteArrayClass;
	    } else if (className.equals("[C")) {
			return (charArrayClass == null) ? (charArrayClass = classForName("[C")) : charArrayClass;
	    } else if (className.equals("[S")) {
			return (shortArrayClass == null) ? (shortArrayClass = classForName("[S")) : shortArrayClass;
	    } else {
	        try {
	            return Class.forName(className);
	        } catch (Exception err) {
	        	err.printStackTrace();
	            return null;
	        }
	    }

	}

	/**
	 * True when the class or one of its ancestors has the given name; a class with no parent
	 * matches only its own name.
	 */
	private boolean isExtensionOf(Clazz clazz, String className) {
		System.out.println("isExtensionOf(" + (clazz == null ? null : clazz.name) + "," + className + ")");
		logger.println("isExtensionOf(" + (clazz == null ? null : clazz.name) + "," + className + ")");
		// A missing class, such as a scenario Object whose classid was never declared, counts as
		// an extension of nothing.
		if (clazz == null) {
			return false;
		}
		logger.println("isExtensionOf(" + clazz.name + ", " + className + ") parent(" + (clazz.parent == null ? null : clazz.parent.name) + ")");
		if (clazz.name.equals(className)) {
			return true;
		}
		if (clazz.parent == null) {
			return false;
		}
		// guard against a class that names itself as its parent
		if (clazz == clazz.parent) {
			return false;
		}
		// Recursion follows parent links as resolved at the time of the call; a superclass
		// declared later is not linked until it appears, so an early check can miss it.
		return isExtensionOf(clazz.parent, className);
	}

    /**
     * Example: void returns Void and int returns int.
     */
    String filterReservedWords(String className) { 
    	String tmp = (String) reservedToUnreserved.get(className);
    	if (tmp == null) {
    		return className;
    	}
    	return tmp;
    }

    
    
	/**
	 * Dispatches on the local element name, which is what name holds for this namespace-aware
	 * parser. All branches run inside one try, so an exception such as a failed cast is printed
	 * and parsing goes on with the next element. Several branches return early when attributes are
	 * missing or an id was seen before, skipping that branch's flag and context changes.
	 */
	public void startElement(String uri, String name, String qName, Attributes attrs) throws SAXException {	
        Object destination = null;
		System.out.println("XMLToTVI: Processing " + name);
	
        try {
    	if (name.equals("Model")) {
    		for (int i=0; i< attrs.getLength(); i++) {
    			if (attrs.getLocalName(i).equals("name")) {
    				systemName  = attrs.getValue(i);
    			}
    		}
    	} else if (name.equals("ScenarioDiagram")) {
    		// Object and Message elements are handled only while this is set; endElement clears it
    		// at the diagram's end tag.
    		scendiagopen = true;
    		for (int i=0; i< attrs.getLength(); i++) {
    			if (attrs.getLocalName(i).equals("name")) {
    				scenarioDiagramName  = attrs.getValue(i);
    			}
    		}    
    	} else if (name.equals("InstantiateRelationship")) {
    		String cname = null;
    		String cid = null;
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("name")) {
			    	cname = attrs.getValue(i);
    			} else if (localName.equals("id")) {
				 	cid = attrs.getValue(i);
    			}
    		}

    		// Without both attributes the flag stays off, so a Supplier inside is not taken as an
    		// instantiation.
    		if (cid == null || cname == null) {
    			// SKIP: need id and name 
    			return;
    		}

    		// While set, a Supplier with no open dependency stores its Class attribute as
    		// currentElement's instantiatesClassId, which the link passes use to find the adapter
    		// class.
    		processingInstantiateRelationship = true;
    	} else if (name.equals("ClassDependency")) {

    		String cname = null;
    		String cid = null;
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("name")) {
			    	cname = attrs.getValue(i);
    			} else if (localName.equals("id")) {
				 	cid = attrs.getValue(i);
    			}
    		}

    		if (cid == null || cname == null) {
    			// need id and name for dependency
    			return;
    		}

    		// by checking for duplicate id'd dependencies, we
    		// eliminate entries that exist in both the scenario and
    		// class diagrams
    		if (dependencies.containsKey(cid)) {
    			return;
    		}

    		currentDependency = new ClassDependency();
    		currentDependency.id  = cid;
    		currentDependency.name=  cname;

    		dependencies.put(cid,  currentDependency);
            pushContext(currentDependency);

    	} else if (name.equals("Client")) {
    		String classid = null;
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("Class")) {
				 	classid = attrs.getValue(i);
    			}
    		}

    		// A Client outside an open dependency is ignored.
    		if (currentDependency != null) {
    			currentDependency.client = classid;
    		}
    	} else if (name.equals("Supplier")) {
    		String classid = null;
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("Class")) {
				 	classid = attrs.getValue(i);
    			}
    		}

    		// An open dependency takes precedence, so a Supplier inside a ClassDependency never
    		// sets instantiatesClassId.
    		if (currentDependency != null) {
    			currentDependency.supplier = classid;
    		} else if (processingInstantiateRelationship) {
    			// then add the instantiates
    			((Clazz)currentElement).instantiatesClassId = classid;
    		}
    	} else if (name.equals("Association")) {
    		String cname = null;
    		String cid = null;

    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("name")) {
			    	cname = attrs.getValue(i);
    			} else if (localName.equals("id")) {
				 	cid = attrs.getValue(i);
    			}
    		}

    		// The name is not required here; a missing or repeated id leaves currentAssociation
    		// unset, so the References that follow are ignored when it is null.
    		if (cid == null || associations.containsKey(cid)) {
    			return;
    		}

    		currentAssociation = new Association();
    		currentAssociation.id = cid;
    		associations.put(cid, currentAssociation);

    		pushContext(currentAssociation);
        } else if (name.equals("Reference")) {
    		String classid = null;
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("Class")) {
				 	classid = attrs.getValue(i);
    			}
    		}
    		if (currentAssociation == null) {
    			return;
    		} else if (classid == null) {
    			return;
    		}
    		
    		// The first Reference fills memberid1 and returns; the second and any later one
    		// overwrite memberid2.
    		if (currentAssociation.memberid1 == null) {
    			currentAssociation.memberid1 = classid;
    			return;
    		}

    		currentAssociation.memberid2 = classid;

    		// Aggregation must already be known when the second Reference starts, that is, an
    		// Aggregate child with text containing true must have closed before it; otherwise the
    		// association stays only in associations.
    		if (currentAssociation.aggregate == false) {
    			return;
    		}

			// we're done the the relationship... PUT into the appropriate structure!
    		Vector aggregates = (Vector) aggregatesByWhole.get(classid);
    		if (aggregates == null) {
    			aggregates = new Vector();
    			aggregatesByWhole.put(classid, aggregates);
    		}
    		
    		aggregates.add(currentAssociation);
    		
        } else if (name.equals("Aggregate")) {
    		processingAggregate = true;
        } else if (name.equals("Class")) {

        	String cxname = null;
    		String cid = null;
    		String pid = null;
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("name")) {
			    	cxname = attrs.getValue(i);
    			} else if (localName.equals("id")) {
				 	cid = attrs.getValue(i);
    			} else if (localName.equals("superclassid")) {
    				pid = attrs.getValue(i);
    			}
    		}

    		// handle case where the diagram is both class and scenario
    		if (cid == null || elements.containsKey(cid)) {
    			// SKIP: need an ID not seen before TO PROCESS class; the repeated declaration's
    			// operations go to a copy that is not kept.
    			Clazz skipped = new Clazz();
    			skipped.name = cxname;
    			currentElement = skipped;
    			return;
    		}

    		// PUT it in the currentElement structure  (use id as key)
    		System.out.println("Processing Class(" + cxname + ")");
    		Clazz clazz = new Clazz();
    		clazz.name = cxname;
    		clazz.id   = cid;
    		clazz.parentID = pid;
    		currentElement = clazz;
    		elements.put(cid, currentElement);
    		elementsByName.put(cxname, currentElement);

    		// see if we need to hook up the parent with this child
    		if (pid != null) {
    			// then this class has a parent, resolve it
    			Clazz parent = (Clazz)elements.get(pid);
    			// A known parent is linked at once; an unknown one puts this class on the waiting
    			// list under the parent's id.
    			if (parent != null) {
    				// resolve the parent reference
    				clazz.parent = parent;
    			} else {
    				//  "forward declaration"  - the parent isnt on the stack... yet
    				clazz.parent = null;
    				// place them in the orphanClass 
                    Vector v  = (Vector) orphanClasses.get(pid);
                    if (v == null) {
                    	v = new Vector();
                    	orphanClasses.put(pid, v);
                    }
                    v.add(clazz);
    			}
    		} else {
				clazz.parent = null;
    		}

    		// Adopts each class that named this id as superclass before it was declared. Example:
    		// if Child with superclassid P comes first, orphanClasses maps P to [Child]; when P
    		// arrives, Child.parent becomes P and the P entry is removed.
    		Vector children = (Vector)orphanClasses.get(cid);
    		if (children != null) {
    			for (int i=0; i < children.size(); i++) {
    				Clazz child = (Clazz) children.elementAt(i);
    				logger.println("Adopting parent(" + clazz.name + ") child(" + child.name + ")");
    				child.parent = clazz;
    			}
    			orphanClasses.remove(cid);
    		}
    		
    		
    		// BM__Component is matched by name anywhere in the parent chain resolved so far, the
    		// class itself included.
    		if (isExtensionOf(clazz, "BM__Component") == true) {

    			AppAgent appagent = new AppAgent();
    			appagent.id	= clazz.id;
    			appagent.name = clazz.name;
        		appagent.classname = clazz.name;
    			appagent.classid  = clazz.id;

    			logger.println("parser: " + appagent.name );
    			// These puts store the same clazz under the same keys as above, so the tables do
    			// not change; the AppAgent is kept only in currentAppAgent.
    			elements.put(clazz.id, clazz);
    			elementsByName.put(clazz.name, clazz);
    			System.out.println("new AppAgent name(" + appagent.name + ") classname(" + appagent.classname + ")");
        		currentAppAgent = appagent;
    		} else {
    			logger.println("parser: " + clazz.name + " NOT appagent" );
    		}
			// Pushed for each newly declared class and popped at the Class end tag.
			pushContext(currentElement);
    	} else if (name.equals("Parameter")) {
    		String pname = null;
    		
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("name")) {
			    	pname = attrs.getValue(i);
    			}
    		}

    		if (pname == null) {
    			// need a name
    			return;
    		}

    		// Operation parameters are only logged; parameters directly under a class are added to
    		// currentElement once each, in order, and the link passes read them by position.
    		if (processingOperation == true) {
				logger.println("NOT Adding parameter(" + pname + ") to (" + currentContext + ")");    			
    		} else {
    			logger.println("Adding parameter(" + pname + ") to class.id(" + ((Clazz)currentContext).id + ")");
    			if (((Clazz)currentElement).parameters.contains(pname) == false) {
    				((Clazz)currentElement).parameters.add(pname);
    			}
    		}
        } else if (name.equals("Operation")) {
    		processingOperation = true;
    		String oname = null;
    		String oid = null;
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("name")) {
			    	oname = attrs.getValue(i);
    			} else if (localName.equals("id")) {
				 	oid   = attrs.getValue(i);
    			}
    		}        	
			logger.println("Operation: " + ((Clazz)currentElement).name + "." + oname + "()");

			// A name containing both Provide and Facet marks the operation's return type as a
			// facet name for endElement.
			if (oname.indexOf("Provide")!= -1 && oname.indexOf("Facet") != -1) {
				System.out.println("Facet declaration (" + oname+")");
				// then this is something like:   operation  provideFunctionAFacet()
				processingFacet = true;
			}

			if (((Clazz)currentElement).name.indexOf("BM__ClosedFunctionalFacet") != -1) {
				System.out.println("Adding input interface(" + oname + ") to facet(" + ((Clazz)currentElement).name + ") object(" + currentElement + ")");
			}


			((Clazz)currentElement).inputInterfaces.add(oname);

			
			// Every operation, facet ones included, is added to inputInterfaces and gets a
			// MethodPair whose retType is set when its ReturnType ends.
			currentMethodPair = new MethodPair(oname, null);
			((Clazz)currentElement).methods.add(currentMethodPair);
			processingMethodPair = true;
			
			
			// The operation name is the context until the Operation end tag pops it.
			pushContext(oname);
    		
        } else if (name.equals("ReturnType")) {
        	System.out.println("Processing return type for component(" + currentElement + ")");
        	// Only raises the flag; the return type text is read from charBuffer in endElement.
        	returntype = true;
        	return;
        } else if (name.equals("Stereotype")) {     
        	System.out.println("\n\n START -- STEREOTYPE ----");
        	stereotype = true;
        } else if (name.equals("LocalizedStereotype")) {     
        	System.out.println("\n\n START -- STEREOTYPE ----");
        	stereotype = true;
    	} else if (name.equals("Object") && scendiagopen == true) {
    		String pname = null;
    		String pid = null;
    		String classname=null;
    		String classid = null;
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("name")) {
			    	pname = attrs.getValue(i);
    			} else if (localName.equals("id")) {
				 	pid   = attrs.getValue(i);
    			} else if (localName.equals("classname")) {
		    		classname     = attrs.getValue(i);
			    } else if (localName.equals("classid")) {
		    		classid     = attrs.getValue(i);
			    }
    		}

    		// elements also holds class ids, so an object whose id equals a class id is skipped
    		// too.
    		if (elements.containsKey(pid)) {
    			// already have an object in here with that ID... skip it
    			return;
    		}

    		// The object's class is looked up by classid; an undeclared class counts as not an
    		// Interface, so the object becomes an AppAgent.
    		if (isExtensionOf((Clazz) elements.get(classid), "Interface") == true ) {
    			// put in the map of all Object instances
    			System.out.println("Object id(" + pid + ") is Interface");
    		    InterfaceInstance interfaceEl = new InterfaceInstance();
    		    interfaceEl.id = pid;
    		    interfaceEl.name = pname;
        		interfaceEl.classname = classname;
    		    interfaceEl.classid = classid;
        		currentElement = interfaceEl;    			
    		} else {
    			System.out.println("Object id(" + pid + ") is AppAgent");
    			AppAgent appagent = new AppAgent();
    			appagent.id	= pid;
    			appagent.name = pname;
        		appagent.classname = classname;
    			appagent.classid  = classid;
    			currentElement = appagent;    		    			
    		}

    		elements.put(pid, currentElement);
    		elementsByName.put(pname, currentElement);
    	} else if (name.equals("Message") && scendiagopen == true) {
       		String pname = null;
    		String pid = null;
    		String sender=null;
    		String receiver = null;
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("name")) {
			    	pname = attrs.getValue(i);
    			} else if (localName.equals("id")) {
				 	pid   = attrs.getValue(i);
    			} else if (localName.equals("sender")) {
		    		sender     = attrs.getValue(i);
			    } else if (localName.equals("receiver")) {
		    		receiver     = attrs.getValue(i);
			    }
    		}

    		if (connections.containsKey(pid)) {
    			// already have an object in here with that ID... skip it
    			return;
    		}

    		Connection connection = new Connection();
    		connection.id = pid;
    		connection.from = elements.get(sender);
    		connection.to = elements.get(receiver);
    		if (connection.from == null || connection.to == null) {
    			// we need the connection.from and connection.to to proceed...
    			return;
    		}

    		// The types are checked with isAssignableFrom against the Class objects for the two
    		// nested classes, looked up once by binary name and cached.
    		if ((appAgentClass == null ? (appAgentClass = classForName("mellerix.RXMLToBeans$AppAgent")) : appAgentClass).isAssignableFrom(
    		          connection.from.getClass()) == false ||
    		    (interfaceInstanceClass == null ? (interfaceInstanceClass = classForName("mellerix.RXMLToBeans$InterfaceInstance")) : interfaceInstanceClass).isAssignableFrom(
    		          connection.to.getClass()) == false) {
    			// get out of here if we dont have an appagent to an interface...
    			return;
    		}
    		
    		// The receiver's object name, not its class name, decides which coupler the connection
    		// joins.
    		connection.interfaceName = ((InterfaceInstance)connection.to).name;

  		    // The names must match exactly, spaces included; any other message leaves read and
  		    // write false.
  		    if (pname.equals("syncRead( )")) {
    			connection.read=true;
    			connection.write=false;
    		} else if (pname.equals("syncWrite( )")) {
    			connection.read=false;
    			connection.write=true;
    		} else if (pname.equals("syncRW( )")) {
    			connection.read=true;
    			connection.write=true;
    		}

    		// Stored only after every check passes, so a rejected message id is not remembered.
    		connections.put(pid, connection);


    		// REGISTER THIS CONNECTION WITH THE APPROPRIATE COUPLER
    		Object couplerKey = null;
    		// One Coupler per receiving object name; each connection is added to it under its
    		// message id.
    		Coupler coupler = (Coupler) mellerix.get(connection.interfaceName);
    		if (coupler == null) {
    			coupler = new Coupler();
    			System.out.println("## NEW COUPLER for interface(" + connection.interfaceName + ")");
    			mellerix.put(connection.interfaceName, coupler);
    		}
    		coupler.add(connection.id, connection);
    		System.out.println("## Adding conection to " + connection.interfaceName + " to coupler " + coupler);
    	} else if (name.equals("Reference") == true && currentElement instanceof Clazz) {
    		// ONLY APPLY TO CLASSES that are being extended...
    		String parentID = null;
    		for (int i=0; i< attrs.getLength(); i++) {
				String localName = attrs.getLocalName(i);
    			if (localName.equals("ParentClass")) {
				 	parentID = attrs.getValue(i);
    			}
    		}
			Clazz clazz = (Clazz)currentElement;
			clazz.parentID = parentID;

    		if (parentID == null)  {
	    		System.out.println("\t\t\t *** currentElement(" + currentElement + ") PARENTID == null");
	    		return;
    		}

			if (elements.containsKey(parentID) == true) {
				clazz.parent = (Clazz) elements.get(parentID);
			} else {
				orphanClasses.put(parentID, clazz);
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // end-startElement

    
	/**
	 * Handles an end tag in two stages: first the raised text flag, checked in the order return
	 * type, stereotype, aggregate, takes and clears charBuffer; then the element name lowers its
	 * flag or pops its context. The first stage runs at any end tag while a flag is up, not only
	 * at the tag that raised it. There is no catch here, so an exception ends the parse and
	 * reaches translate.
	 */
	public void endElement(String uri, String name, String qName) throws SAXException {


		System.out.println("\t" + name + " done");
	
		if (returntype == true) {
			// processing is independant of currentElement type ... sort of.  We should be using context!
			// Is the return type specfied
			String currentString = charBuffer;
			charBuffer = new String("");
			String retType = null;

			if (currentString.trim().length() != 0) {
				// take the last token and strip it down to the return type name
				System.out.println("rettype chars(" + currentString.trim() + ")");

				// charBuffer can hold text from earlier elements, so only its last
				// whitespace-separated token is used, then cut at the first delimiter. Example:
				// buffer const Foo& gives the last token Foo&, then Foo; blank text gives an empty
				// retType.
				StringTokenizer st = new StringTokenizer(currentString);
				String last = null;
				while (st.hasMoreTokens()) {
					last = st.nextToken();
				}
				System.out.println("last(" + last + ")");
				StringTokenizer st2 = new StringTokenizer(last, " \n\r&*()<>;:");
				if (st2.hasMoreTokens()) {
					retType = st2.nextToken();
				} else {
					retType = last;
				}
			} else {
				retType = currentString.trim();
			}
			
			System.out.println("ReturnType characters(" + retType + ") currentElement(" + currentElement + ")");
			// A return type read with no pending operation goes straight into outputInterfaces.
			if (retType.length() > 0 && processingMethodPair==false) {
				((Clazz)currentElement).outputInterfaces.add(retType);
			} 

			// A facet operation's return type goes only into facetNames; because of the else, its
			// MethodPair keeps a null retType and processingMethodPair stays set, so the pair can
			// still take the next return type read before another Operation.
			if (processingFacet == true) {
				processingFacet=false;
				if (retType.length() > 0) {
					((Clazz)currentElement).facetNames.add(retType);
				}
			} else if (processingMethodPair==true) {
				processingMethodPair=false;
				String currentName = null;
				if (retType.length() > 0) {
					// Example: operation Pump_GetData with return text void becomes
					// Pump_GetData_Void, and empty text gives the same name; the combined name is
					// also added as an output interface.
					currentName = (String) currentMethodPair.name + "_"  + filterReservedWords(retType);
				} else {
					currentName = (String) currentMethodPair.name + "_"  + (new String("Void"));					
				}
				currentMethodPair.retType = currentName;
				((Clazz)currentElement).outputInterfaces.add(currentName);				
				
				currentMethodPair=null;
			}
	        System.out.println("rettype DONE");    		
        } else if (stereotype == true) {
        	
        	String currentString = charBuffer;
            charBuffer = new String("");
            System.out.println("\n\n \t\t STEREOTYPE name(" + currentString  + ") \n\n");

            // kick off class as being an "Concrete Component
            if (currentString.indexOf("Concrete Component") != -1) {
            	System.out.println("\t\t **** STEREOTYPE(CONCRETE COMPONENT) - CLASS(" + currentElement  + ")");
            	Clazz clazz = (Clazz) currentElement;
            	components.put(clazz.id, clazz);
            	
            }
        } else if (processingAggregate == true) {
           	String currentString = charBuffer;
            charBuffer = new String("");    		
            // Aggregation is recorded only while an Association is open; the test is a substring
            // match on true.
            if (currentString.indexOf("true") != -1 && currentAssociation != null) {
            	currentAssociation.aggregate = true;
            }     			
        }

		if (name.equals("ScenarioDiagram")) {
			scendiagopen = false;
		} else  if (name.equals("ClassDiagram")) {
			classDiagramOpen = false;
		} else if (name.equals("ReturnType")) {
			returntype = false;
		} else if (name.equals("Stereotype")) {     			
			System.out.println("---- END STEREOTYPE ----\n\n");
			stereotype = false;
    	} else if (name.equals("Class")) {
    		// Pops the context pushed when the class was declared.
    		currentAppAgent=null;
			popContext();
       	} else if (name.equals("ClassDependency")) {

       		// Skipped duplicates leave currentDependency null and pushed no context.
       		if (currentDependency != null) {
       			if (currentDependency.client != null) {
       				Vector dv = (Vector) dependenciesByClient.get(currentDependency.client);
       				if (dv == null) {
       					dv = new Vector();
       					dependenciesByClient.put(currentDependency.client, dv);
       				}

       				dv.add(currentDependency);
       			}
       			currentDependency = null;
				popContext();
       		}
       	} else if (name.equals("InstantiateRelationship")) {
       		processingInstantiateRelationship = false;
        } else if (name.equals("Aggregate")) {
        	processingAggregate = false;
       	} else if (name.equals("Association")) {
			currentAssociation = null;
			popContext();
		} else if (name.equals("Operation")) {
			processingOperation  = false;
			// Pops the operation name pushed at the Operation start.
			popContext();
		}
	} // end-endElement



    /**
     * A parser may deliver one text node in several calls, so text is appended rather than
     * replacing the buffer; it is appended for every element, which is why endElement uses
     * substring tests or the last token.
     */
    public void characters(char[] c, int start, int length) throws SAXException {
		
    	String text = new String(c, start, length);
      	charBuffer = charBuffer + text;
      	System.out.println("\n\n ---- ![CDATA[" + text + "]}>");
	}
    	

    

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	public void processingInstruction(java.lang.String target, java.lang.String data) throws SAXException {
	}



    /**
     * Prints error message to standard output.
     *
     * @param ex the exception
     * @exception SAXParseException thrown if parsing is to be stopped
     */
    public void error (SAXParseException ex) throws SAXParseException {
        // Rethrowing makes the validity errors a validating parser reports here stop the parse;
        // translate then catches the exception and closes the logger.
        System.out.println("ERROR line(" + ex.getLineNumber() + ")");
	    throw ex;
    } // error(SAXParseException)



    /**
     * Ignores warnings.
     *
     * @param ex the exception
     */
    public void warning (SAXParseException ex) throws SAXParseException {
    }




	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, an Error that the catch
	 * (Exception) blocks in startElement, translate and main do not intercept.
	 */
	static Class classForName(String className) {
	   	try {
			return Class.forName(className);
	   	} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
	   	} 
	}



}
