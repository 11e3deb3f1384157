/*
 * Disjunction subtype that adds no behaviour of its own.
 */
package mellerix;

public class ConditionalDisjunction extends Disjunction {}
