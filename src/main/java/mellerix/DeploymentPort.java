package mellerix;

/**
 *A DeploymentPort provides possibly several disjunctive ways for
 *deploying development entities such as {@link
 *FunctionalEncapsulator}s to processes.<!-- info-start-->
 *<!-- info-end-->
 *
 */


public class DeploymentPort extends CompositePort {

  public DeploymentPort() {
    setName("DeploymentPort");
  }

  /**
   * The name is fixed whatever setName stores.
   */
  public String getName() {
    return("DeploymentPort");
  }

  /**
   * A deployment port always reports no composite connections.
   */
  public int getNumberOfCompositeConnections() {
    return 0;
  }
}
