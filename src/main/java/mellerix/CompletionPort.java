/*
 * Coupler component whose interface is a new write-only CompletionInterface.
 */
package mellerix;

public class CompletionPort extends CouplerComponent {

	CompletionInterface completion;

	public CompletionPort() {
		super();
		completion = new CompletionInterface();
		interfaze = completion;
	}
}
