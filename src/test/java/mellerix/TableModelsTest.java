/*
 * Drives the table models behind four windows directly, without showing them: cell reads and
 * edits, row adds and deletes, the events they fire, and the loading of class names typed into
 * cells. Loading TimeWeaver first sets up the class loading that those class-name edits need.
 */
package mellerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The table models behind the FSM, IOTable, ParameterTable and AppAgentFSM windows. */
public class TableModelsTest {

    @BeforeClass
    public static void toolStart() throws Exception {
        Class.forName("timeweaver.TimeWeaver"); // sets the CouplerLoader that class-name edits use
    }

    @Test
    public void fsmRowsStartAtTheInitialStateAndOnlySizeAndCostsAreEditable() {
        // With initialState 1 and finalState 2 there are two rows, and row r shows
        // transitions[initialState + r]. So row 0, column 8 is transitions[1].costNanos, and row
        // 1, column 0 is transitions[2].trigger.
        FSM fsm = new FSM(3);
        fsm.initialState = 1;
        fsm.finalState = 2;
        assertEquals(2, fsm.getRowCount());
        assertFalse(fsm.isCellEditable(0, 0));
        assertTrue(fsm.isCellEditable(0, 8));
        fsm.setValueAt(Long.valueOf(7), 0, 8);
        assertEquals(7L, fsm.transitions[1].costNanos);
        assertEquals(Long.valueOf(7), fsm.getValueAt(0, 8));
        fsm.setValueAt("mellerix.TestEvent", 1, 0);
        assertTrue(fsm.transitions[2].trigger instanceof TestEvent);
        assertEquals("mellerix.TestEvent", fsm.getValueAt(1, 0));
        // A finalState of -1 gives no rows.
        assertEquals(0, new FSM(2) {{ finalState = -1; }}.getRowCount());
    }

    @Test
    public void ioTableEditsAndDeletesRows() {
        IOTable table = new IOTable();
        table.add("int", "0", "in", "1");
        java.util.List<Integer> events = new java.util.ArrayList<>();
        // Each event is recorded as type × 10 + first row. The listener is added after the first
        // add, so only the second add is seen: INSERT (1) × 10 + row 1 = 11.
        table.addTableModelListener(e -> events.add(e.getType() * 10 + e.getFirstRow()));
        table.add("long", "5", "out", "2");
        assertEquals(java.util.List.of(javax.swing.event.TableModelEvent.INSERT * 10 + 1), events);
        table.setValueAt("9", 1, 1);
        assertEquals("9", table.getValueAt(1, 1));
        table.setValueAt("x", 5, 0); // past the end: ignored
        // Deleting row 0 moves the former row 1 up; reading the now-missing row 1 returns null.
        table.del(0);
        assertEquals(1, table.getRowCount());
        assertEquals("out", table.getValueAt(0, 2));
        assertNull(table.getValueAt(1, 0));
    }

    @Test
    public void parameterTableEditsItsRows() {
        ParameterTable table = new ParameterTable();
        // The JTable listens to the model, so deleting its selected row must clear the selection.
        javax.swing.JTable view = new javax.swing.JTable(table);
        table.add("gain", "double", "1.0");
        table.add("offset", "double", "0.0");
        view.setRowSelectionInterval(1, 1);
        table.del(1);
        assertEquals("the view lets go of the deleted row", -1, view.getSelectedRow());
        table.setValueAt("2.5", 0, 2);
        assertEquals("gain", table.getValueAt(0, 0));
        assertEquals("2.5", table.getValueAt(0, 2));
        // Column 3 lies past the three columns and reads as null; the write to row 1 after it lies
        // past the end and changes nothing.
        assertNull(table.getValueAt(0, 3));
        table.setValueAt("x", 1, 0);
        assertEquals(1, table.getRowCount());
    }

    @Test
    public void appAgentFsmLoadsClassNameCellsAndKeepsCosts() {
        // Column 0 takes a trigger class name, column 2 an event class name (empty gives null),
        // and column 4 the cost in seconds.
        AppAgentFSM fsm = new AppAgentFSM(1, new TestSource());
        fsm.setValueAt("mellerix.TestEvent", 0, 0);
        fsm.setValueAt("", 0, 2);
        fsm.setValueAt(Long.valueOf(2), 0, 4);
        Transition t = (Transition) fsm.transitions.elementAt(0);
        assertTrue(t.trigger instanceof TestEvent);
        assertNull(t.event);
        assertEquals(2L, t.costSeconds);
        // An unloadable class name leaves the earlier trigger in place instead of clearing it.
        fsm.setValueAt("no.such.Class", 0, 0);
        assertTrue("a class that can't be loaded leaves the cell", t.trigger instanceof TestEvent);
        fsm.add();
        assertEquals(2, fsm.getRowCount());
    }
}
