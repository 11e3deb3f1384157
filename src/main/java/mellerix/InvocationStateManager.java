/*
 * Pairs a request interface with a response interface and routes invocations through a merging
 * state manager, in either the caller or the callee role. As caller, each outgoing state is
 * stamped with the names of all protocol agents. As callee, an incoming request's header decides
 * which single agent receives the next reply coming from upstream.
 */
package mellerix;

import java.util.Enumeration;

/**
 * A merging state manager for request/response invocations.
 */
public class InvocationStateManager extends MergingStateManager {
  /** Last state changed event to be propagated
   */
  private StateChangedEvent lsce = new StateChangedEvent(this);

  boolean caller = true;

  public void setCaller(boolean caller) {
    this.caller = caller;
  }

  public boolean getCaller() {
    return caller;
  }

  Interface request = null;

  Interface response = null;

  /**
   * For a caller, the written interface is the request and the read one is the response; for a
   * callee it is the reverse. Once both are known, a callee routes the request agent's replies
   * through the response agent and marks the request synchronous, while a caller marks the
   * response synchronous.
   */
  public void addInterface(Interface i) {
    if(caller) {
      if(i.getWrite()) {
        request = i;
      } else {
        response = i;
      }
    } else {
      if(i.getWrite()) {
        response = i;
      } else {
        request = i;
      }
    }
    if(response != null && request != null) {
      if(!caller) {
        request.getProtocolAgent().setReturnPath(response.getProtocolAgent());
        ( (Interface) request).setSynchronousActivation(true);
      } else {
        ( (Interface) response).setSynchronousActivation(true);
      }
    }
    if( (Interface) i instanceof MergingInterface) {
      registerInternalInterface( (Interface) i);
    }
    super.addInterface(i);
  }

  public boolean getTriggerAtAny() {
    return false;
  }

  public InvocationStateManager() {
    super();
    globalProperties.add("CALLER");
  }

  Interface pendingRequest = null;

  Interface pendingResponse = null;

  /** A callee takes one request at a time: its reply goes out before the next request is taken. */
  public void stateChanged(StateChangedEvent sce) {
    if(caller) {
      dispatchStateChanged(sce);
    } else synchronized(this) {
      dispatchStateChanged(sce);
    }
  }

  String replyTo = null;

  protected void dispatchStateChanged(StateChangedEvent sce) {
    if( (sce.state instanceof SMSyncInterface)) {
      if(sce.getSource() instanceof ProtocolAgent) {}
      else {
        super.dispatchStateChanged(sce);
      }
      return;
    }
    if(caller) {
      Enumeration e = protocolAgents.elements();
      while(e.hasMoreElements()) {
        ProtocolAgent pa = (ProtocolAgent) e.nextElement();
        ( (Interface) sce.state).SMheader += pa.toString() + ":";
      }
      super.dispatchStateChanged(sce);
    } else {
      // an incoming request: remember whom to reply to
      if(!sce.getSource().toString().equals(upStack.toString())) {
        pendingRequest = (Interface) sce.state;
        String hdr = ( (Interface) sce.state).SMheader;
        int i = hdr.indexOf(':');
        String first = hdr.substring(0, i);
        String second = hdr.substring(i + 1, hdr.indexOf(':', i + 1));
        if(first.equals( ( (Interface) sce.state).sourceProtocolAgent)) {
          replyTo = second;
        } else {
          replyTo = first;
        }
      } else {
        ( (Interface) sce.state).targetProtocolAgent = replyTo;
        ( (Interface) sce.state).singleTarget = true;
        pendingRequest = null;
      }
      super.dispatchStateChanged(sce);
    }
  }
}
