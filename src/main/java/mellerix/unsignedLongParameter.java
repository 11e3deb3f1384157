package mellerix;

/**
 * Implements a Parameter of type unsigned long.
 */
public class unsignedLongParameter extends AnyParameter {
}
