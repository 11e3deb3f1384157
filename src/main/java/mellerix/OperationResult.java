/*
 * Declares a data-flow interface subtype that adds no members.
 */
package mellerix;

public class OperationResult extends DataFlowInterface {

}
