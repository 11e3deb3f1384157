package mellerix;

/**
 * Implements a Parameter of type bool.
 */
public class boolParameter extends AnyParameter {
}
