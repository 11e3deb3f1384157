package mellerix;

/** 
 * ByteSeqHolder.java<br>
 * Holder class for : ByteSeq<br>
 */
public final class ByteSeqHolder implements org.omg.CORBA.portable.Streamable
{

  /** internal storage for a ByteSeq value */
  public byte[] value;

  /** default constructor */
  public ByteSeqHolder() { this.value = null;  }

  /** constructor with initial value */
  public ByteSeqHolder(byte[] initialValue) { this.value = initialValue; }

  /** read ByteSeq from a stream */
  public void _read(org.omg.CORBA.portable.InputStream input)
  {

    // Encoding is left entirely to ByteSeqHelper, so this standard CORBA holder carries byte
    // sequences for out and inout parameters.
    value = ByteSeqHelper.read(input);

  } // _read

  /** write ByteSeq into a stream */
  public void _write(org.omg.CORBA.portable.OutputStream output)
  {

    ByteSeqHelper.write(output, value);

  } // _write

  /** return the ByteSeq TypeCode */
  public org.omg.CORBA.TypeCode _type() { return ByteSeqHelper.type(); }



} // class ByteSeqHolder
