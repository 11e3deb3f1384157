/*
 * Interface subtype adding no fields or methods of its own.
 */
package mellerix;

public class ReturnValueSample extends Interface {
}
