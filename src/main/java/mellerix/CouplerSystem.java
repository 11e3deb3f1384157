/*
 * Top-level deployment connector drawn as a rounded rectangle, 300 by 50 when normal and 20 by 20
 * when collapsed. Each constructor call stores the new instance in the static theSystem, replacing
 * the earlier one. startSystem starts every child on its own thread and waits for all of them.
 * Unlike CouplerNode, it does not detach wrappers first.
 */
package mellerix;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.io.Serializable;

/**
 * A <code>CouplerSystem</code> is a top-level coupler; the most recently
 * created one is kept in <code>theSystem</code>.
 */

public class CouplerSystem extends CouplerDeploymentConnector
        implements SystemBean, Serializable, Shapeful {

    static transient Shape _normalShape =
            new RoundRectangle2D.Double(0, 0, 300, 50, 10, 10);
    static transient Shape _collapsedShape =
            new RoundRectangle2D.Double(0, 0, 20, 20, 7, 7);

    public Shape getNormalShape() {
        return _normalShape;
    }

    public Shape getCollapsedShape() {
        return _collapsedShape;
    }


    public Shape getClosedShape() {
        return _normalShape;
    }
    public static transient Class dimensionClass = (CouplerSystem.deploymentDimensionClass == null) ? (CouplerSystem.deploymentDimensionClass = classForName("timeweaver.dimensions.DeploymentDimension")) : (CouplerSystem.deploymentDimensionClass);

    public static CouplerSystem theSystem;

    public CouplerSystem() {
        super();
        theSystem = this;
        buildTypedChannels = false;
        traceIntersectingInterfaces = true;
        setCollapsed(true);
    }

    /**
     * Starts children from a snapshot array. A child whose start returns null is skipped when
     * joining, and a failed join is printed before the next one.
     */
    public void startSystem() {
        Object[] os = copyChildren();
        Thread[] threads = new Thread[os.length];
        for (int i = 0; i < os.length; i++) {
            threads[i] = ((CouplerComponent) (os[i])).start();

        }

        for (int i = 0; i < threads.length; i++) {
            if (threads[i] != null)
                try {
                    threads[i].join();
                } catch (Exception err) {
                    err.printStackTrace();
                }

        }

    }
    /**
     * Own cache and loader so this class's dimensionClass initialiser does not depend on the
     * superclass's copy.
     */
    static  Class deploymentDimensionClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
