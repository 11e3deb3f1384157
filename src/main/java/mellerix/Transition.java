package mellerix;

import java.io.Serializable;

/** Represents an entry for the transition vector of an FSM. */
public class Transition implements Serializable {

  /** Trigger message. */
  public Interface trigger;

  /** Instance name. */
  public String triggerInstanceName;

  /** Message type. */
  public int triggerMessageType;

  /** Messages generated from internal states can be included in this
      transitions table. */
  public boolean triggerInternal;

  /** Is trigger a group message? */
  public boolean triggerGroupMsg;

  /** State. */
  public int state;

  /** Event message generated in this transition. */
  public Interface event;

  /** Instance name. */
  public String eventInstanceName;

  /** Message type. */
  public int eventMessageType;

  /** Size of data part of message in bytes. */
  public int eventMessageSize;

  /**
   * The transition cost is seconds plus nanoseconds; for example, 0 and 1000 is one microsecond.
   */
  public long costSeconds;

  public long costNanos;

  /**
   * Defaults to no trigger or event, empty instance names, state 0, and zero message types, size
   * and cost.
   */
  public Transition() {
    trigger = null;
    triggerInstanceName = "";
    triggerMessageType = 0;
    triggerInternal = false;
    triggerGroupMsg = false;

    state = 0;

    event = null;
    eventInstanceName = "";
    eventMessageType = 0;
    eventMessageSize = 0;

    costSeconds = 0;
    costNanos = 0;
  }
}
