/*
 * Holds an application agent's finite state machine as an editable Swing table model with one
 * transition per row, its six columns (trigger class, sender name, output event class, receiver
 * name, cost seconds, cost nanos) read by getValueAt and written by setValueAt. forceValueAt and
 * setTransitionAt also report the row change and then call recalculatePortSequences, which matches
 * Interface classes between transitions and the agent's ports. Each writing port's protocol agent
 * gets one more than the highest sequence number among the matching reading ports. Cost edits made
 * through setValueAt are also sent as a WCET line to the RoseProxy when it is connected. main and
 * run show the static instance in a window with Add and Delete buttons.
 */
package mellerix;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import timeweaver.RoseProxy;
import timeweaver.TimeWeaver;

/** This class is used to represent the finite state machine in the application agent.
 */
public class AppAgentFSM extends FSM implements ListSelectionListener
{
	/** The initial FSM state.
	 */
	int initialState;

	/** The final FSM state.
	 */
	int finalState;

	/** The current FSM state.
	 */
	int currentState;

	/** Represents a set of transitions.
	 */
	public Vector transitions = new Vector();

	/** Used to hold the ApplicationAgent that uses this FSM.
	 */
	ApplicationAgent appAgent = null;

	/** The names of the columns in the FSM.
	 */
	String[] names = {
		"In Msg",
		"Msg Sender",
		"Out Msg",
		"Msg Receiver",
		"Cost Seconds",
		"Cost Nanos"
	};

	/** The classes of the columns in the FSM.
	 */
	Class[] classes = {
		String.class,
		String.class,
		String.class,
		String.class,
		Long.class,
		Long.class
	};

	/** The first row index reported by the last selection event.
	 */
	int selectedRow = 0;

	/**
	 * The instance that main creates and run shows; run uses it as the table model, not this, so
	 * it must be set before run is called.
	 */
	static AppAgentFSM fsm;

	/** Set this to be the application agent.
	 *  @param appAgent The application agent that is used with this FSM.
	 */
	public void setApplicationAgent(ApplicationAgent appAgent)
	{
		this.appAgent = appAgent;
	}

	/** Returns the application agent associated with this FSM.
	 *  @return The application agent associated with this FSM.
	 */
	public ApplicationAgent getApplicationAgent()
	{
		return appAgent;
	}

	/** Sets transition n, padding the table with empty transitions when n lies past its end.
	 */
	public void setTransitionAt(int n, Transition t)
	{
		int oldTransitionsSize;
		// Writing past the end grows the table. With 3 rows and n = 5, the loop adds 2 empty pads
		// at rows 3 and 4, then t lands at row 5, and rows 3 to 5 are reported as inserted.
		if (n >= transitions.size())
		{
			oldTransitionsSize = transitions.size();
			for (int i = 0; i < (n - oldTransitionsSize + 1) - 1; i++)
			{
				Transition pad = new Transition();
				pad.trigger = new Interface();
				pad.event = new Interface();
				transitions.add(pad);
			}
			transitions.add(t);
			fireTableRowsInserted(oldTransitionsSize, n);
			// Only transitions whose trigger has t's trigger class, or has no trigger, are
			// recomputed. t.trigger must not be null here, or getClass in the filtered method
			// fails.
			recalculatePortSequences(t.trigger);
		}
		else
		{
			transitions.set(n, t);
			fireTableRowsUpdated(n, n);
			recalculatePortSequences(t.trigger);
		}
	}

	/** Gives every writing port one more than the highest sequence number
	 *  of the reading ports whose interface matches the transition trigger.
	 */
	public void recalculatePortSequences()
	{
		// Without an owning agent there are no ports to renumber, so this returns at once.
		if (appAgent == null) return;
		Vector ports = ((ApplicationAgentBase)appAgent).getPorts();
		int i, j;
		int ts = transitions.size();
		int ps = ports.size();
		Interface lastTrigger = null;
		for (i = 0; i < ts; i++)
		{
			Transition transition = (Transition)transitions.get(i);
			if (transition.trigger != null)
			{
				lastTrigger = transition.trigger;
			}
			ArrayList triggerTargetPorts = new ArrayList();
			int highestReadSequence = -1;
			Port sourcePort = null;
			Port targetPort = null;
			// Collects the writing ports whose interface class equals this transition's output
			// event class; these are the ports to renumber.
			for (j = 0; j < ps; j++)
			{
				Port p = (Port)ports.get(j);
				if ((p.getWrite() == true) && (p.getInterface().getClass().equals(transition.event.getClass())))
				{
					triggerTargetPorts.add(p);
				}
			}

			int tps = triggerTargetPorts.size();
			for (j = 0; j < tps; j++)
			{
				targetPort = (Port)triggerTargetPorts.get(j);
				// Starts at -1 for each target port, so a port with no matching reader gets 0 (-1
				// + 1). Readers numbered 2 and 4 give it 5.
				highestReadSequence = -1;
				for (int g = 0; g < ts; g++)
				{
					Transition t2 = (Transition)transitions.get(g);
					// A transition with no trigger inherits the last non-null trigger seen above
					// it; while none has been seen, no reading port can match.
					if (t2.trigger != null) lastTrigger = t2.trigger;
					// Scans every transition whose event class is the target port's interface.
					// Each one adds the reading ports whose interface class equals the trigger in
					// force at that row, and the highest of their sequence numbers is kept.
					if ((lastTrigger != null) && t2.event.getClass().equals(targetPort.getInterface().getClass()))
					{
						for (int h = 0; h < ps; h++)
						{
							sourcePort = (Port)ports.get(h);

							if (	(sourcePort.getRead() == true) &&
									(sourcePort.getInterface().getClass().equals(lastTrigger.getClass())))
							{
								// Only a strictly higher number replaces the current maximum, so
								// several readers with equal numbers count once.
								if (highestReadSequence < sourcePort.getSequenceNumber())
								{
									highestReadSequence = sourcePort.getSequenceNumber();
								}
							}
						}
					}
				}
				((ProtocolAgentBase)targetPort.getProtocolAgent()).setSequenceNumber(highestReadSequence+1);
			}
		}
	}

	/** Same as recalculatePortSequences(), limited to transitions whose trigger
	 *  is missing or has the class of inter (all transitions when inter is null).
	 */
	public void recalculatePortSequences(Interface inter)
	{
		if (appAgent == null) return;
		Vector ports = ((ApplicationAgentBase)appAgent).getPorts();
		int i, j;
		int ts = transitions.size();
		int ps = ports.size();
		Interface lastTrigger = null;
		for (i = 0; i < ts; i++)
		{
			Transition transition = (Transition)transitions.get(i);

			// A null inter selects every transition. A transition with no trigger is always
			// processed, because it falls under the trigger of an earlier row.
			if ((inter == null) || (transition.trigger == null) || (transition.trigger.getClass().equals(inter.getClass())))
			{
				if (transition.trigger != null)
				{
					lastTrigger = transition.trigger;
				}
				ArrayList triggerTargetPorts = new ArrayList();
				int highestReadSequence = -1;
				Port sourcePort = null;
				Port targetPort = null;
				for (j = 0; j < ps; j++)
				{
					Port p = (Port)ports.get(j);
					if ((p.getWrite() == true) && (p.getInterface().getClass().equals(transition.event.getClass())))
					{
						triggerTargetPorts.add(p);
					}
				}

				int tps = triggerTargetPorts.size();
				for (j = 0; j < tps; j++)
				{
					targetPort = (Port)triggerTargetPorts.get(j);
					highestReadSequence = -1;
					for (int g = 0; g < ts; g++)
					{
						Transition t2 = (Transition)transitions.get(g);
						if (t2.trigger != null) lastTrigger = t2.trigger;
						if ((lastTrigger != null) && t2.event.getClass().equals(targetPort.getInterface().getClass()))
						{
							for (int h = 0; h < ps; h++)
							{
								sourcePort = (Port)ports.get(h);

								if (	(sourcePort.getRead() == true) &&
										(sourcePort.getInterface().getClass().equals(lastTrigger.getClass())))
								{
									if (highestReadSequence < sourcePort.getSequenceNumber())
									{
										highestReadSequence = sourcePort.getSequenceNumber();
									}
								}
							}
						}
					}
					// Ports without a protocol agent are skipped here. The unfiltered method above
					// casts the protocol agent without this check.
					if (targetPort.getProtocolAgent() != null) ((ProtocolAgentBase)targetPort.getProtocolAgent()).setSequenceNumber(highestReadSequence+1);
				}
			}
		}
	}

	/** Switches highlighting of the protocol agents on the writing ports of matching transitions.
	 */
	public void highlightThread(Interface inter, boolean onOff)
	{
		// Nothing can be highlighted without the owning agent, so this prints a notice and
		// returns.
		if (appAgent == null)
		{
			System.out.println("AppAgent == null");
			return;
		}
		Vector ports = ((ApplicationAgentBase)appAgent).getPorts();
		int i, j;
		int ts = transitions.size();
		int ps = ports.size();
		Interface lastTrigger = null;
		for (i = 0; i < ts; i++)
		{
			Transition transition = (Transition)transitions.get(i);

			// Uses the same selection as recalculatePortSequences(Interface): all rows when inter
			// is null, and rows with no trigger or a trigger of inter's class otherwise.
			if ((inter == null) || (transition.trigger == null) || (transition.trigger.getClass().equals(inter.getClass())))
			{
				if (transition.trigger != null)
				{
					lastTrigger = transition.trigger;
				}
				ArrayList triggerTargetPorts = new ArrayList();
				Port targetPort = null;
				for (j = 0; j < ps; j++)
				{
					Port p = (Port)ports.get(j);
					if ((p.getWrite() == true) && (p.getInterface().getClass().equals(transition.event.getClass())))
					{
						triggerTargetPorts.add(p);
					}
				}

				int tps = triggerTargetPorts.size();
				for (j = 0; j < tps; j++)
				{
					// Every writing port whose interface class matches the transition's event gets
					// its protocol agent switched on or off.
					targetPort = (Port)triggerTargetPorts.get(j);
					((ProtocolAgentBase)targetPort.getProtocolAgent()).highlightThread(onOff);
				}
			}
		}
	}

	/**
	 * Builds the rows first and then links the agent. No sequence numbers are recomputed at this
	 * point.
	 */
	public AppAgentFSM(int initialCount, ApplicationAgent appAgent)
	{
		this(initialCount);
		setApplicationAgent(appAgent);
	}


	/**
	 * Creates initialCount rows numbered 0 upward as states. Each row has empty Interface objects
	 * as trigger and event, so the class-name columns show the Interface class rather than a
	 * blank.
	 */
	public AppAgentFSM(int initialCount)
	{
		for (int i = 0; i < initialCount; i++)
		{
			Transition t = new Transition();
			t.state = i;
			t.trigger = new Interface();
			t.event = new Interface();
			t.triggerInternal = false;
			t.triggerGroupMsg = false;
			transitions.add(t);
		}
	}

	public int getColumnCount()
	{
		return names.length;
	}

	public int getRowCount()
	{
		return transitions.size();
	}

	public Object getValueAt(int row, int column)
	{
		Transition transition = null;
		// A row one past the end (size + 1) appends a fresh transition and reads from it. Rows
		// further out return null.
		if (row > transitions.size())
		{
			if (row == transitions.size()+1)
			{
				transition = new Transition();
				transition.state = row;
				transition.trigger = new Interface();
				transition.event = new Interface();
				transition.triggerInternal = false;
				transition.triggerGroupMsg = false;
				transitions.add(transition);
			}
			else
			{
				return null;
			}
		}
		else
		{
			transition = (Transition)transitions.elementAt(row);
		}
		switch (column)
		{
			// Columns 0 and 2 show the fully qualified class name of the trigger or event object,
			// and an empty string when it is null. Columns 4 and 5 box the cost parts as Long to
			// match the classes array.
			case 0:
				if (transition.trigger == null)
				{
					return new String("");
				}
				else
				{
					return transition.trigger.getClass().getName();
				}
			case 1:
				return transition.triggerInstanceName;
			case 2:
				if (transition.event == null)
				{
					return new String("");
				}
				else
				{
					return transition.event.getClass().getName();
				}
			case 3:
				return transition.eventInstanceName;
			case 4:
				return new Long(transition.costSeconds);
			case 5:
				return new Long(transition.costNanos);
		}
		return null;
	}

	public String getColumnName(int column)
	{
		return names[column];
	}

	/**
	 * Every cell can be edited, including the cost columns, which take Long values.
	 */
	public boolean isCellEditable(int row, int column) { return true; }

	public Class getColumnClass(int column)
	{
		return classes[column];
	}

	// table:cell
	public void setValueAt(Object value, int row, int column)
	{
		Interface trigger = null;
		Interface event = null;
		long costSeconds = 0, costNanos = 0, cost = 0;
		// The row must already exist; no padding happens here, unlike setTransitionAt. Every
		// failure inside the try is ignored, and the cell then keeps whatever was assigned before
		// the failure.
		Transition transition = (Transition)transitions.elementAt(row);
		try {
			switch (column)
			{
				case 0:
					// A blank or whitespace-only class name clears the trigger to null. Any other
					// name is loaded through CouplerLoader and instantiated with its no-argument
					// constructor.
					if (((String)value).trim().length() == 0)
					{
						trigger = null;
					}
					else
					{
						trigger = (Interface)CouplerLoader.instance().loadClass(
							(String)value).newInstance();
					}
					transition.trigger = trigger;
					break;
				case 1:
					transition.triggerInstanceName = ((String)value).trim();
					break;
				case 2:
					if (((String)value).trim().length() == 0)
					{
						event = null;
					}
					else
					{
						event = (Interface)CouplerLoader.instance().loadClass(
							(String)value).newInstance();
					}
					transition.event = event;
					break;
				case 3:
					transition.eventInstanceName = ((String)value).trim();
					break;
				case 4:
					transition.costSeconds = ((Long)value).longValue();
						RoseProxy rp = TimeWeaver.getRoseProxyIfConnected();
						// The cost is combined into nanoseconds: 2 seconds and 500 nanos give 2 *
						// 1000000000 + 500 = 2000000500.
						long wcet = (transition.costSeconds*1000000000) + transition.costNanos;
						if ((rp != null) && (rp.isConnected()))
						{
							String aa = appAgent.getClass().getName();
							String trig = transition.trigger.getClass().getName();
							// Both class names are cut to the part after the last dot, so
							// mellerix.Foo is sent as Foo, and a name without a package is sent as
							// is.
							if (aa.lastIndexOf('.') != -1)
							{
								aa = aa.substring(aa.lastIndexOf('.')+1,aa.length());
							}
							if (trig.lastIndexOf('.') != -1)
							{
								trig = trig.substring(trig.lastIndexOf('.')+1,trig.length());
							}
							// Sends one line in the form "WCET -1- <agent class> -2- <trigger
							// class> -3- <nanoseconds> $". It reads transition.trigger, so a null
							// trigger ends this case inside the try before anything is sent.
							rp.writeUTF("WCET -1- " + aa + " -2- " +
								trig +	" -3- " + Long.toString(wcet) + " $");
						}
					break;
				case 5:
					transition.costNanos = ((Long)value).longValue();
						rp = TimeWeaver.getRoseProxyIfConnected();
						// Same message as for column 4, with the new nanosecond part combined with
						// the stored seconds.
						wcet = (transition.costSeconds*1000000000) + transition.costNanos;
						if ((rp != null) && (rp.isConnected()))
						{
							String aa = appAgent.getClass().getName();
							String trig = transition.trigger.getClass().getName();
							if (aa.lastIndexOf('.') != -1)
							{
								aa = aa.substring(aa.lastIndexOf('.')+1,aa.length());
							}
							if (trig.lastIndexOf('.') != -1)
							{
								trig = trig.substring(trig.lastIndexOf('.')+1,trig.length());
							}
							rp.writeUTF("WCET -1- " + aa + " -2- " +
								trig +	" -3- " + Long.toString(wcet) + " $");
						}
					break;
			}
		} catch (Exception e) { ; }
	}

	// Sets a cell, then refreshes the row and the port sequence numbers.
	public void forceValueAt(Object value, int row, int column)
	{
		Interface trigger = null;
		Interface event = null;
		// Works like setValueAt without the WCET message, but then reports the row as updated and
		// renumbers ports for the row's trigger class. A failed class load skips both steps.
		Transition transition = (Transition)transitions.elementAt(row);
		try {
			switch (column)
			{
				case 0:
					if (((String)value).trim().length() == 0)
					{
						trigger = null;
					}
					else
					{
						trigger = (Interface)CouplerLoader.instance().loadClass(
							(String)value).newInstance();
					}
					transition.trigger = trigger;
					break;
				case 1:
					transition.triggerInstanceName = ((String)value).trim();
					break;
				case 2:
					if (((String)value).trim().length() == 0)
					{
						event = null;
					}
					else
					{
						event = (Interface)CouplerLoader.instance().loadClass(
							(String)value).newInstance();
					}
					transition.event = event;
					break;
				case 3:
					transition.eventInstanceName = ((String)value).trim();
					break;
				case 4:
					transition.costSeconds = ((Long)value).longValue();
					break;
				case 5:
					transition.costNanos = ((Long)value).longValue();
					break;
			}
			// Reporting the update before renumbering lets the table redraw even when renumbering
			// later fails inside the try.
			fireTableRowsUpdated(row,row);
			recalculatePortSequences(transition.trigger);
		} catch (Exception e) { ; }
	}

	public void forceValueAt(Object value, int row, String property)
	{
		Interface trigger = null;
		Interface event = null;
		Transition transition = (Transition)transitions.elementAt(row);
		try {
				// Takes every value as a String and chooses the field by its property name; an
				// unknown name changes nothing but still refreshes and renumbers.
				if (property.equals("trigger"))
				{
					if (((String)value).trim().length() == 0)
					{
						trigger = null;
					}
					else
					{
						trigger = (Interface)CouplerLoader.instance().loadClass(
							(String)value).newInstance();
					}
					transition.trigger = trigger;
				}
				else if (property.equals("triggerInstanceName"))
				{
					transition.triggerInstanceName = ((String)value).trim();
				}
				else if (property.equals("triggerMessageType"))
				{
					// Numeric properties go through Integer.parseInt or Long.parseLong. A
					// malformed number prints a stack trace and leaves the row unrefreshed.
					transition.triggerMessageType = Integer.parseInt((String)value);
				}
				else if (property.equals("triggerInternal"))
				{
					// Only the trimmed text "true" sets the flag; anything else, including "TRUE",
					// clears it.
					transition.triggerInternal = ((String)value).trim().equals("true");
				}
				else if (property.equals("triggerGroupMsg"))
				{
					transition.triggerGroupMsg = ((String)value).trim().equals("true");
				}
				else if (property.equals("event"))
				{
					if (((String)value).trim().length() == 0)
					{
						event = null;
					}
					else
					{
						event = (Interface)CouplerLoader.instance().loadClass(
							(String)value).newInstance();
					}
					transition.event = event;
				}
				else if (property.equals("eventInstanceName"))
				{
					transition.eventInstanceName = ((String)value).trim();
				}
				else if (property.equals("eventMessageType"))
				{
					transition.eventMessageType = Integer.parseInt((String)value);
				}
				else if (property.equals("eventMessageSize"))
				{
					transition.eventMessageSize = Integer.parseInt((String)value);
				}
				else if (property.equals("costSeconds"))
				{
					transition.costSeconds = Long.parseLong((String)value);
				}
				else if (property.equals("costNanos"))
				{
					transition.costNanos = Long.parseLong((String)value);
				}
			fireTableRowsUpdated(row,row);
			recalculatePortSequences(transition.trigger);
		} catch (Exception e) { e.printStackTrace(); }
	}

	public void add()
	{
		add(new Interface());
	}

	public void add(Interface i)
	{
		Transition transition = new Transition();
		// New rows are always given state 0 and empty instance names, and they are appended after
		// all existing rows.
		transition.state = 0;
		transition.trigger = i;
		transition.triggerInstanceName = "";
		transition.event = new Interface();
		transition.eventInstanceName = "";
		transition.triggerInternal = false;
		transition.triggerGroupMsg = false;
		transitions.add(transition);
		// The new last index is reported so an attached JTable shows the row. Port sequences are
		// not recomputed here.
		fireTableRowsInserted(transitions.size()-1, transitions.size()-1);
	}

	public void del(int row)
	{
		// Rows after the removed one move up by one index, so stored row numbers past it refer to
		// a different transition afterwards.
		transitions.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void valueChanged(ListSelectionEvent lse)
	{
		// Records only the first index of the changed range. The Delete button reads the table's
		// own selection instead of this value.
		selectedRow = lse.getFirstIndex();
	}

	/** Shows the transition table in a window with Add and Delete buttons.
	 */
	public void run()
	{
		JFrame jf = new JFrame();
		// The JTable shows the static fsm, while this object listens to its selection; the two are
		// the same only when run is called on fsm itself.
		final JTable t = new JTable(fsm);
		t.getSelectionModel().addListSelectionListener(this);

		JScrollPane jsp = new JScrollPane(t);
		JPanel panel = new JPanel();
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		panel.add(jsp);
		JButton addButton = null;
		JButton delButton = null;

		addButton = new JButton("Add");
		delButton = new JButton("Delete");
		addButton.addActionListener(
			new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					add();
				}
			});
		delButton.addActionListener(
			new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Deletes the row the JTable reports as selected at the moment of the click.
					del(t.getSelectedRow());
				}
			});
		buttonPanel.add(addButton);
		buttonPanel.add(delButton);
		panel.add(buttonPanel);
		jf.getContentPane().add(panel);
		jf.pack();
		jf.setTitle("AppAgentFSM");
		jf.setVisible(true);
	}

	public static void main(String argv[])
	{
		// Creates a CouplerLoader with no extra URLs, delegating to this class's loader, when none
		// is set, so class names typed into the table can be loaded.
		if (CouplerLoader.instance() == null)
			CouplerLoader.setInstance(new CouplerLoader(new java.net.URL[0], AppAgentFSM.class.getClassLoader()));
		// Starts with a single empty transition and no application agent, so recomputing and
		// highlighting return immediately.
		fsm = new AppAgentFSM(1);
		fsm.run();
	}
}
