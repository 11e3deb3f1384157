package mellerix;

/**
 * Implements a Parameter of type char.
 */
public class charParameter extends AnyParameter {
}
