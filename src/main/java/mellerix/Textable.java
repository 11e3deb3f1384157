package mellerix;

/**
 * textable properties implement this
 * classes that implement this must be
 * visualized in text mode, e.g.
 * a slider in text mode would really
 * be an IntegerParameter
 */
public interface Textable
{
  /** gets this property as text */
  public String getAsText();
  
  /** sets this property from a text string */
  public void setAsText(String value);
}
