package timeweaver.dimensions;

/** The EventFlow view of the model. */
public class EventFlowDimension extends CompositionDimension {}
