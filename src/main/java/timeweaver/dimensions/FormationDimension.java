package timeweaver.dimensions;

/** The Formation view of the model. */
public class FormationDimension extends CompositionDimension {}
