package mellerix;

/**
 * Implements a Parameter of type long.
 */
public class longParameter extends AnyParameter {
}
