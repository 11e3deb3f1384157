package mellerix;

/**
 *Encapsulates any BeanContext with a {@link DeploymentPort} and an
 *assigned {@link DeploymentDimension}. 	<!--info-start-->
 *<!-- info-end-->
 *
 */

public class DeploymentEncapsulator extends Encapsulator {
}
