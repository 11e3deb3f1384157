/*
 * Presents the transitions of a state machine as a nine-column Swing table: an incoming trigger
 * interface with its message type and internal and group flags, an outgoing event interface with
 * type and size, and a cost in seconds and nanoseconds. The rows shown are the slice of the
 * transitions array from initialState to finalState, so table row r reads transitions[r +
 * initialState]. Edits arrive through setValueAt from the table or through the two forceValueAt
 * variants. Interface columns are set by class name and instantiated through CouplerLoader.
 */
package mellerix;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A existing Interface Finite State Machine (FSM).
 */
public class FSM extends AbstractTableModel
{
	/**
	 * These are the first and last array indices shown as rows, both inclusive; no constructor
	 * shown sets them, so both start at 0.
	 */
	int initialState;
	int finalState;
	int currentState;
	/**
	 * FSM(int) fixes the length of this array, and the no-argument constructor leaves it null.
	 */
	public Transition[] transitions;  // the table
	String[] names = new String[] {
		"In Msg","Msg Type","Internal","Group Msg","Out Msg", "Msg Type", "Msg Size", "Cost Seconds", "Cost Nanos"
	};
	/**
	 * Column types match the nine names above in order. The Boolean entries make JTable draw
	 * columns 2 and 3 as check boxes, and the ternaries fill the shared static caches on first
	 * use.
	 */
	Class[] classes = new Class[] {
		(stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass,
		(integerClass == null) ? integerClass = classForName("java.lang.Integer") : integerClass,
		(booleanClass == null) ? booleanClass = classForName("java.lang.Boolean") : booleanClass,
		(booleanClass == null) ? booleanClass = classForName("java.lang.Boolean") : booleanClass,
		(stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass,
		(integerClass == null) ? integerClass = classForName("java.lang.Integer") : integerClass,
		(integerClass == null) ? integerClass = classForName("java.lang.Integer") : integerClass,
		(longClass == null) ? longClass = classForName("java.lang.Long") : longClass,
		(longClass == null) ? longClass = classForName("java.lang.Long") : longClass
	};
	
	static Class stringClass;
	static Class integerClass;
	static Class booleanClass;
	static Class longClass;

	public FSM() {
	}
	
	/**
	 * Each of the nTrans transitions gets its index as its state, fresh trigger and event
	 * interfaces, internal set true and group set false; with nTrans 0 the array is empty.
	 */
	public FSM(int nTrans) {
		transitions = new Transition[nTrans];
		for (int i=0; i<transitions.length; i++) {
			transitions[i] = new Transition();
			transitions[i].state = i;
			transitions[i].trigger = new Interface();
			transitions[i].event = new Interface();
			transitions[i].triggerInternal = true;
			transitions[i].triggerGroupMsg = false;
		}
	}
	 
	public int getColumnCount() {
		return 9;
	}
	 
	/**
	 * Example: initialState 2 and finalState 5 give 5-2+1 = 4 rows. A negative bound, or
	 * finalState below initialState, gives 0.
	 */
	public int getRowCount() {
		int rowCount = 0;
		if ( finalState<0 || initialState<0) {
			return rowCount;
		}
		if ((rowCount = finalState-initialState+1) > 0) {
			return rowCount;
		}
		return 0;
	}

	
	/**
	 * Set a transition in the fsm->transitions array.
	 */
	public void setTransitionAt(int index, Transition val) {
		// The index is used directly as the array index, with no initialState offset.
		transitions[index] = val;
		fireTableRowsUpdated(index,index);
	}
	
	public Object getValueAt(int row, int col) {
		// With the default 0..0 window and the empty array that main builds, row 0 fails this test
		// and each cell reads null.
		if (row >= transitions.length) {
			return null;
		}
		int i=row+initialState;
		if (i<0) {
			return null;
		}
		switch(col) {
			case 0:
				// Interface columns show the instance's fully qualified class name, or an empty
				// string when the interface is null.
				if (transitions[i].trigger == null) {
					return new String("");
				} else {
					return transitions[i].trigger.getClass().getName();
				}
			case 1:
				return new Integer(transitions[i].triggerMessageType);
			case 2:
				return new Boolean(transitions[i].triggerInternal);
			case 3:
				return new Boolean(transitions[i].triggerGroupMsg);
			case 4:
				if (transitions[i].event == null) {
					return new String("");
				} else {
					return transitions[i].event.getClass().getName();
				}
			case 5:
				return new Integer(transitions[i].eventMessageType);
			case 6:
				return new Integer(transitions[i].eventMessageSize);
			case 7:
				return new Long(transitions[i].costSeconds);
			case 8:
				return new Long(transitions[i].costNanos);
		}
		return null;
	}
	
	public String getColumnName(int c) {
		return names[c];
	}
	
	public boolean isCellEditable(int r, int c) {
		// Only message size and the two cost columns can be edited from the table.
		if ( c < 6) {
			return false;
		}
		return true;
	}
	
	public Class getColumnClass(int c) {
		return classes[c];
	}
	
	/**
	 * Sets one Transition field chosen by property name, and every value must be a String. An
	 * unknown name changes nothing but still fires the update.
	 */
	public void forceValueAt(Object value, int row, String property) {
		int i=row+initialState;
		if (i<0) {
			return;
		}
		Transition t = transitions[i];
		try {
			if (property.equals("trigger")) {
				// A blank or whitespace-only name clears the interface to null. Any other name is
				// loaded through CouplerLoader and instantiated with its no-argument constructor,
				// and the result must be an Interface.
				t.trigger =
					(((String)value).trim().length() == 0) ? 
						null : 
						(Interface)(CouplerLoader.instance().loadClass((String)value).newInstance());
			} else if (property.equals("triggerInstanceName")) {
				t.triggerInstanceName = ((String)value).trim();
			} else if (property.equals("triggerMessageType")) {
				// parseInt does not trim, so "5 " throws NumberFormatException. The catch prints
				// it, and no update is fired.
				t.triggerMessageType = Integer.parseInt((String)value);
			} else if (property.equals("triggerInternal")) {
				// Only the text "true" after trimming sets the flag; any other text, "TRUE"
				// included, clears it.
				t.triggerInternal = (((String)value).trim().equals("true")) ? true : false;
			} else if (property.equals("triggerGroupMsg")) {
				t.triggerGroupMsg = (((String)value).trim().equals("true")) ? true : false;
			} else if (property.equals("event")) {
				t.event =
					(((String)value).trim().length() == 0) ? 
						null : 
						(Interface)(CouplerLoader.instance().loadClass((String)value).newInstance());
			} else if (property.equals("eventInstanceName")) {
				t.eventInstanceName = ((String)value).trim();
			} else if (property.equals("eventMessageType")) {
				t.eventMessageType = Integer.parseInt((String)value);
			} else if (property.equals("eventMessageSize")) {
				t.eventMessageSize = Integer.parseInt((String)value);
			} else if (property.equals("costSeconds")) {
				t.costSeconds = Long.parseLong((String)value);
			} else if (property.equals("costNanos")) {
				t.costNanos = Long.parseLong((String)value);
			}
			fireTableRowsUpdated(row,row);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same columns as setValueAt, but the value must already have the column's type, and
	 * listeners are notified afterwards. Any failure is silently ignored.
	 */
	public void forceValueAt(Object value, int row, int c) {
		int i=row+initialState;
		if (i<0) {
			return;
		}
		try {
			switch(c) {
				case 0:
					transitions[i].trigger =
						(((String)value).trim().length() == 0) ? 
							null : 
							(Interface)(CouplerLoader.instance().loadClass((String)value).newInstance());
					break;
				case 1:
					transitions[i].triggerMessageType = (Integer)value;
					break;
				case 2:
					transitions[i].triggerInternal = ((Boolean)value).booleanValue();
					break;
				case 3:
					transitions[i].triggerGroupMsg = ((Boolean)value).booleanValue();
					break;
				case 4:
					transitions[i].event =
						(((String)value).trim().length() == 0) ? 
						null : 
						(Interface)(CouplerLoader.instance().loadClass((String)value).newInstance());
						break;
				case 5:
					transitions[i].eventMessageType = (Integer)value;
					break;
				case 6:
					transitions[i].eventMessageSize = (Integer)value;
					break;
				case 7:
					transitions[i].costSeconds = ((Long)value).longValue();
					break;
				case 8:
					transitions[i].costNanos = ((Long)value).longValue();
					break;
			}
			fireTableRowsUpdated(i,i);
		} catch (Exception e) {
		}
	 }
	

	/**
	 * JTable calls this for cell edits. It writes the field but fires no table event, and a failed
	 * cast leaves the old value in place.
	 */
	public void setValueAt(Object value, int row, int c) {
		int i=row+initialState;
		if (i<0) {
			return;
		}
		try {
			switch(c) {
				case 0:
					transitions[i].trigger =
						(((String)value).trim().length() == 0) ? 
							null : 
							(Interface)(CouplerLoader.instance().loadClass((String)value).newInstance());
					break;
				case 1:
					transitions[i].triggerMessageType = (Integer)value;
					break;
				case 2:
					transitions[i].triggerInternal = ((Boolean)value).booleanValue();
					break;
				case 3:
					transitions[i].triggerGroupMsg = ((Boolean)value).booleanValue();
					break;
				case 4:
					transitions[i].event =
						(((String)value).trim().length() == 0) ? 
							null : 
							(Interface)(CouplerLoader.instance().loadClass((String)value).newInstance());
					break;
				case 5:
					transitions[i].eventMessageType = (Integer)value;
					break;
				case 6:
					transitions[i].eventMessageSize = (Integer)value;
					break;
				case 7:
					transitions[i].costSeconds = ((Long)value).longValue();
					break;
				case 8:
					transitions[i].costNanos = ((Long)value).longValue();
					break;
			}
		} catch (Exception e) {
		}
	 }
	
	
	public static void main(String args[]) {
		FSM t = new FSM(0);
		JFrame f = new JFrame();
		JTable fsmTable =  new JTable(t);
		JScrollPane sPane = new JScrollPane(fsmTable);
		f.getContentPane().add(sPane);
		f.pack();
		f.setTitle("FSM");
		f.setVisible(true);
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		} 
	}
	
}
