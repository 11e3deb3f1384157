/*
 * A DeploymentConstraint subtype that adds no members of its own.
 */
package mellerix;

public class Bound extends DeploymentConstraint
{
}
