package timeweaver.dimensions;

/** The Modality view of the model. */
public class ModalityDimension extends CompositionDimension {}
