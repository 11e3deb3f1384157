package timeweaver.dimensions;

/** The Deployment view of the model. */
public class DeploymentDimension extends CompositionDimension {}
