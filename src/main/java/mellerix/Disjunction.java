package mellerix;

/**
 *A DeploymentConstraint for defining disjunctive ways of deploying the
 *connected {@link FunctionalEncapsulator components}.<!--info-start-->
 *<!-- info-end-->
 *
 */

public class Disjunction extends DeploymentConstraint {
}
