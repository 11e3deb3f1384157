/*
 * Encapsulator subclass that adds no members beyond an empty constructor.
 */
package mellerix;

public class ModeEncapsulator extends Encapsulator {

    public ModeEncapsulator() {
    }
}
