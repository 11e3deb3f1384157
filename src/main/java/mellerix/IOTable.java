/*
 * Holds an editable list of property descriptions as a four-column Swing table model; each row has
 * a type, an initial value, a direction and an order string. add and del change the row list and
 * fire insert and delete events. setPropertyAt and setValueAt edit a row in place without firing
 * any event and ignore rows past the end. Every column is a String and every cell is editable.
 */
package mellerix;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class IOTable extends AbstractTableModel
{
	int initialState;
	int finalState;
	int currentState;
	Vector rows;
	String[] names = new String[] {
		"Type","Initial Value","Direction", "Order"
	};
	Class[] classes = new Class[] {
		(stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass,
		(stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass,
		(stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass,
		(stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass
	};
	
	static Class stringClass;

	public IOTable() {
		rows = new Vector();
	}
	 
	public int getColumnCount() {
		return 4;
	}
	 
	public int getRowCount() {
		return rows.size();
	}
	
	/**
	 * Overwrites all four fields of an existing row; a row index at or past the end is ignored
	 * rather than appended.
	 */
	public void setPropertyAt(int row, String type, String initialValue, String direction, String order) {
		if (row < rows.size()) {
			PropertyDescription pd = (PropertyDescription)rows.elementAt(row);
			pd.type =  type;
			pd.initialValue =  initialValue;
			pd.direction =  direction;
			pd.order =  order;
		}
	}
	
	/**
	 * A column index outside 0 to 3 falls through to null.
	 */
	public Object getValueAt(int row, int col) {
		if (row >= rows.size()) {
			return null;
		}
		PropertyDescription pd = (PropertyDescription)rows.elementAt(row);
		switch(col) {
			case 0:
				return pd.type;
			case 1:
				return pd.initialValue;
			case 2:
				return pd.direction;
			case 3:
				return pd.order;
		}
		return null;
	}
	
	public String getColumnName(int c) {
		return names[c];
	}
	
	public boolean isCellEditable(int r, int c) {
		return true;
	}
	
	public Class getColumnClass(int c) {
		return classes[c];
	}
	

	/**
	 * Values are cast to String, so a non-String value throws ClassCastException here.
	 */
	public void setValueAt(Object ov, int row, int col) {
		if (row >= rows.size()) {
			return;
		}
		PropertyDescription pd = (PropertyDescription)rows.elementAt(row);
		switch(col) {
			case 0:
				pd.type = (String)ov;
				break;
			case 1:
				pd.initialValue = (String)ov;
				break;
			case 2:
				pd.direction = (String)ov;
				break;
			case 3:
				pd.order = (String)ov;
				break;
		}
	 }
	
	public void add(String type, String initialValue, String direction, String order) {
		PropertyDescription x = new PropertyDescription();
		x.type = type;
		x.initialValue = initialValue;
		x.direction = direction;
		x.order = order;
		rows.add(x);
		// The new row is always last; for example, with two rows already present the event reports
		// rows 2 to 2.
		fireTableRowsInserted(rows.size()-1,rows.size()-1);
	}
	
	public void del(int index) {
		// The index must lie within the list, or removeElementAt throws before any event fires.
		rows.removeElementAt(index);
		fireTableRowsDeleted(index,index);
	}
	
	public static void main(String args[]) {
		IOTable t = new IOTable();
		JFrame f = new JFrame();
		JTable fsmTable =  new JTable(t);
		JScrollPane sPane = new JScrollPane(fsmTable);
		f.getContentPane().add(sPane);
		f.pack();
		f.setTitle("IOTable");
		f.setVisible(true);
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		} 
	}
	class PropertyDescription {
		String type;
		String initialValue;
		String direction;
		String order;
	}
}
