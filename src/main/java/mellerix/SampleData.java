/*
 * A DataFlowInterface subclass adding no members, only a distinct type.
 */
package mellerix;

public class SampleData extends DataFlowInterface {

}
