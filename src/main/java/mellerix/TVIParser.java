/*
 * Turns a coupler composition into a graph of triggers, events, actions and network messages, then
 * writes that graph as a TVI system specification. The calls have to run in a fixed order.
 * processComponent fills the node, port and agent tables. parseRoots then puts into rootAAs every
 * application agent that has an active port. traversePaths then calls visitAA for each of those
 * agents, and visitAA recursively chains actions and wait events through the input and output
 * state manager stacks and across protocol agents. print merges periods, removes redundant events,
 * and writes nodes, mutexes, trigger trees and tracers. All passes share the Hashtable and Vector
 * fields, and print closes the log writer at its end.
 */
package mellerix;

import java.beans.beancontext.BeanContext;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

// Visitor for Coupler Composition that Generates
// a TVI system specification
public class TVIParser extends CouplerHelper{

  /**
   * Log writer for tviparser.log in the working directory; every pass writes its trace here.
   */
  PrintWriter logger;

  /**
   * FileOutputStream without the append flag truncates any earlier log. If opening fails, the
   * stack trace is printed and logger stays null.
   */
  public TVIParser(){
    try{
      logger =
	new PrintWriter(
	   new FileOutputStream("tviparser.log"));
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  // linked elements
  class LinkedElement{
    /**
     * Used as the printed object name and in every "Source" line; visitAA also uses it as the key
     * in sourceSet tables.
     */
    public String id;
    /**
     * Single successor slot, followed before nextSet by every recursive walk. Tracer chains are
     * linked only through it; visitAA links only through addNext, so graph elements it builds keep
     * next null.
     */
    public Object next;
    /**
     * Successor set that maps each element to itself, so the Hashtable acts as a set. Enumeration
     * order follows the hash table, not insertion, so the order of printed blocks depends on hash
     * codes.
     */
    public Hashtable nextSet = new Hashtable();
    /**
     * Decides whether printElement writes a "Source" line for actions and messages, or the
     * sourceSet list for events.
     */
    public boolean makeLink = true;
    public long depth = 0;
    /**
     * Adds a successor only once, so linking the same pair from several paths through the
     * composition still leaves a single edge.
     */
    public void addNext(LinkedElement le){
      if(!nextSet.containsKey(le)){
	nextSet.put(le, le);
      }
    }
  }

  // Message
  class Message extends LinkedElement{
    /**
     * Message length taken from the sending interface when visitAA builds the message.
     */
    public long size;
  }

  // Environment Event, Infrastructure Coupler Event
  class Event extends LinkedElement{
    /**
     * Every pass handles a time as seconds*1000000000 + nanos, then splits it back with / and %.
     */
    public long period_seconds;
    public long period_nanos;
    public long deadline_seconds;
    public long deadline_nanos;
    public Event nextEvent;
    /**
     * When true, printElement adds "TWZInitiatorCondition All". visitAA sets it to the negation of
     * a merging state manager's trigger-at-any flag.
     */
    public boolean waitForAll = true;
    /**
     * Predecessors that feed this event. visitAA keys them by the predecessor's id. More than one
     * entry makes purgeVoidEventElements keep the event, and printElement writes one "Source" line
     * per entry.
     */
    public Hashtable sourceSet = new Hashtable();
    /**
     * Filled by mergeEventPeriodElements with the nearest upstream trigger or event, each added
     * once. adjustEventPostLoadElement climbs back along these links.
     */
    public Vector predecessorEvents = new Vector();
    /**
     * Sum of the costs of the actions that mergeEventPeriodElements reaches between this event and
     * the next event downstream.
     */
    public long cost_nanos = 0;
    /**
     * Largest downstream load, meaning a following event's cost plus its own post load, raised by
     * adjustEventPostLoadElement.
     */
    public long post_load_nanos = 0;
    /**
     * Starts at 5000 and is lowered by epsilonDeadlineCalculationElement. printElement overwrites
     * it with the deadline in milliseconds just before printing.
     */
    public double epsilon = 5000;
  }

  // Application Event
  class Trigger extends LinkedElement{
    /**
     * Same seconds/nanos split as Event. Root triggers copy these values from a protocol agent or
     * application agent when they are created.
     */
    public long period_seconds;
    public long period_nanos;
    public long deadline_seconds;
    public long deadline_nanos;
    /**
     * Collects the costs of the actions between the trigger and the first event below it, during
     * mergeEventPeriodElements.
     */
    public long cost_nanos = 0;
    public long post_load_nanos = 0;
    /**
     * epsilonDeadlineCalculation resets this to 0 for root triggers, so the epsilon adjustment
     * leaves a root trigger's deadline unchanged.
     */
    public double epsilon = 10000;
  }

  /**
   * One step of work on a node. appAgent is set only on transition actions made by
   * getTransitionAction, and printElement checks it to start or close a tracer.
   */
  class Action extends LinkedElement{
    public Object appAgent = null;
    /**
     * Holds the node object for graph actions. Tracer copies and the closing copy store the node's
     * toString instead.
     */
    public Object node;
    public long cost_seconds;
    public long cost_nanos;
    /**
     * LogicalResource entries, printed together on a single TWZLogRsrcString line.
     */
    public Vector logicalResources = new Vector();
  }

  // AA Trace points
  class Tracer extends LinkedElement{
    /**
     * Copied from the traced application agent's period and deadline getters. print writes them as
     * whole milliseconds.
     */
    public long period_seconds;
    public long period_nanos;
    public long deadline_seconds;
    public long deadline_nanos;
  }

  /**
   * Non-null while printElement is inside a traced agent's part of the graph. The closing block in
   * printElement clears it again.
   */
  public Tracer currentTracer;
  /**
   * Tail of the tracer's copied action chain; each copied action is linked to it through next.
   */
  public Action currentTracerAction;

  // associations
  public Vector tracers = new Vector();
  /**
   * Every application agent found by processComponent, in discovery order and without duplicates.
   */
  public Vector aas = new Vector();
  /**
   * Filled by parseRoots; traversePaths starts one visitAA per entry.
   */
  public Vector rootAAs = new Vector();
  /**
   * Application agent to Vector of its PortWrappers, in discovery order.
   */
  public Hashtable portsPerAA = new Hashtable();
  /**
   * Protocol agent to the PortWrapper it belongs to. Used to find the agent and state managers on
   * the far side of a connection.
   */
  public Hashtable portsPerPA = new Hashtable();
  /**
   * Every trigger created by the pre-event helpers; each one is also added to rootTriggers.
   */
  public Vector triggers = new Vector();
  /**
   * Keyed by postfix plus the receiving protocol agent's string. getEvent and the event-merger
   * step in visitAA share it, so both return the same Event for the same receiver and prefix.
   */
  public Hashtable eventPerReceiver = new Hashtable();
  public Hashtable eventPerSender = new Hashtable();
  public Vector visitedAAs = new Vector();
  /**
   * Keys are postfix plus the port's string. A port is entered once per prefix, which ends cycles
   * in the traversal.
   */
  public Vector visitedPorts = new Vector();
  /**
   * Cache for getAAEvent, keyed by prefix, agent class, agent hash and interface class and hash.
   */
  public Hashtable eventPerAA = new Hashtable();
  public Hashtable preEventPerAA = new Hashtable();
  /**
   * Start points for print and for every deadline and period pass.
   */
  public Vector rootTriggers = new Vector();
  /**
   * Cache for getWaitEvent. Two paths that build the same key get the same Event, which is how
   * separate branches join.
   */
  public Hashtable waitEvents = new Hashtable();
  /**
   * Nodes in discovery order; print writes one CPU resource block per entry.
   */
  public Vector nodes = new Vector();

  /**
   * Application agent to the wrapper that records the node where the agent was first seen.
   */
  public Hashtable deploymentMap = new Hashtable();
  /**
   * Mutex to its LogicalResource, so each mutex is printed once however many transitions use it.
   */
  public Hashtable logicalResources = new Hashtable();

  public Hashtable triggersPerAA = new Hashtable();

  /**
   * Bundles one coupler component with its interface, protocol agent, top state manager, owning
   * application agent and the node it was found under.
   */
  class PortWrapper{
    public Object node;
    public CouplerComponent port;
    public ApplicationAgent aa;
    public ProtocolAgent pa;
    public StateMgr sm;
    public Interface interfaze;
  }

  /**
   * Records the node an application agent is deployed on. visitAA gives this node to every action
   * it creates for the agent.
   */
  class AppAgentWrapper{
    public Object node;
    public ApplicationAgent aa;
  }

  /**
   * One mutex: sm supplies the printed name and node the resource it is bound to.
   */
  class LogicalResource{
    public StateMgr sm;
    public Object node;
  }

  // Propagates execution costs and maximum periods along the
  // paths starting at the root triggers
  public void mergeEventsPeriods(){
    // For each root trigger, splices out a void event sitting in the trigger's single next slot
    // first. It then merges costs and periods along each nextSet branch, using the trigger as the
    // enclosing event.
    for(int i=0; i<rootTriggers.size(); i++){
      Trigger t = (Trigger)rootTriggers.elementAt(i);
      purgeVoidEventElements(t.next, t, t, true);
      Enumeration ee = t.nextSet.elements();
      while(ee.hasMoreElements()){
	LinkedElement e = (LinkedElement)ee.nextElement();
	mergeEventPeriodElements(e, t, t);
      }
    }
  }

  /**
   * Enclosing events recorded whenever mergeEventPeriodElements reaches a null next.
   * adjustEventPostLoad starts from the Event entries.
   */
  Vector leafEvents = new Vector();

  /**
   * Cache for getPAPreEventAction, so each protocol agent gets one pre-event action and one
   * trigger.
   */
  Hashtable preEventPerPA = new Hashtable();

  /**
   * e is the current element, ev the nearest enclosing trigger or event. Every element recurses on
   * link.next, so an element whose next is null records its enclosing event as a leaf even when it
   * also has nextSet successors.
   */
  public void mergeEventPeriodElements(Object e, Object d, Object ev){
    // no children, end here
    if (e == null) {
      if(leafEvents.contains(ev) == false){
	leafEvents.add(ev);
      }
      return;
    }

    // Add execution to the current event
    if(e instanceof Action){
      // Charges the action's cost to the enclosing trigger or event. For example, 1 s and 200000
      // ns adds 1000200000 to cost_nanos. The walk keeps no visited set, so an action reached
      // along two paths is charged twice.
      if(ev instanceof Trigger){
	((Trigger)ev).cost_nanos +=
	  ((Action)e).cost_seconds * 1000000000L;
	((Trigger)ev).cost_nanos +=
	  ((Action)e).cost_nanos;
      }else{
	((Event)ev).cost_nanos +=
	  ((Action)e).cost_seconds * 1000000000L;
	((Event)ev).cost_nanos +=
	  ((Action)e).cost_nanos;
      }
    }

    // Maximum Period
    if(e instanceof Event){
      Event event = (Event)e;
      long maxPeriod;
      // Periods only grow downstream: an event takes the larger of its own period and its
      // enclosing event's. For example, 0.5 s below a 2 s trigger becomes seconds 2, nanos 0.
      if(ev instanceof Trigger){
	maxPeriod =
	  ((Trigger)ev).period_seconds * 1000000000L +
	  ((Trigger)ev).period_nanos;
      }else{
	maxPeriod =
	  ((Event)ev).period_seconds * 1000000000L +
	  ((Event)ev).period_nanos;
      }

      long currentPeriod =
	event.period_seconds * 1000000000L +
	event.period_nanos;

      if(currentPeriod > maxPeriod){
	maxPeriod = currentPeriod;
      }
      event.period_seconds = maxPeriod/1000000000L;
      event.period_nanos = maxPeriod%1000000000L;

      // Set Deadlines to Periods
      event.deadline_seconds = event.period_seconds;
      event.deadline_nanos = event.period_nanos;

      // Each enclosing event is stored once, even when the event is reached along several paths.
      if(!(event.predecessorEvents.contains(ev))){
	event.predecessorEvents.add(ev);
      }

      // From here on, actions below this event charge their cost to it instead of to the outer
      // event.
      ev = e;
    }

    // next link
    LinkedElement link = (LinkedElement)e;
    // Follows next first, then each nextSet member, passing the current enclosing event down.
    mergeEventPeriodElements(link.next, link, ev);
    Enumeration ee = link.nextSet.elements();
    while(ee.hasMoreElements()){
      LinkedElement e1 = (LinkedElement)ee.nextElement();
      mergeEventPeriodElements(e1, link, ev);
    }
  }

  /**
   * Only Event leaves start the upward pass. Triggers recorded as leaves are skipped, because they
   * have no predecessors to update.
   */
  public void adjustEventPostLoad(){
    for(int i=0; i<leafEvents.size(); i++){
      if(leafEvents.elementAt(i) instanceof Event == false){
	continue;
      }
      Event e = (Event)leafEvents.elementAt(i);
      for(int j=0; j<e.predecessorEvents.size(); j++){
	Object ao = e.predecessorEvents.elementAt(j);
	adjustEventPostLoadElement(ao, e);
      }
    }
  }

  /**
   * Raises the predecessor's post load to at least the child's cost plus the child's post load,
   * then repeats upward. For example, a child with cost 3 ms and post load 2 ms gives 5 ms: a
   * predecessor at 4 ms becomes 5 ms, while one at 7 ms stays at 7 ms.
   */
  public void adjustEventPostLoadElement(Object obj, Object child){
    long predecessorLoad;
    Event loadedEvent = (Event)child;
    if(obj instanceof Trigger){
      predecessorLoad = ((Trigger)obj).post_load_nanos;
    }
    else{
      predecessorLoad = ((Event)obj).post_load_nanos;
    }

    long incomingLoad = loadedEvent.cost_nanos +
      loadedEvent.post_load_nanos;

    if(predecessorLoad > incomingLoad){
      incomingLoad = predecessorLoad;
    }
  
    // Only events recurse further up; a trigger ends the climb because it keeps no predecessors.
    if(!(obj instanceof Trigger)){
      Event e = (Event)obj;
      e.post_load_nanos = incomingLoad;
      for(int i=0; i<e.predecessorEvents.size(); i++){
	adjustEventPostLoadElement(e.predecessorEvents.elementAt(i), e);
      }
    }
    else{
      ((Trigger)obj).post_load_nanos = incomingLoad;
    }
  }

  // Adjust Event Deadlines
  public void adjustEventDeadlines(){
    // Each root trigger's deadline shrinks by its own cost and its downstream load, clamped at
    // zero. For example, 1 s minus 100 ms minus 300 ms gives seconds 0, nanos 600000000.
    for(int i=0; i<rootTriggers.size(); i++){
      Trigger t = (Trigger)rootTriggers.elementAt(i);
      long deadline =
	t.deadline_seconds * 1000000000L +
	t.deadline_nanos -
	(t.cost_nanos +
	 t.post_load_nanos);
      if(deadline < 0){
	deadline = 0;
      }
      t.deadline_seconds = deadline/1000000000L;
      t.deadline_nanos = deadline%1000000000L;
      
      // Descends only through nextSet. An event reachable along several routes is reduced once per
      // route.
      Enumeration ee = t.nextSet.elements();
      while(ee.hasMoreElements()){
	LinkedElement e = (LinkedElement)ee.nextElement();
	adjustEventDeadlinesElement(e);
      }
    }
  }

  /**
   * Applies the same cut-and-clamp to every event below, then walks on through nextSet.
   */
  public void adjustEventDeadlinesElement(Object obj){
    if(obj instanceof Event){
      Event e = (Event)obj;
      long deadline = 
	e.deadline_seconds * 1000000000L + 
	e.deadline_nanos - 
	( e.cost_nanos + 
	  e.post_load_nanos );
      if(deadline < 0){
	deadline = 0;
      }
      e.deadline_seconds = deadline/1000000000L;
      e.deadline_nanos = deadline%1000000000L;
    }

    LinkedElement le = (LinkedElement)obj;
    Enumeration ee = le.nextSet.elements();
    while(ee.hasMoreElements()){
      Object o = ee.nextElement();
      adjustEventDeadlinesElement(o);
    }
  }

  // In order to preserve deterministic order of execution (in
  // case of two events with the same deadline being ready to
  // be executed on the same CPU) we'll use epsilon deadlines
  // based on its subdispatching request graph depth
  public void epsilonDeadlineCalculation(){
    // A root trigger's epsilon becomes 0, and the events below it start from a frame of 1000.
    for(int i=0; i<rootTriggers.size(); i++){
      Trigger t = (Trigger)rootTriggers.elementAt(i);
      t.epsilon = 0;
      logger.println(
       "epsilon adjustment for trigger(" +
	t.id + ") epsilon(" + t.epsilon + ")"
      );
      double depth = 1000;
      Enumeration ee = t.nextSet.elements();
      while(ee.hasMoreElements()){
	LinkedElement e = (LinkedElement)ee.nextElement();
	epsilonDeadlineCalculationElement(e, depth);
      }
    }    
  }

  /**
   * Each event keeps the smaller of its current epsilon and the frame, and its successors get that
   * value minus one. For example, a first-level event at the default 5000 becomes 1000 and its
   * successor 999. An event reached by two routes keeps the lower value.
   */
  public void epsilonDeadlineCalculationElement(
    Object obj, double epsilonFrame){
    if(obj == null){
      return;
    }
    if(obj instanceof Event){
      Event e = (Event)obj;
      e.epsilon = e.epsilon<epsilonFrame?e.epsilon:epsilonFrame;
      logger.println(
	"epsilon adjustment for event(" +
	e.id + ") epsilon(" + e.epsilon + ")"
      );
      // The frame decreases only at events, so actions and messages pass the incoming frame
      // through unchanged.
      epsilonFrame = e.epsilon - 1;
    }
    LinkedElement le = (LinkedElement)obj;
    Enumeration ee = le.nextSet.elements();
    while(ee.hasMoreElements()){
      LinkedElement e = (LinkedElement)ee.nextElement();
      epsilonDeadlineCalculationElement(e, epsilonFrame);
    }
  }

  /**
   * Subtracts the rounded epsilon, taken as nanoseconds, from each trigger's deadline. For
   * example, 2 s with epsilon 999 gives 1999999001 ns.
   */
  public void epsilonDeadlineAdjustment(){
    for(int i=0; i<rootTriggers.size(); i++){
      Trigger t = (Trigger)rootTriggers.elementAt(i);
      double depth = 1;
      long deadline =
	t.deadline_seconds * 1000000000L +
	t.deadline_nanos -
	Math.round(t.epsilon);
      t.deadline_seconds = deadline/1000000000L;
      t.deadline_nanos = deadline%1000000000L;
      logger.println(
	"epsilon adjusted trigger(" +
	t.id + ") deadline secs(" + t.deadline_seconds +
	") nanos(" + t.deadline_nanos + ")"
      );

      logger.println(
	"epsilon adjusted trigger: next.size(" +
	t.nextSet.size() + ")"
      );

      Enumeration ee = t.nextSet.elements();
      while(ee.hasMoreElements()){
	LinkedElement e = (LinkedElement)ee.nextElement();
	epsilonDeadlineAdjustmentElement(e, depth);
      }
    }    
  }

  /**
   * Applies the same subtraction to each event's deadline, using the event's own epsilon field.
   * Descends through nextSet only.
   */
  public void epsilonDeadlineAdjustmentElement(
    Object obj, double epsilon){
    if(obj == null){
      return;
    }
    if(obj instanceof Event){
      Event e = (Event)obj;
      long currentDeadline  =
	e.deadline_seconds * 1000000000L +
	e.deadline_nanos;
      long deadline = currentDeadline - Math.round(e.epsilon);
      e.deadline_seconds = deadline/1000000000L;
      e.deadline_nanos = deadline%1000000000L;
      logger.println(
	"epsilon adjusted event(" +
	e.id + ") deadline secs(" + e.deadline_seconds +
	") nanos(" + e.deadline_nanos + ")"
      );
    }

    LinkedElement le = (LinkedElement)obj;
    logger.println(
      "epsilon adjusted event(" +
      le.id + ") nextSet.size(" +
      le.nextSet.size() + ")"
    );

    Enumeration ee = le.nextSet.elements();
    while(ee.hasMoreElements()){
      LinkedElement e = (LinkedElement)ee.nextElement();
      epsilonDeadlineAdjustmentElement(e, epsilon);
    }    
  }

  // Removes void events generated
  // by using the mellerix API
  public void purgeVoidEvents(){
    // Purges along each root trigger's next slot and its nextSet members, with the trigger as
    // parent element and as enclosing event.
    for(int i=0; i<rootTriggers.size(); i++){
      Trigger t = (Trigger)rootTriggers.elementAt(i);
      purgeVoidEventElements(t.next, t, t, true);
      Enumeration ee = t.nextSet.elements();
      while(ee.hasMoreElements()){
	LinkedElement e = (LinkedElement)ee.nextElement();
	purgeVoidEventElements(e, t, t, false);
      }
    }
  }

  // Remove all events of no significance to TVI
  public void purgeVoidEventElements(
    Object obj, Object parentElement, Object parentEvent, boolean fromNext){
    // An event with at most one source and the same period as its enclosing event adds nothing, so
    // it is spliced out. Its parent loses it, and gains its successors through addNext. For
    // example, trigger 1 s, then event 1 s with one source, then action A leaves the trigger
    // linked directly to A.
    if(obj == null) return;

    long pPeriodNanos;
    long pPeriodSeconds;

    // Get Rid of Void Events
    if(obj instanceof Event){
      Event e = (Event)obj;
      if(parentEvent instanceof Trigger){
	Trigger t = (Trigger)parentEvent;
	pPeriodNanos = t.period_nanos;
	pPeriodSeconds = t.period_seconds;
      }else{
	Event e1 = (Event)parentEvent;
	pPeriodNanos = e1.period_nanos;
	pPeriodSeconds = e1.period_seconds;
      }
      // Joins, meaning more than one source, and events whose period differs from the enclosing
      // event's stay in the graph.
      if(e.sourceSet.size() > 1 ||
	 pPeriodNanos != e.period_nanos ||
	 pPeriodSeconds != e.period_seconds
      ){
	logger.println("purgeevents: event(" +
	    e.id + ") sourceSet > 1");
      }
      else{
	// The parent is whichever element the walk came from, which may be an action rather than an
	// event.
	LinkedElement parentNode = (LinkedElement)parentElement;
	if(parentNode.next == e){
	  parentNode.next = null;
	}
	else{
	  parentNode.nextSet.remove(e);
	}
	// append my next to the parent
	if(e.next != null){
	  parentNode.addNext((LinkedElement)e.next);
	}
	// append my next set to the parent next
	Enumeration ee = e.nextSet.elements();
	while(ee.hasMoreElements()){
	  LinkedElement le = (LinkedElement)ee.nextElement();
	  parentNode.addNext(le);
	}
	// remove from the element source set
	e.sourceSet.remove(parentElement);
      }
      // The enclosing event passed further down becomes this event whether it was kept or spliced
      // out.
      parentEvent = e;
    }
    // next link
    LinkedElement link = (LinkedElement)obj;
    // The children are walked with this element as parent, even when it has just been spliced out
    // of its own parent.
    purgeVoidEventElements(link.next, link, parentEvent, true);
    Enumeration ee = link.nextSet.elements();
    while(ee.hasMoreElements()){
      LinkedElement e1 = (LinkedElement)ee.nextElement();
      purgeVoidEventElements(e1, link, parentEvent, false);
    }
  }

  // Main function for printing out the system 
  // in T-Vi Format
  public void print(PrintWriter writer){
    // Periods are merged before the purge, so the purge compares the merged periods. printed
    // starts empty on each call.
    mergeEventsPeriods();
    purgeVoidEvents();
    printed = new Vector();
    // print off the nodes
    for(int i=0; i<nodes.size(); i++){
      // Only the node name varies; every other CPU property is written as a constant.
      writer.println(
        "Object Resource CPU " +
        nodes.elementAt(i).toString());
      writer.println (
        "Property TWZContextSwitchUtil 0");
      writer.println(
        "Property TWZMemoryUtilization 0");
      writer.println(
        "Property TWZMemoryAvailable 8196");
      writer.println(
        "Property TWZUtilization 0");
      writer.println(
        "Property TWZMemoryUsed 0");
      writer.println(
        "Property TWZName " + nodes.elementAt(i).toString());
      writer.println (
        "Property TWZBaseCost 0");
      writer.println (
        "Property TWZSimExecTime 0");
      writer.println (
        "Property TWZSortIndex 0");
      writer.println (
        "Property TWZIntegrationCost 0");
      writer.println (
        "Property TWZSimUtilization 0");
      writer.println (
        "Property TWZEffectiveUtil 0");
      writer.println (
        "Property TWZTotalCost 0");
      writer.println (
        "Property TWZSchedulable 1");
      writer.println (
        "Property TWZBindEnabled 1");
      writer.println (
        "Property TWZStartPriority 4");
      writer.println (
        "Property TWZSimComplTime 0");
      writer.println (
        "Property TWZContextSwitchTime 0");
      writer.println (
        "Property TWZOSMemoryUsage 0");
      writer.println (
        "Property TWZNormalizedSpeed 1");
      writer.println (
        "Property TWZSimNumCompl 0");
      writer.println (
        "Property TWZBusy 0");
      writer.println(" "); // for aestetics
    }

    // print off the mutexes
    Enumeration ee = logicalResources.elements();
    // One block per mutex, bound to the node of the port where the mutex was first seen.
    while(ee.hasMoreElements()){
      LogicalResource lResource = (LogicalResource)ee.nextElement();
      logger.println("printing logical resource");
      writer.println(
        "Object Resource LogicalResource " +
        lResource.sm.toString());
      writer.println(
        "Property TWZResource " +
        lResource.node.toString());
      writer.println (
        "Property TWZPriorityCeilingIndex 0");
      writer.println (
        "Property TWZPriorityFloorIndex 999999");
      writer.println(
        "Property TWZName " +
        lResource.sm.toString());
      writer.println (
        "Property TWZLRsrcIndex 0");
    }

    // print off triggers
    for(int i=0; i<rootTriggers.size(); i++){
      // These tables are reset per root trigger, so an action reachable from two triggers is
      // printed under each. printed is not reset, so a trigger or event appears only once in the
      // whole output.
      actionsPrinted = new Vector();
      linksPrinted = new Vector();
      Trigger t = (Trigger)rootTriggers.elementAt(i);
      // A trigger already in printed is skipped, so it is written once even if it appears twice in
      // rootTriggers.
      if(printed.contains(t)){
        continue;
      }
      else{
        printed.add(t);
      }
      writer.println(
        "Object Event Trigger " + t.id);
        writer.println(
          "Property TWZSimPeriodMean 0");
      writer.println (
        "Property TWZContextSwitchUtil 0");
        writer.println (
          "Property TWZSimComplSDev 0");
        writer.println (
          "Property TWZSimNumDeadlineMisses??2 0");
        writer.println (
          "Property TWZSimComplMean 0");
        writer.println (
          "Property TWZSimComplMin 0");
      writer.println (
        "Property TWZUtilization 0.1");
        writer.println (
          "Property TWZSimComplMax 0");
      writer.println(
        "Property TWZName " + t.id);
      writer.println (
        "Property TWZSimNumDeadlineMisses 0");
      writer.println (
        "Property TWZBaseCost 0");
      writer.println (
        "Property TWZBlockingTime 0");
      writer.println (
        "Property TWZSortIndex 0");
      writer.println (
        "Property TWZIntegrationCost 0");
      writer.println (
        "Property TWZEffectiveUtil 0");
        writer.println (
          "Property TWZSimPeriodMin 0");
        writer.println (
          "Property TWZWorstCompletionTime 10");
        writer.println (
          "Property TWZBlockingUtil 0");
        writer.println (
          "Property TWZSimPeriodMax 0");
      writer.println (
        "Property TWZSimNumOcc 0");
      // Converts to fractional milliseconds. For example, 1 s and 250000000 ns gives 1250.0.
      double deadline =
        t.deadline_seconds*1000.0+
        t.deadline_nanos/1000000.0;
      double period =
        t.period_seconds*1000.0+
        t.period_nanos/1000000.0;
      logger.println(
        "Trigger \t" +
        " periodSeconds(" + t.period_seconds + ")" +
        " periodNanos(" + t.period_nanos + ")" +
        " deadlineSeconds(" + t.deadline_seconds + ")" +
        " deadlineNanos(" + t.deadline_nanos + ")");
      logger.println(
        "\t" +
        " periodMillis(" + period + "),"  +
        " deadlineMillis(" + deadline + ")");
      writer.println(
        "Property TWZPeriod " + period);
        writer.println(
          "Property TWZDeadline " + deadline);
        writer.println (
          "Property TWZSimFirstArrival 0");
        writer.println(
          "Property TWZSimPeriodSDev 0");
      writer.println (
        "Property TWZTotalExecTime 10");
      writer.println(" "); // for aestetics

      // Prints the trigger's tree, with the trigger as source of its direct successors.
      printElement(writer, t.next, t, false);
      Enumeration ee1 = t.nextSet.elements();
      while(ee1.hasMoreElements()){
        LinkedElement e = (LinkedElement)ee1.nextElement();
        printElement(writer, e, t, false);
      }
    }

    // print off the tracers
    for(int i=0; i<tracers.size(); i++){
      // Reads tracers by index after the trigger trees are printed, so it includes every tracer
      // printElement added while printing them.
      Tracer tr = (Tracer)tracers.elementAt(i);
      writer.println(
        "Object Event Tracer " + tr.id);
      writer.println(
        "Property TWZSimPeriodMean 0");
      // Seconds and nanos are added as whole milliseconds: 2 s, 500000000 ns prints 2500.
      writer.println(
        "Property TWZSimPeriod " +
	(tr.period_seconds*1000 + tr.period_nanos/1000000));
      writer.println (
        "Property TWZSimComplSDev 0");
      writer.println (
        "Property TWZCompletionTime 0");
      writer.println (
        "Property TWZSimComplMin 0");
      writer.println (
        "Property TWZSimComplMean 0");
      writer.println (
        "Property TWZSimComplMax 0");
      writer.println(
        "Property TWZName Tracer");
      writer.println (
        "Property TWZSimNumDeadlineMisses 0");
      // Names the response as the chain's first action, which carries the agent's name, followed
      // by the action linked after it.
      writer.println(
        "Property TWZResponse " +
        ((LinkedElement)tr.next).id +
        "->" + ((LinkedElement)((LinkedElement)tr.next).next).id);
        writer.println (
          "Property TWZSimPeriodMin 0");
      writer.println (
        "Property TWZSimNumOcc 0");
        writer.println (
          "Property TWZSimPeriodMax 0");
      writer.println(
        "Property TWZDeadline " +
	(tr.deadline_seconds*1000 + tr.deadline_nanos/1000000));
        writer.println (
          "Property TWZSimFirstArrival 0");
        writer.println(
          "Property TWZSimPeriodSDev 0");

      // print elements contained in tracer
      Action tracerAction = (Action)tr.next;
      LinkedElement prevElement = tr;
      while(tracerAction != null){
        // Action printing
        writer.println(
          "Object Action CPU " + tracerAction.id);
        writer.println(
          "Property TWZResource " +
          tracerAction.node.toString());
        writer.println (
          "Property TWZMemoryUtilization 0.000976086");
          writer.println (
            "Property TWZSimComplSDev 0");
        writer.println (
          "Property TWZMemoryUsed 8");
        writer.println (
          "Property TWZUtilization 0.1");
          writer.println (
            "Property TWZSimComplMean 0");
        // Same fractional-millisecond conversion as the graph actions.
        double cost =
          tracerAction.cost_seconds*1000.0+
          tracerAction.cost_nanos/1000000.0;
        writer.println (
          "Property TWZNormalizedExecutionTime " +
          cost);
        writer.println(
          "Property TWZName " +
          tracerAction.id);
        writer.println (
          "Property TWZJitter 0");
        writer.println (
          "Property TWZBaseCost 0");
        writer.println (
          "Property TWZIntegrationCost 0");
        writer.println(
          "Property TWZSimThreadID 0");
          writer.println (
            "Property TWZWorstCompletionTime 10");
        writer.println (
          "Property TWZSimNumOcc 0");
        writer.println (
          "Property TWZPriorityValue 32");
          writer.println (
            "Property TWZSimExecSDev 0");
          writer.println (
            "Property TWZSimExecMean 0");
        writer.println (
          "Property TWZCanonicalPriorityValue 32");
          writer.println (
            "Property TWZWorstExecutionTime 10");
        writer.println (
          "Source " + prevElement.id);
        writer.println(" "); // for aestetics
        prevElement = tracerAction;
        tracerAction = (Action)tracerAction.next;
      }
    }
    // Closes the log, so log output from later calls on this instance is not written.
    logger.close();
  }


  // To keep track of visited elements
  // should prevent infinite loops
  Vector printed;

  Vector actionsPrinted;
  /**
   * Source/target string pairs already written under the current root trigger.
   */
  Vector linksPrinted;

  // Element printer independent whether the element
  // is TVI-specific
  public void printElement(
      PrintWriter writer,
      Object obj,
      Object source,
      boolean addGate){
    // Called with a null next slot on every step down, so null simply ends that branch.
    if(obj == null){
      return;
    }

    // End of the tracer is found
    // here.
    if(
      ((LinkedElement)obj).next==null &&
      currentTracer != null && obj instanceof Action
    ){

        // last call writing
        Action a = new Action();
        a.node =
	  ((Action)obj).node.toString();
        a.id = ((LinkedElement)obj).id;
        a.cost_seconds = ((Action)obj).appAgent == null ?
          ((Action)obj).cost_seconds :
          ((ApplicationAgent)((Action)obj).appAgent).costSeconds;
        a.cost_nanos = ((Action)obj).appAgent == null ?
          ((Action)obj).cost_nanos :
          ((ApplicationAgent)((Action)obj).appAgent).costNanos;
        currentTracerAction.next = a;
        currentTracerAction = null;
	currentTracer = null;
    }

    // possible loopback
    if(source != null){
      if(linksPrinted.contains(source.toString()+obj.toString())){
        return;
      }
      else{
        linksPrinted.add(source.toString()+obj.toString());
      }
    }

    // Object=Action
    if(obj instanceof Action){

      Action a = (Action)obj;

      // Write trace action/chain of actions if any
      if(currentTracer != null){

        Action act = new Action();
        act.node = a.node.toString();
        act.id = a.id;
        act.cost_seconds = a.cost_seconds;
        act.cost_nanos = a.cost_nanos;

        currentTracerAction.next = act;
        currentTracerAction = act;
      }

      // An action of an agent with traceData set starts a new tracer. The first chain action
      // carries the agent's name and cost, and currentTracer is replaced.
      if(a.appAgent != null &&
        ((ApplicationAgentBase)a.appAgent).traceData == true
      ){
	Tracer t = new Tracer();
	t.id = t.toString();

        // update period and deadline
        t.period_seconds =
          ((ApplicationAgent)a.appAgent).getPeriodSeconds();
        t.period_nanos =
          ((ApplicationAgent)a.appAgent).getPeriodNanos();
        t.deadline_seconds =
          ((ApplicationAgent)a.appAgent).getDeadlineSeconds();
        t.deadline_nanos =
          ((ApplicationAgent)a.appAgent).getDeadlineNanos();

	Action tracerAction = new Action();
	currentTracerAction = tracerAction;
        tracerAction.node = a.node.toString();
        tracerAction.id = a.appAgent.toString();
        tracerAction.cost_seconds =
          ((ApplicationAgent)a.appAgent).costSeconds;
        tracerAction.cost_nanos =
          ((ApplicationAgent)a.appAgent).costNanos;
	t.next = tracerAction;
	tracers.add(t);
	currentTracer = t;
      }

      writer.println(
        "Object Action CPU " + a.id);
      writer.println(
        "Property TWZResource " + a.node.toString());
      writer.println (
        "Property TWZMemoryUtilization 0.000976086");
        writer.println (
          "Property TWZSimComplSDev 0");
      writer.println (
        "Property TWZMemoryUsed 8");
      writer.println (
        "Property TWZUtilization 0.1");
        writer.println (
          "Property TWZSimComplMean 0");
      // Example: 0 s and 2500000 ns prints 2.5.
      double cost =
        a.cost_seconds*1000.0 + a.cost_nanos/1000000.0;
      writer.println (
        "Property TWZNormalizedExecutionTime " + cost);
      // Lists each mutex name followed by a space on one line, then ends the line.
      if(a.logicalResources.size()>0){
        writer.print(
          "Property TWZLogRsrcString ");
        for(int i=0; i<a.logicalResources.size(); i++){
          LogicalResource lResource =
            (LogicalResource)a.logicalResources.elementAt(i);
          writer.print(
            lResource.sm.toString() + " ");
        }
        writer.println("");
      }
      writer.println(
        "Property TWZName " + a.id);
      writer.println (
        "Property TWZJitter 0");
      writer.println (
        "Property TWZBaseCost 0");
      writer.println (
        "Property TWZIntegrationCost 0");
      writer.println(
        "Property TWZSimThreadID 0");

        writer.println (
          "Property TWZWorstCompletionTime 10");
      writer.println (
        "Property TWZSimNumOcc 0");
      writer.println (
        "Property TWZPriorityValue 32");

        writer.println (
          "Property TWZSimExecSDev 0");
        writer.println (
          "Property TWZSimExecMean 0");
      writer.println (
        "Property TWZCanonicalPriorityValue 32");

        writer.println (
          "Property TWZWorstExecutionTime 10");
      // The Source here is the element the walk came from, not a stored predecessor list.
      if(a.makeLink == true){
        writer.println (
          "Source " + ((LinkedElement)source).id);
      }
      writer.println(" "); // for aestetics
    }
    // Object=Infrastructure Event (Events triggered by action completion)
    else if(obj instanceof Event){

      // Events are printed once per print call, unlike actions, which are filtered only by edge
      // per trigger.
      if(printed.contains(obj)){
        return;
      }
      else{
        printed.add(obj);
      }

      Event e = (Event)obj;
      writer.println(
        "Object Event Internal " + e.id);
        writer.println(
          "Property TWZSimPeriodMean 0");
        writer.println(
          "Property TWZSimComplSDev 0");
        writer.println (
          "Property TWZSimComplMean 0");
        writer.println (
          "Property TWZSimComplMin 0");
      writer.println (
        "Property TWZUtilization 0");
        writer.println(
          "Property TWZName " + e.id);
        writer.println (
          "Property TWZSimComplMax 0");
        writer.println (
          "Property TWZSimNumDeadlineMisses 0");
      writer.println (
        "Property TWZBaseCost 0");
      writer.println (
        "Property TWZBlockingTime 0");
      writer.println (
        "Property TWZSortIndex 0");
      // Events with waitForAll false leave the initiator condition out altogether.
      if(e.waitForAll==true){
        writer.println (
          "Property TWZInitiatorCondition All");
      }
      writer.println (
        "Property TWZIntegrationCost 0");
        writer.println (
          "Property TWZSimPeriodMin 0");
        writer.println (
          "Property TWZWorstCompletionTime 0");
        writer.println (
          "Property TWZSimPeriodMax 0");
      writer.println (
        "Property TWZSimNumOcc 0");
        writer.println (
          "Property TWZSimLastArrival 0");
      // The deadline in milliseconds goes into epsilon, and that value is printed as TWZDeadline.
      // For example, 0 s and 750000000 ns prints 750.0.
      double epsilon = e.deadline_seconds*1000.0;
      epsilon += e.deadline_nanos/1000000.0;
      e.epsilon = epsilon;
      double period =
        e.period_seconds*1000.0+
        e.period_nanos/1000000.0;
      writer.println (
        "Property TWZPeriod " + period);
      writer.println (
        "Property TWZDeadline " + e.epsilon);
        writer.println (
          "Property TWZSimPeriodSDev 0");
        writer.println(
          "Property TWZTotalExecTime 0");
      // Writes a Source line for every stored predecessor, so a join lists all its feeders, not
      // only the element this walk came from.
      if(e.makeLink == true){
        // print sources
        logger.println(
            "processing EVENT SOURCES");
        Enumeration ee = e.sourceSet.elements();
        while(ee.hasMoreElements()){
          LinkedElement le = (LinkedElement)ee.nextElement();
          logger.println(
            "EVEN link from source(" + le.id +
            ") to event(" + e.id + ")"
          );
          writer.println (
            "Source " + le.id);
        }
      }
      writer.println(" "); // for aestetics
    }
    // Object=Message
    else if(obj instanceof Message){
      // Messages always print as Ethernet actions with a fixed message length and fixed times;
      // only the name and source vary.
      Message m = (Message)obj;
      writer.println(
        "Object Action Ethernet " + m.id);
      writer.println (
        "Property TWZFromStation");
        writer.println (
          "Property TWZToStation ");
      writer.println(
        "Property TWZResource Ethernet");
        writer.println (
          "Property TWZSimComplSDev 0");
        writer.println (
          "Property TWZSimExecMin 0");
        writer.println (
          "Property TWZSimComplMin 0");
        writer.println (
          "Property TWZSimComplMean 0");
        writer.println (
          "Property TWZSimExecMax 0");
        writer.println (
          "Property TWZSimComplMax 0");
      writer.println(
        "Property TWZName " + m.id);
        writer.println (
          "Property TWZSimThreadID 0");
      writer.println (
        "Property TWZWorstCompletionTime 0.8192");
        writer.println (
          "Property TWZSimNumOcc 0");
        writer.println (
          "Property TWZSimExecSDev 0");
        writer.println (
          "Property TWZMessageLength 1024");
        writer.println (
          "Property TWZSimExecMean 0");
      writer.println (
        "Property TWZWorstExecutionTime 0.819200");
      if(m.makeLink == true){
        writer.println (
          "Source " + ((LinkedElement)source).id);
      }
      writer.println(" "); // for aestetics
    }
    // Recurses with this element as source: next slot first, then each nextSet member.
    LinkedElement le = (LinkedElement)obj;
    printElement(writer, le.next, obj, true);
    Enumeration ee1 = le.nextSet.elements();
    while(ee1.hasMoreElements()){
      LinkedElement e = (LinkedElement)ee1.nextElement();
        printElement(writer, e, obj, true);
    }
  }

  // Add event
  public Event getAAEvent(
	ApplicationAgent aa,
	PortWrapper port, String postfix){
    // Key format: prefix, agent class and hash code, then interface class and hash code, or
    // nothing without a port. One event exists per agent, port and path prefix. The period is
    // copied only when the event is created.
    String eventKey =
      postfix + aa.getClass().getName() +
      Integer.toString(aa.hashCode()) +
      (port==null?"":
         (port.interfaze.getClass().getName() +
         Integer.toString(port.interfaze.hashCode())));
    Event event = (Event)eventPerAA.get(eventKey);
    if(event==null){
      event = new Event();
      event.id = "evt" + eventKey;
      event.period_nanos = aa.periodNanos;
      event.period_seconds = aa.periodSeconds;
      eventPerAA.put(eventKey, event);
    }
    return event;
  }

  public Action getTransitionAction(
      ApplicationAgent aa, PortWrapper port, String postfix){
    // With a port, instanceName becomes the name of the agent behind the first write-capable
    // listener of the port's protocol agent. The search stops at the first match.
    String instanceName = "";
    AppAgentFSM aaFSM = (AppAgentFSM)aa.getFSM();
    Action a = null;
    Transition t = null;
    if(port != null){
      // Find the instance name of the replying application agent
      for(int j=0; j<port.pa.propagationListeners.size(); j++){
	ProtocolAgent pa = (ProtocolAgent)
	  port.pa.propagationListeners.elementAt(j);
	if(pa.getInterface().getWrite()==false){
	  continue;
	}
	else{
	  instanceName =
	    ((PortWrapper)portsPerPA.get(pa)).aa.getName();
	  break;
	}
      }

      for(int i=0; i<aaFSM.transitions.size(); i++){
	Transition trans = (Transition)aaFSM.transitions.elementAt(i);
	if(trans.trigger == null){
	  logger.println("TRIGGER IS NULL");
	}else{
	  logger.println("Trigger class: " +
			 trans.trigger.getClass().getName());
	  logger.println("inputPort class: " +
	      port.interfaze.getClass().getName());
	}

	// Picks the first transition whose trigger class equals the input interface class. If that
	// transition names an event instance, the name must match instanceName; if it names none, it
	// matches directly.
	if(
	  trans.trigger != null &&
	  trans.trigger.getClass().getName().equals(
	   port.interfaze.getClass().getName())
	){
	    if(
	     trans.eventInstanceName != null &&
	     trans.eventInstanceName.trim().length() > 0
	    ){
	      if(trans.eventInstanceName.trim().equals(instanceName)){
		t = trans;
		break;
	      }
	    }else{
	      t = trans;
	      break;
	    }
	}
      }
    }else{
      // There is a possibility that this infrastructure application
      // agent does not have any FSM for operation (like the input
      // buffer). In this case, we'll just use the first transition
      // no matter what handles it may be associated with.
      t = (Transition)aaFSM.transitions.elementAt(0);
    }
    // When no transition matched, the method returns null, and visitAA stops that visit.
    if(t != null){
      a = new Action();
      a.appAgent = aa;
      // The id joins prefix, replying instance name, trigger string and agent string. Repeated
      // calls therefore create distinct Action objects with the same id.
      a.id = postfix + instanceName + t.trigger + aa.toString();
      a.cost_seconds = t.costSeconds;
      a.cost_nanos = t.costNanos;
    }
    logger.println(
      "transitionAction(" + a + ") for appagent(" +
       aa      + ") and interface(" +
       (port==null?null:port.interfaze) + ")"
    );
    return a;
  }

  public Vector getOutputPorts(
    ApplicationAgent aa, PortWrapper port){

    logger.print(
      "OutputPorts for aa(" + aa + ") inport(" +
      (port == null ? null : port.interfaze) + ")"
    );
    AppAgentFSM fsm = (AppAgentFSM)aa.getFSM();
    Vector selectedTransitions = new Vector();
    Vector selectedPorts = new Vector();

    // Without an input port, only transitions with no trigger are selected.
    if(port == null){
      // This must represent a virtual
      // transition from an application
      // started by a Request handling
      for(int i=0; i<fsm.transitions.size(); i++){
	Transition t = (Transition)fsm.transitions.elementAt(i);
	logger.println("\nchecking Transition"+
        " trigger(" + t.trigger  + ") event("  +
        t.event + ")");
        if(t.trigger == null){
	  logger.println("Adding trigger(" + t.trigger  + ") event("  +
            t.event + ")");
          selectedTransitions.add(t);
        }
      }
    }else{
      ApplicationAgent replyAA = null;
      // Find the application agent behind the first writing
      // protocol agent listening to the input port
      ProtocolAgent callingPA = port.pa;
      // replyAA is the agent behind the first write-capable listener of the input protocol agent.
      for(int j=0; j<callingPA.propagationListeners.size(); j++){
	ProtocolAgent pa = (ProtocolAgent)
	  callingPA.propagationListeners.elementAt(j);
	if(pa.getInterface().getWrite()==false){
	  continue;
	}
	else{
	  replyAA =
	    ((PortWrapper)portsPerPA.get(pa)).aa;
	  break;
	}
      }

      boolean foundSuccess = false;

      // Once a transition's trigger class matches the input interface, that transition and every
      // later one are selected. For transitions A, B and C where B matches, B and C are considered
      // and A is not.
      for(int i=0; i<fsm.transitions.size(); i++){
	Transition t = (Transition)fsm.transitions.elementAt(i);

	// The matching transition and all transitions following it
	if(
	  (t.trigger != null &&
	   t.trigger.getClass().getName().equals(
	    port.interfaze.getClass().getName())) ||
	  foundSuccess==true
	){

	  // Only deliver transitions associated with the
	  // receiving instance name
	  if(
	    t.triggerInstanceName != null &&
	    t.triggerInstanceName.trim().length()>0
	  ){
	    if(t.triggerInstanceName.trim().equals(replyAA.getName().trim())){
	      selectedTransitions.add(t);
	    }
	  }else{
	    selectedTransitions.add(t);
	  }
	foundSuccess=true;
	}
      }

    }
    // The agent must have an entry in portsPerAA; the log line reads its size.
    Vector ports = (Vector)portsPerAA.get(aa);
    logger.println("analyzing "+ports.size()+" ports");
    PortWrapper pickedPort = null;

    if ( port != null && port.pa.getReturnPath() != null ) {
    }
    // Each of the agent's ports is tested against each selected transition's event class; the
    // results keep port order without duplicates.
    for(int i=0; i<ports.size(); i++){
      for(int j=0; j<selectedTransitions.size(); j++){
        Transition t = (Transition)selectedTransitions.elementAt(j);
        logger.println(
	  "analizing output interface(" + t.event + ")");
        PortWrapper pw = (PortWrapper)ports.elementAt(i);
	if(t.event != null){
	  if(pickedPort != null){
	    if(t.event.getClass().getName().equals(
              pickedPort.interfaze.getClass().getName())){
              if(selectedPorts.contains(pickedPort) == false){
	        selectedPorts.add(pickedPort);
	      }
            }else{
              if(
                t.event.getClass().getName().equals(
                  pw.interfaze.getClass().getName()) &&
                pw.interfaze.getWrite()){
                if(selectedPorts.contains(pw) == false){
                  selectedPorts.add(pw);
                }
              }
            }
	  }else{
	    // A port qualifies when it writes and its interface class equals the transition's event
	    // class. If the event names an instance, a read-capable listener of the port must also
	    // belong to an agent with that name.
	    if(
              t.event.getClass().getName().equals(
                pw.interfaze.getClass().getName()) &&
              pw.interfaze.getWrite()){
                if(
                  t.eventInstanceName != null &&
                  t.eventInstanceName.trim().length()>0){

		  // this means that we need to be matching
		  // event with provided instance name ...
                  // this only works for single events ...
                  ProtocolAgent _pa = pw.pa;
                  for(int k=0; k<_pa.propagationListeners.size(); k++){
                    ProtocolAgent _pa1 =
                      (ProtocolAgent)_pa.propagationListeners.elementAt(k);
                    if(_pa1.getInterface().getRead()==false){
                      continue;
                    }else{
                      String iInstName =
			((PortWrapper)
			portsPerPA.get(_pa1)).aa.getName();
                      if(
			iInstName.equals(
                        t.eventInstanceName) &&
                        selectedPorts.contains(pw) == false){
                        selectedPorts.add(pw);
                      }
                    }
                  }

                }else{
                  if(selectedPorts.contains(pw) == false){
                    selectedPorts.add(pw);
                  }
	        }
              }
          }
        }
      }
    }

    for(int i=0; i<selectedPorts.size(); i++){
      logger.print(
	":" +
	((PortWrapper)selectedPorts.elementAt(i)).interfaze
      );
    }
    logger.println(
      "\n" + selectedPorts.size() + " ports returned"
    );
    return selectedPorts;
  }

  public Action getPAPreEventAction(ProtocolAgent pa, Object node, String postFix){
    // One pre-event action per protocol agent. On first use, it also creates a root trigger
    // carrying the agent's period and deadline, which feeds this action.
    Action preEvent = (Action)preEventPerPA.get(pa);
    if(preEvent == null){
      preEvent = new Action();
      preEvent.node = node;
      preEvent.id = "pvt" + pa.toString();
      preEvent.node = node;
      preEventPerPA.put(pa, preEvent);

      // Also add the trigger
      Trigger trig = new Trigger();
      trig.id = "trg" + pa.toString();
      logger.println(
        "New Trigger pa.periodSeconds(" + pa.periodSeconds +
	"), pa.periodNanos(" + pa.periodNanos +
	"), pa.deadlineSeconds(" + pa.deadlineSeconds +
	") pa.deadlineNanos(" + pa.deadlineNanos + ")");
      trig.period_seconds = pa.periodSeconds;
      trig.period_nanos = pa.periodNanos;
      trig.deadline_seconds = pa.deadlineSeconds;
      trig.deadline_nanos = pa.deadlineNanos;
      triggers.add(trig);
      rootTriggers.add(trig);
      trig.addNext(preEvent);
    }
    return preEvent;
  }

  public Action getAAPreEventAction(ApplicationAgent aa, Object node, String postFix){
    // Same as the protocol agent version, keyed by application agent: one pre-event action and one
    // root trigger per agent.
    Action preEvent = (Action)preEventPerAA.get(aa);
    if(preEvent == null){
      preEvent = new Action();
      preEvent.node = node;
      preEvent.id = "pvt" + aa.toString();
      preEvent.node = node;
      preEventPerAA.put(aa, preEvent);

      // Also add the trigger
      Trigger trig = new Trigger();
      trig.id = "trg" + aa.toString();
      trig.period_seconds = aa.periodSeconds;
      trig.period_nanos = aa.periodNanos;
      trig.deadline_seconds = aa.deadlineSeconds;
      trig.deadline_nanos = aa.deadlineNanos;
      triggers.add(trig);
      rootTriggers.add(trig);
      trig.addNext(preEvent);
    }
    return preEvent;
  }

  // Event with a singled completion event arriving in order after
  // multiple preceding activities are complete
  public Event getWaitEvent(String waitKey){
    // Events from this cache carry no period of their own. Callers set the period after each
    // lookup, so the last caller's period is the one kept.
    Event evt = (Event)waitEvents.get(waitKey);
    if(evt == null){
      evt = new Event();
      evt.id = "wvt" + waitKey;
      waitEvents.put(waitKey, evt);
    }
    return evt;
  }

  // Add event
  public Event getEvent(
	ProtocolAgent pa, ProtocolAgent opa,
	Interface iface, String postfix){
    // Keyed by prefix plus the receiving protocol agent, so every sender to the same receiver on
    // one prefix shares the event. The period comes from the sending agent and is set only on
    // creation.
    Event event = (Event)eventPerReceiver.get(postfix + opa.toString());
    if(event==null){
      event = new Event();
      event.id = postfix + opa.toString();
      event.period_seconds = pa.getPeriodSeconds();
      event.period_nanos = pa.getPeriodNanos();
      eventPerReceiver.put(postfix + opa.toString(), event);
    }
    return event;
  }

  public void traversePaths(){
    // For each root agent, starts at its first active port, or at its last port if none is active.
    // The visit begins with no preceding event, action or protocol agent and an empty prefix.
    for(int i=0; i<rootAAs.size(); i++){
      ApplicationAgent aa =
        (ApplicationAgent) rootAAs.elementAt(i);
      Vector ports =
         (Vector) portsPerAA.get(aa);
      if(ports != null){
        // first active port, or the last port if none is active
        PortWrapper oPort = null;
        for(int j=0; j<ports.size(); j++){
          oPort = (PortWrapper)ports.elementAt(j);
          if(((ProtocolAgentBase)oPort.pa).getActive() == true){
            break;
          }
        }
        logger.println("traversePaths STARTED" + i + "AA " +
		       aa.getClass().getName());
        visitAA(aa, oPort, null, null, null, "");
        logger.println("traversePaths FINISHED" + i + "AA " +
		       aa.getClass().getName());
      }
    }
  }

  /**
   * Cached lazily by visitAA on first use, so mellerix.CallerSM is looked up at most once per JVM.
   */
  static Class callerSMClass;

  /**
   * Walks the port's state manager stack and matches the exact class through Class.equals, so
   * subclasses do not count.
   */
  boolean hasStateManagerClass( PortWrapper portWrapper,
				Class argSMClass ) {
      Iterator iter = portWrapper.sm.getStackIterator();

      while ( iter.hasNext() ) {
	  StateMgr sm = (StateMgr) iter.next();

	  if ( argSMClass.equals(sm.getClass()) ) {
	      return true;
	  }

      }

      return false;

  }

  /**
   * When the callee side's stack holds a CalleeSM, returns the protocol agent of the return-value
   * port named by the first CallerSM in the calling protocol agent's stack. It returns null when
   * there is no such pair, when that port is null, or when both arguments are null.
   */
  ProtocolAgent getRetValReceiverPA( PortWrapper inPort,
				      ProtocolAgent outPA ) {

      CallerSM callerSM = null;
      Port calleePort = null;
      Port callerPort = null;

      if ( inPort == null && outPA == null ) {
	  return null;
      }

      // A non-null outPA needs a non-null inPort, whose stack is iterated.
      if ( outPA != null ) {
	  Iterator iter = inPort.sm.getStackIterator();
	  while ( iter.hasNext() ) {
	      StateMgr o = (StateMgr) iter.next();
	      if ( o instanceof CalleeSM ) {
		  Iterator callerIter =
		      ((PortWrapper)portsPerPA.get(outPA)).sm.getStackIterator();
		  while ( callerIter.hasNext() ) {
		      StateMgr callerCandidate = (StateMgr) callerIter.next();
		      if ( callerCandidate instanceof CallerSM ) {
			  callerSM = (CallerSM) callerCandidate;
			  callerPort =
			      callerSM.getRetValReceiverPort();

			  if ( callerPort == null ) {
			      return null;
			  } else {
			      return callerPort.getProtocolAgent();
			  }
		      }
		  }
	      }
	  }
      }

      if ( calleePort == null ) {
	  return null;
      } else {
	  return calleePort.getProtocolAgent();
      }

  }

  /**
   * Builds the graph for one arrival of an agent on a port, then recurses into agents reached
   * through its output ports. postEvent and preAction are the event and action that led here, and
   * precedingPA is the sender. postfix keeps ids and visited keys apart for each call chain.
   */
  public void visitAA(
    ApplicationAgent aa,
    PortWrapper port,
    Event postEvent,
    Action preAction,
    ProtocolAgent precedingPA,
    String postfix){

    // Ends up holding the last Mutex seen while climbing the input stack; it is attached to the
    // transition action as a logical resource.
    Mutex aaMutex = null;

    // Expected to be present for every agent processComponent recorded, since visitAA reads its
    // node.
    AppAgentWrapper aWrapper =
      (AppAgentWrapper)deploymentMap.get(aa);

    if(port==null){
      logger.println(
	"visitAA(" + aa +
	("," + port +
	"," + postEvent +
	")")
	);
    }
    else{
      logger.println(
	"visitAA(" + aa +
	("," + port.interfaze +
	"," + postEvent +
	")")
	);
    }

    // Looked up before the visited check. The event-merger step may replace it with the outcome
    // port's event.
    Event currentEvent = getAAEvent(aa, port, postfix);

    // Test here for dataflow flags
    boolean active = false;
    // A dataflow agent arriving on an active protocol agent is treated like an active port below.
    // This check reads port.pa, so such agents need a port.
    if(aa instanceof DataFlowApplicationAgent){
      if(((ProtocolAgentBase)port.pa).getActive() == true){
        active=true;
      }
    }

    if(port != null){
      // A port already entered on this prefix ends the visit, which stops cycles.
      if(visitedPorts.contains(postfix+port.toString())){
        logger.println("Port already visited, RETURNING");
        return;
      }

      // Test here for Event Mergers like Synch
      // Only the first event merger found in the stack is handled
      boolean foundMerger = false;
      // Climbs the stack to the first event merger whose trigger-at-any flag is false and whose
      // outcome interface is a read interface on another of the agent's ports. The visit then
      // continues on that outcome port. Example: an arrival on X, with the merger's outcome being
      // Y, continues on the agent's Y port.
      StateMgr sm = port.sm;
      while( sm != null && foundMerger == false){
	logger.println("Checking for event Merger");
	if(sm instanceof EventMerger &&
	   ((EventMerger)sm).getTriggerAtAny() == false){
	  String mergeIFace =
	    ((EventMerger)sm).getOutcomeInterface();
	  logger.println(
	    "Found Event Merger" +
	    " with false anyTrigger and outcome port " + mergeIFace
	  );
	  // Look through associated interface for EventMerger
	  Vector ports =
	    (Vector)portsPerAA.get(aa);
	  for(int i=0; i<ports.size(); i++){
	    PortWrapper curWrapper =
	      (PortWrapper)ports.elementAt(i);
	    if(curWrapper.interfaze.getClass().getName().equals(
	      mergeIFace) && curWrapper.interfaze.getRead()){
	      logger.println("Found " + mergeIFace +" interface");
	      if(port != curWrapper){
		foundMerger = true;
		// Merge post event with synched event
		Event mergeEvent = (Event)
		  eventPerReceiver.get(postfix+curWrapper.pa.toString());
		if(mergeEvent == null){
		  logger.println(
		    "event merger: adding event(" + curWrapper.pa + ")");
		  mergeEvent = new Event();
		  mergeEvent.id =
		    postfix+curWrapper.pa.toString();
		  eventPerReceiver.put(
		    postfix+curWrapper.pa.toString(),
		    mergeEvent
		  );
		}
                // The merged event takes the larger period of the two protocol agents; for
                // example, 20 ms and 50 ms give 50 ms.
                long curPeriod =
                  (port.pa.getPeriodSeconds()*1000000000L +
                  port.pa.getPeriodNanos());
                long mergePeriod =
                  (curWrapper.pa.getPeriodSeconds()*1000000000L +
                  curWrapper.pa.getPeriodNanos());
                if(curPeriod > mergePeriod){
                  mergePeriod = curPeriod;
                }
                mergeEvent.period_seconds = mergePeriod/1000000000L;
                mergeEvent.period_nanos = mergePeriod%1000000000L;

		if(postEvent != null && preAction != null){
		  logger.println(
		    "event merger: pa(" + preAction.id + ").next.remove(" +
		    postEvent.id + ")");
		  logger.println(
		    "event merger: pa(" + preAction.id + ").next.add(" +
		    mergeEvent.id + ")"
		  );
		  // preAction's edge to the old event is replaced by one to the merged event, and
		  // preAction is recorded as one of its sources.
		  preAction.nextSet.remove(postEvent);
		  preAction.addNext(mergeEvent);
		  if(mergeEvent.sourceSet.containsKey(preAction.id) == false){
		    mergeEvent.sourceSet.put(preAction.id, preAction);
		  }
		}
		postEvent = mergeEvent;
		port = curWrapper;
		currentEvent = getAAEvent(aa, port, postfix);
		// The second arrival at the outcome port stops here, so the merged event keeps both
		// sources and is reached only once.
		if(visitedPorts.contains(postfix+port.toString())){
		  logger.println(
		    "event merger: new port already visited, returning");
		  return;
		}
	      }
	      // Only the first interface of the outcome class is considered. If that is the current
	      // port, the search moves up the stack.
	      break;
	    }
	  }
	}
	// The climb continues only while upStack is a StateMgr; reaching the agent ends it.
	if(sm.upStack != null &&
	   sm.upStack instanceof StateMgr){
	  sm = (StateMgr)sm.upStack;
	}
	else{
	  sm = null;
	}
      }
      // Marked after any merger redirection, so the outcome port's key is the one stored.
      visitedPorts.add(postfix+port.toString());

      // Activity Chain
      Action pa = new Action();
      pa.node = aWrapper.node;
      pa.id = postfix + "pa" + port.pa.toString();
      pa.cost_seconds = port.pa.costSeconds;
      pa.cost_nanos = port.pa.costNanos;
      if(postEvent != null){
	postEvent.addNext(pa);
      }

      // Preceeding event connected to a port AA
      // preceeds PA execution also
      if(((ProtocolAgentBase)port.pa).getActive() == true ||
	 active == true){
	 Action preEvent = getPAPreEventAction(port.pa, aWrapper.node, postfix);
        if(postEvent != null){
          preEvent.addNext(postEvent);
	  if(postEvent.sourceSet.containsKey(preEvent.id) == false){
	    postEvent.sourceSet.put(preEvent.id, preEvent);
	  }
        }else{
          preEvent.addNext(pa);
        }
      }

      // Processing hierarchy of state managers
      StateMgr previousSM = null;
      // Walks the input stack upward from the port. Each state manager adds an init wait event
      // followed by one action per transition.
      StateMgr currentSM = port.sm;
      LinkedElement nextToProcess = pa;
      if(postEvent != null){
        logger.println(
          "action(" + postEvent.id + ")->action(" +
          pa.id + ")"
        );
      }
      logger.println("sm(" + currentSM + ")");
      while(currentSM != null){
	if(currentSM instanceof Mutex){
	  // Port->State Manager->Mutex
	  logger.println(
	    "AA(" + aa + ") has input mutex(" +
	    currentSM + ")"
	  );
	  aaMutex = (Mutex)currentSM;
	}
	Transition[] transitions = ((FSM)currentSM.fsm).transitions;

        // Post-event initiation, currently disabled
        boolean PEStart = false;

        // Wait event initiating this state manager
        Event initEvent = getWaitEvent(
          postfix + currentSM.toString() +
          port.interfaze.toString() + "init"
        );
        initEvent.period_seconds = port.pa.getPeriodSeconds();
        initEvent.period_nanos = port.pa.getPeriodNanos();

        // Merging strategy
        if(currentSM instanceof MergingStateManager){
          boolean isAny =
            ((MergingStateManager)currentSM).getTriggerAtAny();
          // waitForAll gets the negated trigger-at-any flag, so only a false any-flag prints as an
          // All initiator condition.
          initEvent.waitForAll = !isAny;
        }

        logger.println(
          "action(" + nextToProcess.id + ")->action(" +
          initEvent.id + ")"
        );
        // The init event waits on the chain so far and becomes the new chain end.
        nextToProcess.addNext(initEvent);
        if(initEvent.sourceSet.containsKey(nextToProcess.id) == false){
          initEvent.sourceSet.put(nextToProcess.id, nextToProcess);
        }
        nextToProcess = initEvent;

	if(PEStart){
          if(visitedPorts.contains(postfix+port.toString())){
            return;
          }
          visitedPorts.add(postfix+port.toString());
        }

        logger.println(
          "sm.fsm init(" + ((FSM)currentSM.fsm).initialState +
          ") final(" + ((FSM)currentSM.fsm).finalState + ")"
        );

        // Activity chain created by executing transitions
        if(((FSM)currentSM.fsm).initialState >= 0 &&
           ((FSM)currentSM.fsm).finalState >= 0){
          int index = 0;
          for(int i=((FSM)currentSM.fsm).initialState;
              i<((FSM)currentSM.fsm).finalState+1; i++){
            logger.println(
            "Processing (" + i + ") id(" + currentSM.toString() + ":" +
              Integer.toString(i) + ") event(" + transitions[i].event + ")"
              );

            Action nextVal = new Action();
            nextVal.node = aWrapper.node;
            // Ids use the transition number i, whereas the output side numbers its actions from
            // zero per state manager.
            nextVal.id =
              postfix + currentSM.toString()
              + port.interfaze.toString() + ":" +
              Integer.toString(i);
            nextVal.cost_seconds = transitions[i].costSeconds;
            nextVal.cost_nanos = transitions[i].costNanos;

            if(transitions[i].trigger != null){

              if(!transitions[i].triggerInternal){
                InterfaceWrapper iWrapper =
                  (InterfaceWrapper)currentSM.interfaceSet.get(
                     "mellerix.SMSyncInterface"
                   );
                // InterfaceWrapper can only be null in case there
                // was communication through another Interface,
                // as the application Interface was NOT
                // connected directly
                if(iWrapper != null){
                  // Determine the generating PA and gen Call
                  ProtocolAgent triggerPA = null;
                  for(int j=0; j<iWrapper.listeners.size(); j++){
                    if(iWrapper.listeners.elementAt(j)
                      instanceof ProtocolAgent){
                      triggerPA = (ProtocolAgent)iWrapper.listeners.elementAt(j);
                      break;
                    }
                  }
                  // Shares its key form with the send side, which uses target protocol agent plus
                  // index + 1. A sender and receiver with matching numbers therefore meet at the
                  // same event.
                  Event event = getWaitEvent(
                    postfix + triggerPA.toString() +
                    Integer.toString(index)
                  );
                  event.period_seconds = port.pa.getPeriodSeconds();
                  event.period_nanos = port.pa.getPeriodNanos();

                  Action triggerPAAction_virtual = new Action();
                  triggerPAAction_virtual.node = aWrapper.node;
                  triggerPAAction_virtual.id =
                    postfix + triggerPA.toString() +
                    Integer.toString(index);
                  triggerPAAction_virtual.cost_seconds = triggerPA.costSeconds;
                  triggerPAAction_virtual.cost_nanos = triggerPA.costNanos;
                  logger.println(
                    "action(" + nextToProcess.id + ")->action(" +
                    event.id + ")"
                  );
                  nextToProcess.addNext(event);

                  if(event.sourceSet.containsKey(nextToProcess.id) == false){
                    event.sourceSet.put(nextToProcess.id, nextToProcess);
                  }

                  event.addNext(triggerPAAction_virtual);
                  triggerPAAction_virtual.addNext(nextVal);
                  nextToProcess = nextVal;
                }else{
                  logger.println(
                  "action(" + nextToProcess.id + ")->action(" +
                  nextVal.id + ")"
                  );
                  nextToProcess.addNext(nextVal);
                  nextToProcess = nextVal;
                }
              }else{
                logger.println(
                "action(" + nextToProcess.id + ")->action(" +
                  nextVal.id + ")");
                nextToProcess.addNext(nextVal);
                nextToProcess = nextVal;
              }
            }else{
              logger.println(
                "action(" + nextToProcess.id + ")->action(" +
                nextVal.id + ")");
              nextToProcess.addNext(nextVal);
              nextToProcess = nextVal;
            }

            // Here is where the events are sent to
            // other StateMgrs with same interfaces
            if(transitions[i].event != null){
              // A sync event signal goes through the first protocol agent listening on the event's
              // interface. For each other listener, a control action is added to the chain,
              // followed by a wait event for the target at index + 1.
              if(transitions[i].event instanceof SMSyncInterface){
                InterfaceWrapper iWrapper =
                  (InterfaceWrapper)currentSM.interfaceSet.get(
                     transitions[i].event.getClass().getName()
                   );
                if(iWrapper != null){
                  ProtocolAgent batonPA = null;
                  for(int j=0; j<iWrapper.listeners.size(); j++){
                    if(iWrapper.listeners.elementAt(j)
                     instanceof ProtocolAgent){
                      batonPA = (ProtocolAgent)iWrapper.listeners.elementAt(j);
                      break;
                    }
                  }
                  for(int j=0; j<batonPA.propagationListeners.size(); j++){
                    ProtocolAgent targetPA =
                      (ProtocolAgent)batonPA.propagationListeners.elementAt(j);
                    if(targetPA.equals(batonPA)==false){
                      PortWrapper targetPort =
                        (PortWrapper)portsPerPA.get(targetPA);
                      Action tpa = new Action();
                      tpa.node = aWrapper.node;
                      tpa.id = postfix + "ctlpa:" + batonPA.toString() +
                        Integer.toString(j);
                      tpa.cost_seconds = batonPA.costSeconds;
                      tpa.cost_nanos = batonPA.costNanos;
                      logger.println(
                        "action(" + nextToProcess.id + ")->action(" +
                        tpa.id + ")"
                      );
                      nextToProcess.addNext(tpa);
                      // The chain end moves to the control action. The remote event, message and
                      // wait event branch off it without becoming the new end.
                      nextToProcess = tpa;
                      if(batonPA.remote == true){
                        Event evt = new Event();
                        evt.period_seconds = port.pa.getPeriodSeconds();
                        evt.period_nanos = port.pa.getPeriodNanos();
                        evt.id = postfix + "mvt:" + batonPA.toString() +
                          Integer.toString(index);
                        Message msg = new Message();
                        msg.id = postfix + "ctlmsg:" + batonPA.toString() +
                          Integer.toString(index);
                        msg.size = batonPA.getInterface().getMessageSize();
                        Event event = getWaitEvent(
                          postfix + targetPA.toString() +
                          Integer.toString(index + 1));
                        event.period_seconds = targetPA.getPeriodSeconds();
                        event.period_nanos = targetPA.getPeriodNanos();
                        msg.addNext(event);

                        if(event.sourceSet.containsKey(msg.id) == false){
                          event.sourceSet.put(msg.id, msg);
                        }

                        evt.addNext(msg);
                        logger.println(
                          "action(" + nextToProcess.id + ")->action(" +
                          evt.id + ")"
                        );
                        nextToProcess.addNext(evt);

                        if(evt.sourceSet.containsKey(nextToProcess.id) == false){
                          evt.sourceSet.put(nextToProcess.id, nextToProcess);
                        }
                      }else{
                        Event event = getWaitEvent(
                          postfix + targetPA.toString() +
                          Integer.toString(index + 1));
                        event.period_seconds = targetPA.getPeriodSeconds();
                        event.period_nanos = targetPA.getPeriodNanos();
                        logger.println(
                          "action(" + nextToProcess.id + ")->action(" +
                          event.id + ")"
                        );
                        nextToProcess.addNext(event);

                        if(event.sourceSet.containsKey(nextToProcess.id) == false){
                          event.sourceSet.put(nextToProcess.id, nextToProcess);
                        }
                      }
                    }
                  }
                }
              }else if(transitions[i].event.getClass().getName()
                .equals("mellerix.Interface")){
                Enumeration enumer = currentSM.interfaceSet.elements();
                while(enumer.hasMoreElements()){
                  InterfaceWrapper iWrapper = (InterfaceWrapper)enumer.nextElement();
                  if(
                    !iWrapper.interfaze.getClass().getName().equals(
                     port.interfaze.getClass().getName())
                  ){
                    continue;
                  }
                  for(int j=0; j<iWrapper.listeners.size(); j++){
                    Object obj = iWrapper.listeners.elementAt(j);
                    if(obj.equals(previousSM)){
                      continue;
                    }
                    if(obj instanceof ProtocolAgent ||
                      obj instanceof ApplicationAgent){
                      continue;
                    }
                    Action tpa = new Action();
                    tpa.node = aWrapper.node;
                    tpa.id = postfix + obj.toString();
                    if(obj instanceof ApplicationAgent){
                      tpa.cost_seconds = ((ApplicationAgent)obj).costSeconds;
                      tpa.cost_seconds = ((ApplicationAgent)obj).costSeconds;
                      logger.println(
                        "action(" + nextToProcess.id + ")->action(" +
                        tpa.id + ")"
                      );
                      nextToProcess.addNext(tpa);
                      nextToProcess = tpa;
                    }else if(obj instanceof StateMgr){
                      // Each receiving manager gets an action carrying its cost, followed by its
                      // init wait event, keyed the same way as the init events above.
                      tpa.id = postfix+obj.toString()+port.interfaze.toString();
                      tpa.cost_seconds = ((StateMgr)obj).costSeconds;
                      tpa.cost_nanos = ((StateMgr)obj).costNanos;

                      Event event = getWaitEvent(
                        postfix + obj.toString() +
                        port.interfaze.toString() + "init");
                      event.period_seconds = port.pa.getPeriodSeconds();
                      event.period_nanos = port.pa.getPeriodNanos();

                      // Merging strategy
                      if(obj instanceof MergingStateManager){
                        boolean isAny =
                          ((MergingStateManager)obj).getTriggerAtAny();
                        event.waitForAll = !isAny;
                      }

                      logger.println(
                        "action(" + nextToProcess.id + ")->action(" +
                        event.id + ")"
                      );
                      tpa.addNext(event);

                      if(event.sourceSet.containsKey(nextToProcess.id) == false){
                        event.sourceSet.put(tpa.id, tpa);
                      }

                      logger.println(
                        "action(" + nextToProcess.id + ")->action(" +
                        tpa.id + ")"
                      );
                      nextToProcess.addNext(tpa);
                      nextToProcess = tpa;
                    }
                  }
                }
              }
            }
            index++;
          }
        }

        // Remembered so the broadcast above skips the manager the chain just came from.
        previousSM = currentSM;
	if(currentSM.upStack != null &&
	   currentSM.upStack instanceof StateMgr){
	  currentSM = (StateMgr)currentSM.upStack;
	}
	else{
	  currentSM = null;
	}
      }
      logger.println(
        "action(" + nextToProcess.id + ")->action(" +
        currentEvent.id + ")"
      );
      // The input chain ends at the agent's event, which the chain end is recorded as feeding.
      nextToProcess.addNext(currentEvent);
      if(currentEvent.sourceSet.containsKey(nextToProcess.id) == false){
        currentEvent.sourceSet.put(nextToProcess.id, nextToProcess);
      }
    }

    // Without a matching transition, the agent has no output side for this arrival.
    Action transition = getTransitionAction(aa, port, postfix);
    if(transition == null){
      logger.println(
	"Inconsistent call for aa(" + aa.getClass().getName() +
	"), inputPort(" + port.interfaze + "), pathPrefix("
	+ postfix +  "))");
      return;
    }

    // AA Mutex
    if(aaMutex != null){
      // One LogicalResource per mutex, shared by every transition action that passes through it.
      LogicalResource rsrc = (LogicalResource)logicalResources.get(aaMutex);
      if(rsrc == null){
	rsrc = new LogicalResource();
	rsrc.sm = aaMutex;
	rsrc.node = port.node;
	logicalResources.put(aaMutex, rsrc);
      }
      transition.logicalResources.add(rsrc);
      logger.println(
	"Added mutex(" + aaMutex +
	") to logical resources"
      );
    }

    Action t = transition;
    t.node = aWrapper.node;

    logger.println(
      "action(" + currentEvent.id + ")->action(" +
      transition.id + ")"
    );
    // The agent's event feeds its transition action, which starts the output side.
    currentEvent.addNext(transition);
    LinkedElement nextToProcess = transition;

    // Preceeding trigger
    if(((ApplicationAgentBase)aa).getActive() == true){
      logger.println(
	"ACTVE: aa(" + aa + "), interface(" +
	(port == null ? null : port.interfaze) + ")"
      );
      Action triggerAction = getAAPreEventAction(aa, aWrapper.node, postfix);
      triggerAction.addNext(currentEvent);

      if(currentEvent.sourceSet.containsKey(triggerAction.id) == false){
	currentEvent.sourceSet.put(triggerAction.id, triggerAction);
      }

      logger.println(
        "triggerAction(" + triggerAction.id + ")->initEvent(" +
	currentEvent.id + ")"
      );
      // AA period count only if there is a port
      if(port != null){
	long curPeriod =
	  (aa.periodSeconds*1000000000L +
	   aa.periodNanos);
	long portPeriod =
	  (port.pa.getPeriodSeconds()*1000000000L +
	   port.pa.getPeriodNanos());
	if(curPeriod > portPeriod){
	  portPeriod = curPeriod;
	}
	currentEvent.period_seconds = portPeriod/1000000000L;
	currentEvent.period_nanos = portPeriod%1000000000L;
      }

    }else{
      if(port != null){
	logger.println(
	  "PASSIVE: aa(" + aa + ") interface(" +
	  port.interfaze + ")"
	);
      }
    }

    // Only ports whose interface writes are followed further; touched counts them.
    Vector outputPorts = getOutputPorts(aa, port);
    int touched = 0;
    if(outputPorts != null){
      for(int portIdx=0; portIdx<outputPorts.size(); portIdx++){
        PortWrapper outPort =
          (PortWrapper)outputPorts.elementAt(portIdx);
	logger.println(
	  "port interface(" + outPort.interfaze + ").getWrite(" +
	  outPort.interfaze.getWrite() + ")")
	  ;
        if(outPort.interfaze.getWrite()){
	  touched++;
	  logger.println(
	    "Looking at port interfaze(" + outPort.interfaze +
	    "), aa(" + aa + ")"
	  );

            // Reverse the state manager stack of the output port
            Stack smStack = new Stack();
	    for(Object stackSM = outPort.sm;
	        stackSM != null && !(stackSM instanceof ApplicationAgent);
	        stackSM = ((StateMgr)stackSM).upStack){
	      logger.println(
		"Adding(" + stackSM + ") to the reversing stack"
	      );
	      smStack.push(stackSM);
	    }
	    StateMgr sm = null;
	    StateMgr prevSM = null;
	    boolean nextProcessed = true;
	    while(smStack.empty() == false){
	      prevSM = sm;
	      sm = (StateMgr)smStack.pop();
	      Event event = getWaitEvent(
	        postfix + sm.toString() +
	         outPort.interfaze.toString() + "init"
	      );
	      event.period_seconds = outPort.pa.getPeriodSeconds();
	      event.period_nanos = outPort.pa.getPeriodNanos();
	      // The first popped manager always hangs off the transition action. Later managers
	      // continue the chain, and nextToProcess is not reset between output ports.
	      if(nextProcessed == true){
		nextProcessed = false;

		// the first state manager always follows the transition action
		t.addNext(event);
		if(event.sourceSet.containsKey(t.id) == false){
		  event.sourceSet.put(t.id, t);
		}

		logger.println(
		  "action(" + t.id + ")->action(" +
		  event.id + ")"
		);
	      }
	      else{
		logger.println(
		  "OUTPUT SM STACK 1: Edge\n\t" +
		  nextToProcess.id + "->\n\t" + event.id
		);
		nextToProcess.addNext(event);
		if(event.sourceSet.containsKey(nextToProcess.id) == false){
		  event.sourceSet.put(nextToProcess.id, nextToProcess);
		}
		logger.println(
		  "action(" + nextToProcess.id + ")->action(" +
		  event.id + ")"
		);
	      }

	      nextToProcess = event;

	      // Merging strategy state manager brings consequence
	      // of a diverging branch
	      if(sm instanceof MergingStateManager){
		boolean isAny =
		  ((MergingStateManager)sm).getTriggerAtAny();
		event.waitForAll = !isAny;
	      }

	      Transition[] transitions = ((FSM)sm.fsm).transitions;
	      if(((FSM)sm.fsm).initialState >= 0){
		if(((FSM)sm.fsm).finalState >= 0){
		  logger.println(
		    "*** AppAg(" + aa + ") PROCESSING OUTPUT SM(" + sm + ") " +
		    "FSM size(" + (((FSM)sm.fsm).finalState + 1 - ((FSM)sm.fsm).initialState) + ") ***"
		  );
		  // Action ids here count from zero per state manager; for example, initialState 3 gives
		  // :0, :1 and so on.
		  int prevActId = 0;
		  for(int i=((FSM)sm.fsm).initialState;
		      i<((FSM)sm.fsm).finalState +1; i++){

		    logger.println(
		      "Processing (" + i + ") id(" + sm.toString() + ":" +
		      Integer.toString(i) + ") event(" + transitions[i].event + ")"
		    );

		    Action nextVal = new Action();
		    nextVal.node = aWrapper.node;
		    nextVal.id =
		      postfix + sm.toString()
		      + outPort.interfaze.toString() + ":" +
		      Integer.toString(prevActId);
		    nextVal.cost_seconds = transitions[i].costSeconds;
		    nextVal.cost_nanos = transitions[i].costNanos;

		    // Set only when an external trigger wait was built. A later sync send for the same
		    // transition adds its control action only in that case.
		    Action triggerPAAction_virtual = null;

                    if(transitions[i].trigger != null){

                      if(!transitions[i].triggerInternal){
			InterfaceWrapper iWrapper =
			  (InterfaceWrapper)sm.interfaceSet.get(
			    "mellerix.SMSyncInterface"
			  );
                        // InterfaceWrapper can only be null in case there
                        // was communication through another Interface,
                        // as the application Interface was NOT
                        // connected directly
                        if(iWrapper != null){
		        // Determine the generating PA and gen Call
		        ProtocolAgent triggerPA = null;
		        for(int j=0; j<iWrapper.listeners.size(); j++){
			  if(iWrapper.listeners.elementAt(j)
			    instanceof ProtocolAgent){
			    triggerPA = (ProtocolAgent)iWrapper.listeners.elementAt(j);
			    break;
			  }
			}
			// Same wait-event key form as the input side, numbered by prevActId instead of the
			// input side's index.
			Event waitEvent = getWaitEvent(
			  postfix + triggerPA.toString() +
			   Integer.toString(prevActId)
                        );
			waitEvent.period_seconds = outPort.pa.getPeriodSeconds();
			waitEvent.period_nanos = outPort.pa.getPeriodNanos();

                        triggerPAAction_virtual = new Action();
			triggerPAAction_virtual.node = aWrapper.node;
			triggerPAAction_virtual.id =
			  postfix + "ctlpa:" + triggerPA.toString() +
			  Integer.toString(prevActId);
			triggerPAAction_virtual.cost_seconds = triggerPA.costSeconds;
			triggerPAAction_virtual.cost_nanos = triggerPA.costNanos;

			nextToProcess.addNext(waitEvent);
			if(waitEvent.sourceSet.containsKey(nextToProcess.id) == false){
			  waitEvent.sourceSet.put(nextToProcess.id, nextToProcess);
			}
			waitEvent.addNext(triggerPAAction_virtual);
			triggerPAAction_virtual.addNext(nextVal);
			nextToProcess = nextVal;
			}else{
			logger.println(
			  "action(" + nextToProcess.id + ")->action(" +
			  nextVal.id + ")"
			  );
			nextToProcess.addNext(nextVal);
			nextToProcess = nextVal;
			}
                    }else{
                      logger.println(
                        "action(" + nextToProcess.id + ")->action(" +
                        nextVal.id + ")"
                        );
		      logger.println(
                        "OUTPUT SM STACK 2 EDGE\n\t" +
                        nextToProcess.id + "->\n\t" + nextVal.id);
                      nextToProcess.addNext(nextVal);
                      nextToProcess = nextVal;
                      }
                    }else{
                    logger.println(
                        "action(" + nextToProcess.id + ")->action(" +
                        nextVal.id + ")"
                        );
                    nextToProcess.addNext(nextVal);
                    nextToProcess = nextVal;
                  }

	          // Here is where the events are sent to
		  // other StateMgrs with same interfaces
		  if(transitions[i].event != null){
                    if(transitions[i].event instanceof SMSyncInterface){
		      InterfaceWrapper iWrapper =
	                (InterfaceWrapper)sm.interfaceSet.get(
		          transitions[i].event.getClass().getName()
			);
	                if(iWrapper != null){

		          // Determine the generating PA and gen Call
		          logger.println(
		            "Processing listener.size(" + iWrapper.listeners.size()  + ")"
		          );
		          ProtocolAgent batonPA = null;
		          for(int j=0; j<iWrapper.listeners.size(); j++){
                            if(iWrapper.listeners.elementAt(j)
                              instanceof ProtocolAgent){
                              batonPA =
				(ProtocolAgent)iWrapper.listeners.elementAt(j);
                                 break;
                            }
                          }
                          // The guard on batonPA lets a sync event with no protocol agent listener
                          // add nothing.
                          for(int j=0; batonPA!=null &&
			    j<batonPA.propagationListeners.size(); j++){
                            ProtocolAgent targetPA =
			      (ProtocolAgent)batonPA.propagationListeners.elementAt(j);
                            if(targetPA.equals(batonPA)==false){
				PortWrapper targetPort =
					(PortWrapper)portsPerPA.get(targetPA);
				if(triggerPAAction_virtual != null){
				  Action tpa = new Action();
				  tpa.node = aWrapper.node;
				  tpa.id = postfix + "ctlpa:" + batonPA.toString() +
			              Integer.toString(prevActId);
				  tpa.cost_seconds = batonPA.costSeconds;
				  tpa.cost_nanos = batonPA.costNanos;
				  nextToProcess.addNext(tpa);
				  nextToProcess = tpa;
				  triggerPAAction_virtual = tpa;
				}
				// A remote send adds an event and a message. The message feeds the target's wait
				// event for the next number, while the chain end stays where it was.
				if(batonPA.remote == true){
				  Event evt = new Event();
				  evt.period_seconds = outPort.aa.getPeriodSeconds();
				  evt.period_nanos = outPort.aa.getPeriodNanos();
				  evt.id = postfix + "mvt:" + batonPA.toString() +
				    Integer.toString(prevActId);
				  Message msg = new Message();
				  msg.id = postfix + "ctlmsg:" + batonPA.toString() +
				    Integer.toString(prevActId);
				  msg.size = batonPA.getInterface().getMessageSize();
				  Event waitEvent = getWaitEvent(
				    postfix + targetPA.toString() +
				    Integer.toString(prevActId + 1));
				  waitEvent.period_seconds = targetPA.getPeriodSeconds();
				  waitEvent.period_nanos = targetPA.getPeriodNanos();
				  msg.addNext(waitEvent);
				  if(waitEvent.sourceSet.containsKey(msg.id) == false){
                                    waitEvent.sourceSet.put(msg.id, msg);
                                  }
				  evt.addNext(msg);
				  nextToProcess.addNext(evt);
					if(evt.sourceSet.containsKey(nextToProcess.id) == false){
					evt.sourceSet.put(nextToProcess.id, nextToProcess);
				  }
				}else{
					Event waitEvent = getWaitEvent(
								postfix + targetPA.toString() +
								Integer.toString(prevActId + 1));
					waitEvent.period_seconds = targetPA.getPeriodSeconds();
					waitEvent.period_nanos = targetPA.getPeriodNanos();
					nextToProcess.addNext(waitEvent);
					if(waitEvent.sourceSet.containsKey(nextToProcess.id) == false){
						waitEvent.sourceSet.put(nextToProcess.id, nextToProcess);
					}
				}
                            }
                          }
                        }
		    }else if(transitions[i].event.getClass().getName()
		      .equals("mellerix.Interface")){
		      Enumeration enumer = sm.interfaceSet.elements();
		      while(enumer.hasMoreElements()){
			InterfaceWrapper iWrapper = (InterfaceWrapper)enumer.nextElement();
			if(
			  iWrapper.interfaze.getClass().getName().equals(
			    outPort.interfaze.getClass().getName())
			){
			      logger.println(
				"Processing event(" +
				transitions[i].event +
				") sm listeners size(" + iWrapper.listeners.size()  + ")"
			      );
			      for(int j=0; j<iWrapper.listeners.size(); j++){
				Object obj = iWrapper.listeners.elementAt(j);
				logger.println("listener(" + obj + ")");
				if(obj.equals(prevSM)){
				  continue;
				}
				// Only state manager listeners receive the broadcast, each as an action followed
				// by its init wait event.
				if(obj instanceof StateMgr){
				  Action tpa = new Action();
				  tpa.node = aWrapper.node;
				  tpa.id = postfix + iWrapper.interfaze.getClass().getName() +
					    ":" + obj.toString();
				  tpa.cost_seconds = ((StateMgr)obj).costSeconds;
				  tpa.cost_nanos = ((StateMgr)obj).costNanos;

				  Event waitEvent = getWaitEvent(
					postfix + obj.toString()
					+ outPort.interfaze.toString() + "init"
					);
				  waitEvent.period_seconds = outPort.pa.getPeriodSeconds();
				  waitEvent.period_nanos = outPort.pa.getPeriodNanos();

				  // Merging strategy
				  if(obj instanceof MergingStateManager){
				    boolean isAny =
				    ((MergingStateManager)obj).getTriggerAtAny();
				    waitEvent.waitForAll = !isAny;
				  }


				  logger.println(
					"action(" + nextToProcess.id + ")->action(" +
					waitEvent.id + ")"
				  );

				  logger.println(
					"OUTPUT SM STACK 3 EDGE: \n" +
					"\t" + nextToProcess.id +
					"->\n\t" + waitEvent.id);

					nextToProcess.addNext(tpa);
					tpa.addNext(waitEvent);
					nextToProcess = tpa;
				      }
				  }
			      }
			}
		      }
		    }
		    prevActId++;
		  }
		}
	      }
            }

              // The output protocol agent is linked onward only if its own interface writes.
              ProtocolAgent empRep = outPort.pa;
              if(empRep.getInterface().getWrite()){
              logger.println(
                "Cheking PA interface("+
                empRep.getInterface() + ")"
              );
              // An RPC return path, when found, replaces the fan-out below with a single edge to
              // the caller's return-value protocol agent, numbered 0.
              ProtocolAgent paChecking =
                getRetValReceiverPA( port, precedingPA );
              if(paChecking != null){
                ProtocolAgent listener = paChecking;
                logger.println(
                  "listener(" + listener + ")");
                PortWrapper listenerWrapper =
                 (PortWrapper) portsPerPA.get(listener);

                Action tpa = new Action();
                tpa.node = aWrapper.node;
                tpa.id = postfix + "pa:" +
                    empRep.toString() + Integer.toString(0);
                tpa.cost_seconds = empRep.costSeconds;
                tpa.cost_nanos = empRep.costNanos;
                logger.println(
                    "action(" + nextToProcess.id + ")->action(" +
                    tpa.id + ")");
                nextToProcess.addNext(tpa);
                nextToProcess = tpa;

                Action triggerPAAction_virtual = tpa;

                Event event;
                // Remote links add a sending event and a message before the receiver's event;
                // local links go straight to the receiver's event. Both share getEvent's cache.
                if(empRep.remote == true){
                  Event evt = new Event();
                  evt.period_seconds = empRep.getPeriodSeconds();
                  evt.period_nanos = empRep.getPeriodNanos();
                  evt.id = postfix + "evt" + empRep.toString();
                  Message msg = new Message();
                  msg.id = postfix + "msg" + empRep.getInterface().toString()
                    + Integer.toString(0);
                  msg.size = empRep.getInterface().getMessageSize();
                  event = getEvent(empRep, listener,
				empRep.getInterface(), postfix);
                  event.makeLink = true;
                  msg.addNext(event);

                  if(event.sourceSet.containsKey(msg.id) == false){
                    event.sourceSet.put(msg.id, msg);
                  }

                  evt.addNext(msg);
                  logger.println(
                    "action(" + nextToProcess.id + ")->action(" +
                     evt.id + ")");
                  nextToProcess.addNext(evt);
                  if(evt.sourceSet.containsKey(nextToProcess.id) == false){
                    evt.sourceSet.put(nextToProcess.id, nextToProcess);
                  }

                }else{
                  event = getEvent(empRep, listener,
					empRep.getInterface(), postfix);
                  event.makeLink = true;
                  logger.println(
                    "action(" + nextToProcess.id + ")->action(" +
                     event.id + ")");
                  nextToProcess.addNext(event);
                  if(event.sourceSet.containsKey(nextToProcess.id) == false){
                    event.sourceSet.put(nextToProcess.id, nextToProcess);
                  }

                }

                // Recurses into the receiving agent with the new event and the protocol agent
                // action as the way in, keeping the same prefix.
                visitAA(listenerWrapper.aa, listenerWrapper,
                  event, triggerPAAction_virtual, empRep, postfix);
                }
              else{
                // Without a return path, each propagation listener of the output protocol agent is
                // visited in turn, each with its own numbered action.
                for(int k=0; k<empRep.propagationListeners.size(); k++){
                  ProtocolAgent listener =
                   (ProtocolAgent)empRep.propagationListeners.elementAt(k);
                  logger.println(
                   "listener(" + listener + ")");
                  PortWrapper listenerWrapper =
                    (PortWrapper) portsPerPA.get(listener);
                  String rpcPrefix = postfix;
                  // When the output stack holds a CallerSM, the prefix is extended with this
                  // protocol agent. The call chain then gets fresh ids and visited keys, so ports
                  // already entered earlier are entered again.
                  if ( hasStateManagerClass
                          (
                            outPort,
                            (callerSMClass==null) ?
                                (callerSMClass = classForName
                                    ("mellerix.CallerSM")) :
                                callerSMClass ) )
                    {
                    // Triple id per RPC Call/Reply call chain
                    rpcPrefix += empRep.toString();
		  }
                  Action tpa = new Action();
                  tpa.node = aWrapper.node;
                  tpa.id = postfix + "pa:" +
                    empRep.toString() + Integer.toString(k);
                  tpa.cost_seconds = empRep.costSeconds;
                  tpa.cost_nanos = empRep.costNanos;
                  logger.println(
                    "action(" + nextToProcess.id + ")->action(" +
                    tpa.id + ")");
                  nextToProcess.addNext(tpa);
                  nextToProcess = tpa;


                 Action triggerPAAction_virtual = tpa;

                 Event event;
                 if(empRep.remote == true){
                    Event evt = new Event();
                    evt.period_seconds = empRep.getPeriodSeconds();
                    evt.period_nanos = empRep.getPeriodNanos();
                    evt.id = postfix + "evt" + empRep.toString();
                    Message msg = new Message();
                    msg.id = postfix + "msg" + empRep.getInterface().toString()
                    + Integer.toString(k);
                    msg.size = empRep.getInterface().getMessageSize();
                    event = getEvent(empRep, listener,
                      empRep.getInterface(), postfix);
                    event.makeLink = true;
                    msg.addNext(event);

                     if(event.sourceSet.containsKey(msg.id) == false){
                       event.sourceSet.put(msg.id, msg);
                     }
                     evt.addNext(msg);
                     logger.println(
                       "action(" + nextToProcess.id + ")->action(" +
                       evt.id + ")");
                     nextToProcess.addNext(evt);
                     if(evt.sourceSet.containsKey(nextToProcess.id) == false){
                       evt.sourceSet.put(nextToProcess.id, nextToProcess);
                     }
                   }else{
                     event = getEvent(empRep, listener,
                       empRep.getInterface(), rpcPrefix);
                     event.makeLink = true;
                     logger.println(
                       "action(" + nextToProcess.id + ")->action(" +
                       event.id + ")");
                     nextToProcess.addNext(event);

                     if(event.sourceSet.containsKey(nextToProcess.id) == false){
                       event.sourceSet.put(nextToProcess.id, nextToProcess);
                     }

                   }
                   // Each listener is visited with the prefix chosen above.
                   visitAA(listenerWrapper.aa, listenerWrapper,
                               event, triggerPAAction_virtual, empRep, rpcPrefix);
                  } // End of for
                } // End of else
              } // End of if empRep.getInterface().getWrite()
            }
        }
      }
  }

  public void parseRoots(){
    // Adds to rootAAs every agent with at least one active port; agents without ports are only
    // logged.
    for(int i=0; i<aas.size(); i++){
      ApplicationAgent aa =
        (ApplicationAgent) aas.elementAt(i);
      Vector ports =
         (Vector) portsPerAA.get(aa);
      if(ports != null){
        boolean root = true;
        for(int j=0; j<ports.size(); j++){
          PortWrapper port = (PortWrapper)ports.elementAt(j);
          if(((ProtocolAgentBase)port.pa).getActive() == true){
            root = false;
            break;
          }
        }
        if(root == false){
          rootAAs.add(aa);
        }
      }else{
        logger.println(
          "Error application agent("+ aa +
          ") without ports"
        );
      }
    }
  }

  // Node and network currently being processed
  Object currentNode;
  Object currentNetwork;

  /**
   * Recurses through systems, nodes and mellerix; each leaf component becomes a PortWrapper tied
   * to the node seen most recently. Components without a protocol agent are dropped.
   */
  public void processComponent(Object obj, String postFix){
    if(obj==null){
      return;
    }
    // obj==CouplerSystem
    else if (obj instanceof CouplerSystem){
      // Systems and couplers are plain containers; their children are processed with a null
      // prefix.
      for(Iterator i=((BeanContext)obj).iterator();
	  i.hasNext(); )
	processComponent(i.next(), null);
    }

    // obj==Node
    else if (obj instanceof CouplerNode){
      // Children inherit this node through currentNode. The field is not restored afterwards, so
      // later siblings outside the node keep it.
      nodes.add(obj);
      currentNode = obj;
      for(Iterator i=((BeanContext)obj).iterator();
	  i.hasNext(); )
	processComponent(i.next(), null);
    }

    // obj==Coupler
    else if (obj instanceof Coupler){
      for(Iterator i=((BeanContext)obj).iterator();
	  i.hasNext(); )
	processComponent(i.next(), null);
    }

    // Leaf node
    else if (obj instanceof CouplerComponent){
      PortWrapper pWrapper = new PortWrapper();
      pWrapper.node = currentNode;
      pWrapper.interfaze =
        ((CouplerComponent)obj).getInterface();
      pWrapper.pa =
        ((CouplerComponent)obj).protocolAgent;
      pWrapper.sm =
        ((CouplerComponent)obj).stateMgr;
      pWrapper.aa =
        ((CouplerComponent)obj).applicationAgent;
      pWrapper.port = (CouplerComponent)obj;

      // The port and agent tables are filled only for components that have a protocol agent.
      if(pWrapper.pa != null){
        portsPerPA.put(pWrapper.pa, pWrapper);
        Vector ports = null;
        if((ports=(Vector)portsPerAA.get(pWrapper.aa)) == null){
          ports = new Vector();
          portsPerAA.put(pWrapper.aa, ports);
        }
        // Ports keep discovery order with no duplicates.
        if(ports.contains(pWrapper)==false){
          ports.add(pWrapper);
        }

        // The first node an agent is seen on becomes its deployment node.
        if(aas.contains(pWrapper.aa) == false){
          AppAgentWrapper aaWrapper = new AppAgentWrapper();
          aaWrapper.node = currentNode;
          aaWrapper.aa = pWrapper.aa;
          deploymentMap.put(
            pWrapper.aa, aaWrapper
          );
          aas.add(pWrapper.aa);
        }
      }
    }

    // Network
    else if(obj instanceof Network){
      // Networks are only remembered; no resource is printed for them.
      currentNetwork = obj;
    }
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked error, so the caller inside
   * visitAA needs no throws clause.
   */
  static Class classForName( String clName )
        {
                try {
                        return (Class.forName(clName));
                }
                catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                }
        }
}
