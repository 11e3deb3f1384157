package mellerix;

/** This interface declares an accessor method that
    should return a String representing the value
    of an instance of its implementor
*/
public interface ValueAsText
{
  /** Returns a String representing the value of this instance */
  public String getAsTextValue();

}
