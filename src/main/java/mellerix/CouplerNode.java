/*
 * Models a computing node in the deployment dimension, drawn with a processor image and carrying a
 * platform, a cycles-per-second rate, a name and a list of property holders. Property holders are
 * added through addPropertyHolder, for example when a Network adds the node and its addressable
 * agents call addHolderToNode. Each constructor call stores the new node in the static theNode, so
 * it refers to the most recently created node. startSystem runs every child on its own thread and
 * blocks until all of them finish.
 */
package mellerix;

import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import javax.swing.ImageIcon;
import java.util.Vector;

import timeweaver.TimeWeaver;

/**
 * A CouplerNode is a representation of a physical node in the composite model.
 * It is analogous to the hardware instance of a computing device, except that a CouplerNode is
 * a software representation of that device.  Attributes like the name and platform can be attached
 * to these nodes.
 */

public class CouplerNode extends CouplerDeploymentConnector
        implements SystemBean, Imageful, Shapeful {


	/**
	 * ImageIcon waits for the image to load, so its width and height are known when normalShape is
	 * built from them during class initialisation.
	 */
	static transient Image image = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("diva/resource/processor.jpg"))).getImage();
	/**
	 * Sized from the image, which is waited for above.
	 */
	static transient Shape normalShape =  new Rectangle2D.Double(0, 0, image.getWidth(null), image.getHeight(null));

    public Image getImage() {
        return image;
    }

	public Shape getNormalShape() {
		return normalShape;
	}

	/**
	 * The collapsed and closed shapes are the same image-sized rectangle as the normal shape.
	 */
	public Shape getCollapsedShape() {
		return normalShape;
	}

	public Shape getClosedShape() {
		return normalShape;
	}

	/**
	 * Defaults to the first entry of TimeWeaver.platforms, which must hold an element at index 0
	 * when a node is constructed.
	 */
	transient PlatformID platform = new PlatformID((String) (TimeWeaver.platforms.elementAt(0)));

	public void setPlatform(PlatformID pid) {
		platform = pid;
	}

	public PlatformID getPlatform() {
		return platform;
	}

	public boolean isComposite() {
		return false;
	}

	/**
	 * Gives this class its own cached copy through its own deploymentDimensionClass and
	 * classForName, hiding the inherited ones.
	 */
	public static transient Class dimensionClass = (CouplerNode.deploymentDimensionClass == null) ? (CouplerNode.deploymentDimensionClass = classForName
			("timeweaver.dimensions.DeploymentDimension"))
		: (CouplerNode.deploymentDimensionClass);

	double cyclesPerSecond = 0;

	public void setCyclesPerSecond(double cycles_per_second) {
		cyclesPerSecond = cycles_per_second;
	}

	public double getCyclesPerSecond() {
		return cyclesPerSecond;
	}

	private String name = new String("aNode");

	public void setName(String aNode) {
		name = aNode;
	}

	public String getName() {
		return name;
	}

	public boolean hasPropertyListeners() {
	return hasPropertyListeners;
	}

	public void setHasPropertyListeners(boolean b){
	hasPropertyListeners=b;
	
	}

	/**
	 * This field hides the inherited field of the same name. Code that reads the field through a
	 * CouplerDeploymentConnector reference sees the superclass copy, while the overriding
	 * accessors use this one.
	 */
	public boolean hasPropertyListeners = true;

	public static CouplerNode theNode;

	Vector propertyHolders = new Vector();

	public Vector getPropertyHolders() {
		return propertyHolders;
	}

	public void addPropertyHolder(PropertyHolder ph) {
		propertyHolders.add(ph);
	}

	public CouplerNode() {
		super();
		theNode = this;
		// Unlike CouplerSystem, a node also turns off scopedCoupler.
		scopedCoupler = false;
		buildTypedChannels = false;
		traceIntersectingInterfaces = true;
	}

	/**
	 * Detaches wrappers first, then starts each child from a snapshot array. Children whose start
	 * returns null are skipped when joining. A failed join is printed and the remaining threads
	 * are still joined.
	 */
	public void startSystem() {
		detachWrappers();
		Object[] os = copyChildren();
		Thread[] threads = new Thread[ os.length];
		for(int i = 0; i< os.length;i++){
		threads[i]=((CouplerComponent)(os[i])).start();

		   }
		
		for(int i = 0; i< threads.length;i++){
		if(threads[i]!=null)
		 try{threads[i].join();}catch(Exception err){err.printStackTrace();}

		   }

	}

	static  Class deploymentDimensionClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
