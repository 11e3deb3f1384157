/*
 * Control interface that is write-only from construction.
 */
package mellerix;

public class CompletionInterface extends ControlInterface {

	public CompletionInterface () {
		super();
		this.setWrite( true );
		this.setRead( false );
	}
}
