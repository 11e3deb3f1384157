/*
 * Holds a platform name as text, read and written through the Textable get and set methods.
 */
package mellerix;

public class PlatformID implements Textable
{
    public String name = null;

    public String getAsText() {
	return name;
    }

    public void setAsText(String txt) {
	name = txt;
    }

    public PlatformID() {}

    public PlatformID(String txt) {
	name = txt;
    }

}
