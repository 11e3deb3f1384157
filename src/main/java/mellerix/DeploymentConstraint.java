package mellerix;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 *<CODE>DeploymentConstraints</CODE> define possibly several ways for
 *deploying developed components to nodes.  In principle, each
 *DeploymentConstraints connects two {@link DeploymentPort}s by one or
 *more disjunctive connections (where only one of the root mellerix can
 *be deployed).
 *<!-- info-start-->
 *<!-- info-end-->
 *
 */

public class DeploymentConstraint extends Coupler implements Shapeful {

  /**
   * Both shapes are the same 50 by 50 rounded rectangle with 10 pixel corner arcs; transient keeps
   * them out of serialized state.
   */
  transient Shape normalShape =
      new RoundRectangle2D.Double(0,0, 50, 50, 10, 10);

  transient Shape closedShape =
      new RoundRectangle2D.Double(0, 0, 50, 50, 10, 10);

  public Shape getClosedShape() { return closedShape; }

  public Shape getNormalShape() { return normalShape; }

  public Shape getCollapsedShape() { return normalShape; }

  /**
   * A constraint couples no scope, builds no typed channels and traces no interfaces, and starts
   * expanded.
   */
  public DeploymentConstraint() {
    scopedCoupler = false;
    buildTypedChannels = false;
    traceIntersectingInterfaces = false;
    setCollapsed(false);
  }

  static Class loadClass( String className )
  {
    try
    {
      return( Class.forName(className) );
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /** Keeps track of the deploymentCompositionDimension */
  public static transient Class dimensionClass = DeploymentConstraint.deploymentDimensionClass == null
                                                  ? DeploymentConstraint.deploymentDimensionClass = loadClass("timeweaver.dimensions.DeploymentDimension")
                                                  : DeploymentConstraint.deploymentDimensionClass;
  static Class deploymentDimensionClass;
}
