/*
 * Parses a whitespace-separated formula into an evaluation tree and returns its boolean result.
 * Tokens are pushed onto a stack and popped, so addToTree receives them in reverse of written
 * order. Each token becomes a numeric value node, a boolean value node, an arithmetic or boolean
 * operator node or, failing those, a value read from the bean property of that name. setFormula
 * and setBean re-evaluate at once and cache the result in booleanValue, and getAsTextValue
 * re-evaluates before rendering it.
 */
package mellerix;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Stack;
import java.util.StringTokenizer;

public class BooleanFormula extends Formula
{
  boolean booleanValue = false;

  public void setFormula (String f)
  {
    formula =f ;
    booleanValue = booleanEvaluate(formula);
  }

  public void setBean (Object bean)
  {
    this.bean =bean;
    booleanValue = booleanEvaluate(formula);
  }

  /**
   * Returns false when rootEval is null, or when a property name is met while bean is null, with
   * errorMsg set to "obj=null". Otherwise it returns what the root node computes, so the root must
   * implement BooleanEvaluable. errorMsg is reset at the start and set to "wrong ref" when no
   * property matches a name.
   */
  public boolean booleanEvaluate (String query)
  {
    String[] operators = new String[] { "/", "*", "+", "-",};
    errorMsg = null;
    int operator = -1;
    Stack s_query = new Stack();
    // Popping the stack reverses the tokens: "5 > 3" is handed to addToTree as 3, then >, then 5.
    StringTokenizer st = new StringTokenizer(query);
    while ( st.hasMoreTokens() ) s_query.push( (String) st.nextToken() );
    
    int result = 0;
  
    //clear previous values 
    clearTree();
    while ( !s_query.empty() ) 
    {
      String s_value = (String)s_query.pop();
      ValueNode vn = null;
      boolean isNumber = true;
      // Numbers are tried first, so a signed token like -2.5 becomes a value node, while a lone -
      // fails to parse and falls through to the operator checks.
      try
      {
         vn = new ValueNode ( Double.parseDouble (s_value) );
         addToTree (vn);
      }
      catch (Exception e)  
      {  
        isNumber = false;  
      }
      if (isNumber == false )
      {
        boolean isBoolean = true;
        BooleanValueNode vbn = null;
        if (s_value.equals ("true") )
        {
          vbn = new BooleanValueNode (true);
          addToTree(vbn);
        }
        else 
        if (s_value.equals ("false") ) 
        {
          vbn = new BooleanValueNode (false);
          addToTree(vbn);
        }
        else isBoolean = false;
        if (isBoolean==false)
        {
          boolean isOperator = true;
          // Prefix checks run in this order, and two-character operators are tested before their
          // one-character prefixes, so >= is not read as >. Any token starting with an operator
          // character is taken as that operator and the rest of the token is ignored, while a lone
          // = matches nothing and is treated as a property name.
          if (s_value.startsWith("*") == true) operator = 1;
          else 
          if (s_value.startsWith("+") == true) operator = 2;
          else 
          if (s_value.startsWith("-") == true) operator = 3;
          else 
          if (s_value.startsWith("/") == true) operator = 0;
          else 
          if (s_value.startsWith(">=") == true) operator = BooleanOperatorNode.GREATER_EQUAL;
          else 
          if (s_value.startsWith(">") == true)  operator = BooleanOperatorNode.GREATER;
          else 
          if (s_value.startsWith("<=") == true) operator = BooleanOperatorNode.LESS_EQUAL;
          else 
          if (s_value.startsWith("<") == true)  operator = BooleanOperatorNode.LESS;
          else 
          if (s_value.startsWith("==") == true)  operator = BooleanOperatorNode.EQUAL;
          else 
          if (s_value.startsWith("&") == true) operator = BooleanOperatorNode.AND;
          else 
          if (s_value.startsWith("|") == true) operator = BooleanOperatorNode.OR;
          else 
          if (s_value.startsWith("!") == true) operator = BooleanOperatorNode.NOT;
          else
          {
            isOperator = false;
            // Any other token names a bean property, found by introspection and read through its
            // getter.
            String ref = s_value;
            double value = 0;
            // This local shadows the booleanValue field, so reading a Boolean property never
            // changes the cached result.
            boolean booleanValue = false;
            if (bean==null) 
            { 
              errorMsg="obj=null";
              return false;
            }
            BeanInfo info=null;
            PropertyDescriptor[] pds;
    
            // Get the Beaninfo for the Bean
    
            try
            {
              info = Introspector.getBeanInfo(bean.getClass());
    
              //Get the Properties of the Bean
              pds = info.getPropertyDescriptors();
    
              //Invoke the Methods
              Method m;
              Object retobj=null;
              Object[] args = new Object[] {};
              double num;
              boolean gotIt = false;
              boolean isBooleanRef = false;
              // Numeric wrapper types are widened to double. Boolean and BooleanFormula results
              // become a boolean node, the latter evaluated recursively on its own formula, and a
              // plain Formula is evaluated to a double. BooleanFormula is tested before Formula
              // because it is a subclass. A matched property with no getter or another return type
              // adds a value node of 0.0.
              for(int j=0;j< pds.length;j++)
              {
                PropertyDescriptor pd =pds[j];
                if (pd.getName().equals(ref) == true)
                {
                  gotIt = true;
                  m = pd.getReadMethod();
                  if (m != null)
                  {
                    retobj = m.invoke(bean,args);
                    if(retobj instanceof Integer)
                    {
                       num=((Integer)retobj).intValue();
                       value = num;
                    }
                    else if(retobj instanceof Double)
                    {
                       num=((Double)retobj).doubleValue();
                       value = num;
                    }
                    else if(retobj instanceof Float)
                    {
                       num=((Float)retobj).floatValue();
                       value = num;
                    }
                    else if(retobj instanceof Long)
                    {
                       num=((Long)retobj).longValue();
                       value = num;
                    }
                    else if(retobj instanceof Short)
                    {
                       num=((Short)retobj).shortValue();
                       value = num;
                    }
                    else if(retobj instanceof Boolean)
                    {
                       gotIt = true;
                       isBooleanRef = true;
                       booleanValue=((Boolean)retobj).booleanValue();
                    }
                    else if(retobj instanceof BooleanFormula)
                    {
                      gotIt = true;
                      isBooleanRef = true;
                      BooleanFormula booleanFormula = (BooleanFormula)retobj;
                      booleanValue = booleanFormula.booleanEvaluate(booleanFormula.getFormula());
    
                    }
                    else if(retobj instanceof Formula)
                    {
                       gotIt = true;
                       Formula formula = (Formula)retobj;
                       value= formula.evaluate(formula.getFormula());
                    }
                  }
                }
              }
              if (gotIt == false)
                errorMsg = "wrong ref";
              else if (isBooleanRef == true) addToTree (new BooleanValueNode (booleanValue));
                   else addToTree( new ValueNode (value) );
            }
            catch (Exception e)
            { 
              // A reflection failure only prints the trace; no node is added for this token and
              // the remaining tokens are still processed.
              e.printStackTrace();
            }
          }
          // operators 0..3 are arithmetic, the rest are boolean
          if (isOperator == true)
          {
            if (operator < 4) addToTree (new OperatorNode (operator));
            else addToTree (new BooleanOperatorNode (operator));
          }
        }
      }
    }
    return rootEval!=null?((BooleanEvaluable)rootEval).evaluate():false;
  }

  public String getAsTextValue ()
  {
    booleanValue = booleanEvaluate (formula);
    return Boolean.toString(booleanValue);
  }

  public BooleanFormula (String query)
  {
    super();
    setFormula(query);

  }

}
