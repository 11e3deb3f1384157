/*
 * An application agent shown in the fixed color RGB 255,202,0, shared by all instances, that holds
 * three plain bean properties: functionName, anyValid and allValid.
 */
package mellerix;

import java.awt.Color;

public class DataFlowApplicationAgent extends ApplicationAgentBase implements Colorful{
  private static Color color = new Color(255,202,0);

  public Color getColor() {
    return color;
  }

  String functionName = "";

  public String getFunctionName() {
    return functionName;
  }

  public void setFunctionName(String inFunctionName) {
    functionName = inFunctionName;
  }
	
  boolean anyValid = false;

  public boolean getAnyValid() {
    return anyValid;
  }

  public void setAnyValid(boolean inAnyValid) {
    anyValid = inAnyValid;
  }
	
  boolean allValid = false;

  public boolean getAllValid() {
    return allValid;
  }

  public void setAllValid(boolean inAllValid) {
    allValid = inAllValid;
  }

}
