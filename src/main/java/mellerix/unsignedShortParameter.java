package mellerix;

/**
 * Implements a Parameter of type unsigned short.
 */
public class unsignedShortParameter extends AnyParameter {
}
