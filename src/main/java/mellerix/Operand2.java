package mellerix;

/**
 * An operand, that can be the input for an {@link Operator}.
 */

public class Operand2 extends DataFlowInterface {

}
