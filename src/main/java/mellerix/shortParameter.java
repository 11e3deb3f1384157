package mellerix;

/**
 * Implements a Parameter of type short.
 */
public class shortParameter extends AnyParameter {

}
