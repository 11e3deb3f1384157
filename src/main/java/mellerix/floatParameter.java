package mellerix;

/**
 * Implements a Parameter of type float.
 */
public class floatParameter extends AnyParameter {
}
