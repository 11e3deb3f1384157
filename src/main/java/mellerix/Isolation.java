package mellerix;

/**
 * Isolation is a DeploymentConstraint.
 */
public class Isolation extends DeploymentConstraint {

}
