/*
 * Leaf evaluation node that always returns the constant it was built with.
 */
package mellerix;

public class ValueNode extends EvalNode implements Evaluable {

	double value = 0;
	
	public ValueNode(double value){ 
		this.value = value;
	}	
	
	public double evaluate() {return value;}
	
}
