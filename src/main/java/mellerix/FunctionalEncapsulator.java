/*
 * Declares an Encapsulator subtype that adds no fields or methods of its own.
 */
package mellerix;

public class FunctionalEncapsulator extends Encapsulator {

}
