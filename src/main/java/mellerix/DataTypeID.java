/*
 * Holds a data type name, read and written as text through Textable; a new instance defaults to
 * Integer, and dataTypeNames is a static list of type names.
 */
package mellerix;

public class DataTypeID implements Textable
{
    public static transient String[] dataTypeNames =
        {
        "DComplex","Double","Char","Short","Int","Float","Boolean","String"};
    public String name;

    public String getAsText ()
    {
        return name;
    }

    public void setAsText (String value)
    {
        name = value;
    }

    public DataTypeID ()
    {
        name = "Integer";
    }

    public DataTypeID (String name)
    {
        this.name = name;
    }
}
