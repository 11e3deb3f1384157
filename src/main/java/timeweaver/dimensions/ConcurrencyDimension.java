package timeweaver.dimensions;

/** The Concurrency view of the model. */
public class ConcurrencyDimension extends CompositionDimension {}
