/*
 * Data-flow agent with one transition and three parameters: a read-only FILE input plus two
 * writable outputs, a block of 8192 complex doubles and a single long. The file input is also
 * exposed through an invocation port.
 */
package mellerix;

/** Wave file reader agent.
 */
public class WavFileReader extends DataFlowApplicationAgent
{

  public WavFileReader()
  {
    fsm = new AppAgentFSM(1/* num of transitions */, this);
    // The single transition maps any trigger in state 0 to any event, at a cost of 0 seconds plus
    // 1000 nanoseconds.
    Transition t = new Transition();
    // First Transition
    {
      t.trigger = new AnyParameter ();
      t.triggerInstanceName = "";
      t.triggerMessageType = 0;
      t.triggerInternal = false;
      t.triggerGroupMsg = false;

      t.state = 0;

      t.event = new AnyParameter ();
      t.eventInstanceName = "";
      t.eventMessageType = 0;
      t.eventMessageSize = 0;
      t.costSeconds = 0;
      t.costNanos = 1000;

      fsm.setTransitionAt ( 0, t );
    }

    // Order and own index agree for each parameter: the output block is 0, the long is 1 and the
    // file input is 2.
    AnyParameter param0 = new AnyParameter ();
    param0.setRead ( true );
    param0.setWrite ( false );
    param0.setDataType ( "FILE" );
    param0.setInitialValue ( "" );
    param0.setOrder ( 2 );
    param0.setOwnIndex ( 2 );
    param0.setPointer ( true );

    AnyParameter param1 = new AnyParameter ();
    param1.setRead ( false );
    param1.setWrite ( true );
    param1.setDataType ( "complex<double>" );
    param1.setInitialValue ( "" );
    param1.setOrder ( 0 );
    param1.setOwnIndex ( 0 );
    param1.setNumElements ( 8192 );
    // 128 KiB equals 8192 elements times 16 bytes, the size of two doubles per complex value.
    param1.setMessageSize ( 128L * 1024 );
    param1.setSizeExpr ( "8192" );
    param1.setPointer ( true );
   
    longParameter param2 = new longParameter ();
    param2.setRead ( false );
    param2.setWrite ( true );
    param2.setDataType ( "long" );
    param2.setInitialValue ( "" );
    param2.setOrder ( 1 );
    param2.setOwnIndex ( 1 );
    param2.setNumElements ( 1 );
    // 4 bytes for the one long element.
    param2.setMessageSize ( 4L );
    param2.setSizeExpr ( "1" );
    param2.setPointer ( true );
   

    implementedInterfaces = new Interface[]{ param0, param1, param2 };
    // The invocation port wraps only the file parameter.
    compositePorts = new CompositePort[]{ new InvocationPort( new Interface[]{param0}, "mellerix.AnyParameter")};
  }
}
