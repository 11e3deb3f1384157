package mellerix;

import EAnalysis.BinPacking.FixedPrioritySoftwareNode;

import diva.graph.basic.BasicNode;

import java.beans.PropertyChangeEvent;

/**
  Port represents a port in the program-structure dimension.  It has
  a name and is an end-point of a channel.  It has an attached Interface
  component which describes the data-flow's for the end-point, read or write,
  and associated data types.  The Port also has an attached ProtocolAgent
  instance which is used to animate (model-execute) the data-flow's at the end-point.
 */
public class Port extends CouplerComponent implements DirectionalPort {
  /**
   * Only set through setHighlighted. highlight() does not change it.
   */
  boolean highlighted = false;

  /**
   * Resets the sequencing turn before highlighting the agent's thread. Without a protocol agent,
   * only the graphic is redrawn.
   */
  public void highlight(boolean on) {
    ProtocolAgentBase pab = (ProtocolAgentBase) getProtocolAgent();

    if (pab != null) {
      ProtocolAgentBase.initSequencingTurn();
      pab.highlightThread(on);
    }

    ((BasicNode) getGraphicWrapper(getOwnerDimension())).update();
  }

  public void setHighlighted(boolean flag) {
    highlighted = flag;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  /**
   * Set by PolledNetwork.isSchedulable to the scheduler node for this port.
   */
  Object scheduledObject = null;

  public void setScheduledObject(Object o) {
    scheduledObject = o;
  }

  long completionTimeNanos = 0;

  public void setCompletionTimeNanos(long time) { completionTimeNanos = time; }

  /**
   * Once a FixedPrioritySoftwareNode is attached, its completion time wins. A value stored through
   * setCompletionTimeNanos is then ignored.
   */
  public long getCompletionTimeNanos() {
    if (scheduledObject != null && scheduledObject instanceof FixedPrioritySoftwareNode)
      return ((FixedPrioritySoftwareNode)scheduledObject).getCompletionTime();
    else return completionTimeNanos;
  }
  
  /**
   * Set the message size of the attached Interface.
   * @param b The message size.
   */
  public void setMessageSize(long b) {
    // Without an interface the size is dropped. getMessageSize then reports 0, which the scheduler
    // treats as a zero-size message.
    if (interfaze != null)
      interfaze.setMessageSize(b);
  }

  public long getMessageSize() {
    if (interfaze != null)
      return interfaze.getMessageSize();
    else
      return 0;
  }

  /**
   * The interface's name takes precedence over the local field.
   */
  public String getName() {
    if (interfaze != null)
      return interfaze.getName();
    else
      return name;
  }

  public void setName(String name) {
    // Kept locally as well, so the name survives while no interface is attached.
    this.name = name;

    if (interfaze != null)
      interfaze.setName(name);
  }
  
  /**
   * Get the Boolean Object concerning whether the Output Interface requires a size byte.
   * @return The boolean object of requires size.
   */
  public boolean getRequireSize() {
    // Every DataFlowInterface property below behaves the same way. If the interface is absent or
    // of another type, getters return false, 0, "" or a fresh object, and setters do nothing.
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      return(((DataFlowInterface) interfaze).getRequireSize());

    return(false);
  }

  /**
   * Set the Boolean Object concerning whether the Output Interface requires a size byte.
   * @param requireSize The boolean object
   */
  public void setRequireSize(boolean requireSize) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setRequireSize(requireSize);
  }

  /**
   * Get the ID of the parameter that tells the amount of Dynamic Memory -- this
   * is used only if the data payload for the interface is dynamic).
   * @return The ID of the parameter
   */
  public int getSizeIndex() {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      return(((DataFlowInterface) interfaze).getSizeIndex());

    return(0);
  }

  /**
   * Set the ID of the parameter that tells the amount of Dynamic Memory -- this
   * is used only if the data payload for the interface is dynamic).
   * @param index ID of the parameter
   */
  public void setSizeIndex(int index) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setSizeIndex(index);
  }

  /**
   * Get if this Interface is to be used as an index to some parameter that
   * uses dynamic memory.
   * @return The index
   */
  public int getOwnIndex() {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      return(((DataFlowInterface) interfaze).getOwnIndex());

    return(0);
  }

  /**
   * Set if this Interface is to be used as an index to some parameter that
   * uses dynamic memory.
   * @param index Index to some parameter that uses dynamic memory
   */
  public void setOwnIndex(int index) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setOwnIndex(index);
  }

  /**
   * Set the expression representing the containing Interface's amount of
   * memory (used for when different from the number of elements * sizeof(type)).
   * @param sizeExpr The expression
   */
  public void setSizeExpr(String sizeExpr) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setSizeExpr(sizeExpr);
  }

  /**
   * Get the expression representing the containing Interface's amount of
   * memory (used for when different from the number of elements * sizeof(type)).
   * @return The String representation of the expression
   */
  public String getSizeExpr() {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      return(((DataFlowInterface) interfaze).getSizeExpr());

    return("");
  }

  /**
   * Set if this interface is a point to memory.
   * @param pointer If a pointer
   */
  public void setPointer(boolean pointer) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setPointer(pointer);
  }


  /**
   * Get if this interface is a point to memory.
   * @return The interface is a pointer
   */
  public boolean getPointer() {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      return(((DataFlowInterface) interfaze).getPointer());

    return(false);
  }


  /**
   * Set if this interface references another variable.
   * @param reference If a reference
   */
  public void setReference(boolean reference) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setReference(reference);
  }


  /**
   * Get if this interface references another variable.
   * @return The interface is a reference
   */
  public boolean getReference() {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      return(((DataFlowInterface) interfaze).getReference());

    return(false);
  }

  /**
   * Get the order of a String or RED/BLACK tree
   */
  public int getOrder() {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      return(((DataFlowInterface) interfaze).getOrder());

    return(0);
  }

  /**
   * Set the order of a String or RED/BLACK tree
   */
  public void setOrder(int order) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setOrder(order);
  }

  /**
   * Get the number of elements in a array.
   * @return The number of elements
   */
  public int getNumElements() {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      return(((DataFlowInterface) interfaze).getNumElements());

    return(0);
  }


  /**
   * Set the number of elements in a array.
   * @param numElements The number of elements
   */
  public void setNumElements(int numElements) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setNumElements(numElements);
  }


  /**
   * Get the Data Type ID of the container data.
   * @return The ID of the composite data type
   */
  public DataTypeID getDataTypeID() {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      return(((DataFlowInterface) interfaze).getDataTypeID());

    // A new DataTypeID is made on each call. Changing it affects nothing.
    return(new DataTypeID());
  }


  /**
   * Set the Data Type ID of the container data.
   * @param id ID of the composite data type
   */
  public void setDataTypeID(DataTypeID id) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setDataTypeID(id);
  }


  /**
   * Get the specific data structure type of the container data.
   * @return The name of the data type
   */
  public String getDataType() {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface) {
      return(((DataFlowInterface) interfaze).getDataType());
    }

    return("");
  }


  /**
   * Set the specific data structure type of the container data.
   * @param dataType The name of the data type
   */
  public void setDataType(String dataType) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setDataType(dataType);
  }

  /**
   * Get the initialization string associated with this Interface.
   * @return The initialization string
   */
  public String getInitialValue() {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      return(((DataFlowInterface) interfaze).getInitialValue());

    return("");
  }


  /**
   * Set the initialization string associated with this Interface.
   * @param initialValue The initialization string
   */
  public void setInitialValue(String initialValue) {
    if (interfaze != null &&
        interfaze instanceof DataFlowInterface)
      ((DataFlowInterface) interfaze).setInitialValue(initialValue);
  }


  /**
   * Determine if a port is an input or output.
   * @return TRUE if an input port, or FALSE otherwise
   */
  public boolean isInput() {
    // Same result as getRead().
    return (interfaze != null) ? interfaze.getRead() : false;
  }


  /**
   * Set if a port is an input.
   * @param flag TRUE if an input port, or FALSE otherwise
   */
  public void setRead(boolean flag) {
    if (interfaze != null)
      interfaze.setRead(flag);
  }

  /**
   * Get whether or not a port is an input.
   * @return TRUE if an input port, or FALSE otherwise
   */
  public boolean getRead() {
    return (interfaze != null) ? interfaze.getRead() : false;
  }


  /**
   * Set whether or not a port is an output.
   * @param flag TRUE if an output port, or FALSE otherwise
   */
  public void setWrite(boolean flag) {
    if (interfaze != null)
      interfaze.setWrite(flag);
  }

  /**
   * Get whether or not a port is an output.
   * @return TRUE if an output port, or FALSE otherwise
   */
  public boolean getWrite() {
    return (interfaze != null) ? interfaze.getWrite() : false;
  }


  /**
   * Set if this ProtocolAgent is active or inactive.
   * @param flag Flag telling if the protocol agent is active.
   */
  public void setActive(boolean flag) {
    // The agent is cast to ProtocolAgentBase. Any other agent type throws ClassCastException here
    // and in the accessors below.
    if (protocolAgent != null)
      ((ProtocolAgentBase) protocolAgent).setActive(flag);
  }


  /**
   * Get whether or not a ProtocolAgent is active.
   * @return Flag telling if the protocol agent is active.
   */
  public boolean getActive() {
    if (protocolAgent != null)
      return(((ProtocolAgentBase) protocolAgent).getActive());

    return(false);
  }


  /**
   * Set if this ProtocolAgent is going to have data separately arrive at it or if
   * its an input message and data arrive together
   * before performing its method.
   * @param flag Flag telling if the protocol agent waits for input.
   */
  public void setWaitForInput(boolean flag) {
    if (protocolAgent != null)
      ((ProtocolAgentBase) protocolAgent).setWaitForInput(flag);
  }


  /**
   * Get whether or not a ProtocolAgent is is going to have data separately
   * arrive at it or if its an input message and data arrive
   * together.
   * @return Flag telling if the protocol agent waits for input.
   */
  public boolean getWaitForInput() {
    if (protocolAgent != null)
      return(((ProtocolAgentBase) protocolAgent).getWaitForInput());

    return(false);
  }


  /**
   * Set if this ProtocolAgent is periodic or not.
   * @param flag Flag telling if the protocol agent is periodic.
   */
  public void setPeriodic(boolean flag) {
    if (protocolAgent != null)
      ((ProtocolAgentBase) protocolAgent).setPeriodic(flag);
  }


  /**
   * Get whether or not a ProtocolAgent is periodic or not.
   * @return Flag telling if the protocol agent is periodic.
   */
  public boolean getPeriodic() {
    if (protocolAgent != null)
      return(((ProtocolAgentBase) protocolAgent).getPeriodic());

    return(false);
  }


  /**
   * Get the sequence number for this agent in the ApplicationAgent.
   * @return The sequence number
   */
  public int getSequenceNumber() {
    // Read-only in effect. setSequenceNumber ignores its argument, so the value always comes from
    // the protocol agent.
    if (protocolAgent != null)
      return(((ProtocolAgentBase) protocolAgent).getSequenceNumber());

    return(0);
  }


  /**
   * Set the sequence number for this agent in the ApplicationAgent.
   * @param number The sequence number
   */
  public void setSequenceNumber(int number) {
    // Do nothing
  }


  /**
   * Get the path number for this agent.
   * @return The path number
   */
  public int getPathNumber() {
    // Read-only in effect, like the sequence number. setPathNumber ignores its argument.
    if (protocolAgent != null)
      return(((ProtocolAgentBase) protocolAgent).getPathNumber());

    return(0);
  }


  /**
   * Set the path number for this agent.
   * @param part The path number
   */
  public void setPathNumber(int part) {
    // Do nothing
  }

  /**
   * Active, Periodic and WaitForInput are forwarded to the protocol agent, and their new value
   * must be a Boolean. All other properties go to the superclass.
   */
  public void propertyChange(PropertyChangeEvent event) {
    if (event.getPropertyName().equals("Active"))
      setActive(((Boolean) event.getNewValue()).booleanValue());
    else if (event.getPropertyName().equals("Periodic"))
      setPeriodic(((Boolean) event.getNewValue()).booleanValue());
    else if (event.getPropertyName().equals("WaitForInput"))
      setWaitForInput(((Boolean) event.getNewValue()).booleanValue());
    else
      super.propertyChange(event);
  }
}
