package timeweaver.dimensions;

/** The FaultTolerance view of the model. */
public class FaultToleranceDimension extends CompositionDimension {}
