package timeweaver.dimensions;

/** The Timing view of the model. */
public class TimingDimension extends CompositionDimension {}
