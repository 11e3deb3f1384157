package mellerix;

/**
 * Implements a Parameter of type string.
 */
public class stringParameter extends AnyParameter {
}
