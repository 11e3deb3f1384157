package mellerix;

/**
 * Implements a Parameter of type double.
 */
public class doubleParameter extends AnyParameter {
}
