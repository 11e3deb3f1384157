/*
 * Protocol agent that adds no members to ProtocolAgentBase.
 */
package mellerix;

public class EventPropagation extends ProtocolAgentBase {
}
