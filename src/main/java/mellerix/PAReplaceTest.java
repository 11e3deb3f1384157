/*
 * Declares a protocol agent subtype that adds nothing to its base.
 */
package mellerix;

public class PAReplaceTest extends ProtocolAgentBase {
}
