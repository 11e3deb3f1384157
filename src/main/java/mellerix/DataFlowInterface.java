/*
 * Adds data type details to an interface: a type id, initial value, element count, order, size
 * settings and pointer or reference flags. compatibleWith checks whether two interfaces can be
 * joined by their type names.
 */
package mellerix;

/**
 * An extension of Interface which includes data type information.
 *
 */

public class DataFlowInterface extends Interface
{
    /*---- Members ----*/

    String dataType = "";

    /**
     * Return the data type name of this interface.
     *
     * @return The data type name of this interface.
     */
    public String getDataType() {
	// The name comes from dataTypeID, not from the dataType field, so after setDataTypeID it
	// reflects the new id object.
	return dataTypeID.name;
    }

    /**
     * Set the data type of this interface.
     *
     * @param type The data type string.
     */
    public void setDataType(String type) {
	// A null type throws at trim. The trimmed text is kept here, while setAsText gets the
	// untrimmed string.
	dataType = type.trim();
	dataTypeID.setAsText(type);
    }

    /**
     * Each interface starts with its own id. setDataTypeID stores the passed object itself.
     */
    DataTypeID dataTypeID= new DataTypeID();

    public DataTypeID getDataTypeID() {
	return dataTypeID;
    }
    public void setDataTypeID(DataTypeID did) {
	dataTypeID=did;
    }

    String initialValue = "";
    public String getInitialValue() {
	return initialValue;
    }
    public void setInitialValue(String iv) {
	initialValue=iv;
    }

    int numElements=0;
    public int getNumElements() {
	return numElements;
    }
    public void setNumElements(int numE) {
	numElements=numE;
    }
    
    int order=0;
    public int getOrder() {
	return order;
    }
    public void setOrder(int o) {
	order=o;
    }
    
    boolean requireSize=false;
    public void setRequireSize(boolean req) {
    	requireSize=req;
    }
    public boolean getRequireSize() {
    	return requireSize;
    }

    /**
     * Both indexes stay at -1 until a setter is called.
     */
    int sizeIndex=-1;
    public void setSizeIndex(int i) {
    	sizeIndex=i;
    }
    public int getSizeIndex() {
    	return sizeIndex;
    }

    int ownIndex=-1;
    public void setOwnIndex(int i) {
    	ownIndex=i;
    }
    public int getOwnIndex() {
    	return ownIndex;
    }

    String sizeExpr = "";
    public void setSizeExpr(String s) {
    	sizeExpr = s;
    }
    public String getSizeExpr() {
    	return sizeExpr;
    }

    boolean pointer = false;
    public void setPointer(boolean iv) {
    	pointer=iv;
    }
    public boolean getPointer() {
    	return pointer;
    }

    boolean reference = false;
    public void setReference(boolean iv) {
    	reference=iv;
    }
    public boolean getReference() {
    	return reference;
    }

	/**
	 * "Any" on either side matches anything, so "Any" with "int" gives true. Otherwise the names
	 * must be exactly equal, with case counted, so "int" with "float" gives false.
	 */
	public boolean compatibleWith(DataFlowInterface dfi) {
		if (getDataType().equals("Any") || dfi.getDataType().equals("Any"))
			return true;
		return getDataType().equals(dfi.getDataType());
	}

}
