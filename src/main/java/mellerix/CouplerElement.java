package mellerix;

import timeweaver.dimensions.CompositionDimension;

/** An element of a coupler model: identified, drawn by a wrapper, visited by helpers. */
public interface CouplerElement {
    public ID ID();

    public Object getWrapper();

    public void detachWrapper();

    public void setVisible(CompositionDimension dimension, boolean visible);

    /**
     * Lets a CouplerHelper, such as a code generator, visit this element.
     */
    public void processComponent(CouplerHelper helper);
}
