package mellerix;

public class GenericDataFlowAppAgent extends DataFlowApplicationAgent {
	/**
	 * Must be set before getDataTypeName is called; it is dereferenced without a check.
	 */
	protected DataFlowInterface dataTypeDefiningInterface; /* the defining interface */
	/*
	 * Gets the datatype name from one of the flow interfaces.
	 */
	public String getDataTypeName() {
		return dataTypeDefiningInterface.getDataTypeID().name;
	}
}
