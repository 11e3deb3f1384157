package mellerix;

/**
 * An operand, that can be the input for an {@link Operator}.
 */

public class Operand1 extends DataFlowInterface {

}
