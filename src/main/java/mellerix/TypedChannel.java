/*
 * Class with no fields or methods.
 */
package mellerix;

public class TypedChannel {
}
