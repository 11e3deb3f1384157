/*
 * Defines an internal-port type that adds nothing to CouplerComponent.
 */
package mellerix;

public class InternalPort extends CouplerComponent {
}
