/*
 * Empty DataFlowInterface subclass; its simple class name prefixes generated variable names.
 */
package mellerix;

public class DataParameter1 extends DataFlowInterface
{
    public DataParameter1 ()
    {
    }
}
