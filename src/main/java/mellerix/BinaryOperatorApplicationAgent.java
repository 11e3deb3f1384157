/*
 * Sets up an operator agent with two ordered "Any" inputs, Num at order 0 and Den at order 1, and
 * one unnamed "Any" output at order 0.
 */
package mellerix;

public class BinaryOperatorApplicationAgent extends OperatorApplicationAgent
{
  public BinaryOperatorApplicationAgent ()
  {
    super();

    AnyParameter write = new AnyParameter ();
    AnyParameter read0 = new AnyParameter ();
    AnyParameter read1 = new AnyParameter ();

    read0.setWrite (false);
    read0.setRead (true);
    read0.setDataType ("Any");
    read0.setOrder (0);
    read0.setName ("Num");

    read1.setWrite (false);
    read1.setRead (true);
    read1.setDataType ("Any");
    read1.setOrder (1);
    read1.setName ("Den");

    write.setWrite (true);
    write.setRead (false);
    write.setDataType ("Any");
    write.setOrder (0);

    implementedInterfaces = new Interface[] 
    {
        read0,
        read1,
        write
    };
    // Only the two read parameters are grouped into the invocation port; the write parameter is
    // listed among the interfaces but stays outside it.
    compositePorts = new CompositePort[] 
    {
      new InvocationPort (new Interface[] {read0, read1}, 
                          "mellerix.AnyParameter")
    };
  }

}
