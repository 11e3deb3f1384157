package mellerix;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * A space-separated arithmetic expression whose names are read as numeric properties of the bean;
 * each setter re-evaluates it.
 */
public class Formula implements Textable, ValueAsText {
	protected String formula;
	protected Object bean;
	
	public void setFormula(String formula) {
		this.formula = formula;
		this.doubleValue = evaluate(this.formula);
	}
	
	public String getFormula() {
		return this.formula;
	}
	public String getAsText() {
		return this.formula;
	}
	
	public void setBean(Object bean) {
		this.bean = bean;
		this.doubleValue = evaluate(this.formula);
	}
	
	protected String errorMsg = null;
	
	public String getError() {
		return errorMsg;
	}
	
	double doubleValue = 0d; // last evaluated value
	
	protected EvalNode rootEval = null;
	protected EvalNode nextEval = null; // points to the next node to fill in
	protected Stack stack = new Stack(); // operators still waiting for their right-hand side
	
	/**
	 * Builds the tree in prefix order; nodes that arrive when nextEval already has both sides are
	 * dropped.
	 */
	public void addToTree(EvalNode evalNode) {
		// fill up the tree from top to bottom, left to right.
		if (rootEval == null) {
			// empty tree
			rootEval = nextEval = evalNode; 
			return;
		}
		
		if (nextEval.getLeft() == null) {
			// no left. Put something here.
			nextEval.setLeft(evalNode);
			// now that we've done that, what is nextEval supposed to be?
			if ( evalNode instanceof Operator ) {
				// we just pushed an Operator on the left, so it now needs the righthand side filled
				stack.push(nextEval); // so push it onto the stack 
				nextEval = evalNode;  // and make the current Operator the nextEval
			} else {
				// we pushed on an evaluable, so nextEval still needs its right side
			}
			return;
		}
		// nextEval already has its left side.
		
		if (nextEval.getRight() == null) {
			nextEval.setRight(evalNode);
			// now that we've done that, what is nextEval supposed to be?
			if ( evalNode instanceof Operator ) {
				// we just pushed an Operator on the right, so it now needs its own sides filled
				stack.push(nextEval); // so push it onto the stack 
				nextEval = evalNode;  // and make the current Operator the nextEval
			} else {
				// Right side filled with a value: resume at the most recent operator still waiting
				// for its right side.
				if (!stack.empty()) {
					nextEval = (EvalNode)stack.pop();
				} else {
					// no pending operators left; fall back to the root.
					nextEval = rootEval;
				}
			}
			return;
		}
		// nextEval is already full; the node is dropped.
	}
	
	public void clearTree() {
		nextEval = rootEval = null;
		stack = new Stack();
		return;
	}
	
	/** Parses and evaluates the formula, resolving names against the bean's properties. */

	public double evaluate(String formula) {
		double retval = 0d;
		errorMsg = null;
		String ops[] = {"/","*","+","-"};
		int opCode = -1;
		try {
			
			//tokenize
			Stack toks = new Stack();
			// Tokens must be separated by spaces; "2+3" is one token and is then read as an
			// operator because it starts with neither digit nor name. Tokens are pushed and
			// popped, so they reach the tree in reverse order: "a - b" is built from b, -, a.
			StringTokenizer s = new StringTokenizer(formula);
			while (s.hasMoreTokens()) {
				toks.push(s.nextToken());
			}
			
			// analyze
			int tok = 0;
			double lVal = 0d;
			
			
			clearTree();
			
			while (!toks.empty()) {
				String curTok = (String)toks.pop();
					// new val
				try {
					// Numbers are tried first, so "-5" is a value, not a subtraction.
					lVal = Double.parseDouble(curTok);
					addToTree(new ValueNode(lVal));
					continue;
				} catch (Exception e1) {
					// not a value
				}
				// opCode?
				if (curTok.startsWith("*") ||
					curTok.startsWith("+") ||
					curTok.startsWith("/") ||
					curTok.startsWith("-")) {
						if (curTok.startsWith("*")) {
							opCode = 1; // multiply
						} else if (curTok.startsWith("+")) {
							opCode = 2; // add
						} else if (curTok.startsWith("-")) {
							opCode = 3; // subtract
						} else if (curTok.startsWith("/")) {
							opCode = 0; // divide
						} 
						addToTree(new OperatorNode(opCode));
						continue;
				} else {
					// this is outside math operator bounds
					// so it must be a bean property
					String op = curTok;
					// Without a bean any name ends evaluation with error "obj=null" and returns 0.
					if (bean == null) {
						errorMsg = "obj=null";
						return 0d;
					}
					try {
						boolean found = false;
						Object result = null;
						BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
						PropertyDescriptor[] descs = beanInfo.getPropertyDescriptors();
						Method method = null;
						Object args[] = null;
						args = new Object[0];
						double rVal = 0d;
						for (int i=0; i<descs.length; i++) {
							PropertyDescriptor desc = descs[i];
							// Only Integer, Double, Float, Long, Short and nested Formula results
							// are used; other types, or a property with no read method, count as 0
							// but still as found.
							if (desc.getName().equals(op)) {
								found = true;
								method = desc.getReadMethod();
								if (method != null) {
									result = method.invoke(bean,args);
									if (result instanceof java.lang.Integer) {
										rVal = (double)((java.lang.Integer)result).intValue();
									} else if (result instanceof java.lang.Double) {
										rVal = ((java.lang.Double)result).doubleValue();
									} else if (result instanceof java.lang.Float) {
										rVal = (double)((java.lang.Float)result).floatValue();
									} else if (result instanceof java.lang.Long) {
										rVal = (double)((java.lang.Long)result).longValue();
									} else if (result instanceof java.lang.Short) {
										rVal = (double)((java.lang.Short)result).shortValue();
									} else if (result instanceof Formula) {
										Formula fx = (Formula)result;
										// A nested Formula is evaluated with its own bean; a
										// formula that refers back to itself recurses without end.
										rVal = fx.evaluate(fx.getFormula());
									}
								}
							}
						}
						if (found == true) {
							addToTree(new ValueNode(rVal)); // add the property value to the tree
						} else {
							// An unknown name sets the error but evaluation continues without a
							// node for it.
							errorMsg = "wrong ref";
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty or blank formula yields 0.
		return (rootEval != null) ? (double)((Evaluable)rootEval).evaluate() : 0d;  
	}
	public String getAsTextValue() {
		doubleValue = this.evaluate(this.formula);
		return Double.toString(doubleValue);
	}
	
	public void setAsText(String formula) {
		this.formula = formula;
		this.doubleValue = evaluate(this.formula);
	}
	
	public Formula() {
	}
	public Formula(String formula) {
		this.formula = formula;
		this.doubleValue = evaluate(this.formula);
	}
	
}
