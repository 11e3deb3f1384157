package mellerix;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * An editable Table with property descriptions. Properties are defined by a name, a type and an initiailization value.
 * Properties determine the permission to display and manipulate property values in the GUI.
 */



public class ParameterTable extends AbstractTableModel {
        /**
         * These three states are not read anywhere in this model.
         */
        int initialState;
        int finalState;
        int currentState;
  Vector                        rows=new Vector();
  /**
   * Column headers; index must match getValueAt and setValueAt, 0 name, 1 type, 2 initial value.
   */
  String[]                      names={"Name","Type","Initial Value"};
  Class[]                       classes={String.class,String.class,String.class};

  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */

  public int getColumnCount() {
          return 3;
          }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */

  public int getRowCount() {
          return rows.size();
          }


        public void setPropertyAt(int rowIndex,String n,String t,String iV) {
          // Indexes past the end are ignored; a negative index reaches elementAt and throws.
          if (rowIndex>=rows.size()) return;
          PropertyDescription   pd=(PropertyDescription)rows.elementAt(rowIndex);

          pd.name=n;
          pd.type=t;
          pd.initialValue=iV;
        }


  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */

  public Object getValueAt(int rowIndex,int columnIndex) {
          if (rowIndex>=rows.size()) return null;
          PropertyDescription   pd=(PropertyDescription)rows.elementAt(rowIndex);

          // A column index above 2 returns null, while getColumnName and getColumnClass would
          // throw for it.
          switch (columnIndex) {
          case 0  : return pd.name;
          case 1  : return pd.type;
          case 2  : return pd.initialValue;
          default : return null;
          }
        }

  /**
   * @see javax.swing.table.TableModel#getColumnName(int)
   */

  public String getColumnName(int columnIndex) {
          // No bounds check; only 0 to 2 are valid.
          return names[columnIndex];
          }

  /**
   * Always returns <code>true</code>
   * @see javax.swing.table.TableModel#isCellEditable(int,int)
   */

  public boolean isCellEditable(int rowIndex,int columnIndex) {
          return true;
          }

  /**
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */

  public Class getColumnClass(int columnIndex) {
          return classes[columnIndex];
          }


  /**
   * Sets a <code>String</code> in the table indicated by <code>columnIndex</code> and <code>rowIndex</code>.
   * <br>The column can be the name of the property, the type of the property or the initial Value of the property.
   * @see javax.swing.table.TableModel#setValueAt(Object,int,int)
   */

  public void setValueAt(Object aValue,int rowIndex,int columnIndex) {
          if (rowIndex>=rows.size()) return;
          PropertyDescription   pd=(PropertyDescription)rows.elementAt(rowIndex);

          switch (columnIndex) {
          // Casts without checking, so a non-String value throws ClassCastException.
          case 0  : pd.name=(String)aValue;break;
          case 1  : pd.type=(String)aValue;break;
          case 2  : pd.initialValue=(String)aValue;break;
          }
        }

  public void add(String n,String t,String iV) {
          PropertyDescription   pd=new PropertyDescription();
          pd.name=n;
          pd.type=t;
          pd.initialValue=iV;
          rows.add(pd);
          fireTableRowsInserted(rows.size()-1,rows.size()-1);
          }

  public void del(int rowIndex) {
          // Throws for an index outside the list; no check is made, unlike the setters.
          rows.removeElementAt(rowIndex);
          fireTableRowsDeleted(rowIndex,rowIndex);
          }


  /**
   * Opens an empty editable table in a window for manual trying.
   */
  public static void main(String[] args) {
          ParameterTable  t=new ParameterTable();
          JFrame          f=new JFrame();
          JTable          tab=new JTable(t);
          JScrollPane     sP=new JScrollPane(tab);

          f.getContentPane().add(sP);
          f.pack();
          f.setTitle("ParameterTable");
          f.setVisible(true);
          }

  /**
   * One row: name, type and initial value, all kept as strings.
   */
  class PropertyDescription {
    String name,type,initialValue;
    }

}
