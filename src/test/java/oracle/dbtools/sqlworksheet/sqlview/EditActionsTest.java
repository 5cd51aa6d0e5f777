/*
 * Drives edit commands on a worksheet through perform, by numeric command id or by keymap action
 * name. Each command is judged only by the editor text, selection or system clipboard it leaves.
 * The same copy command runs with focus moved by setFocusedComponent from the text pane to the
 * result grid and then to the explain-plan table, so what is copied follows the focused component.
 * Other tests open the main Edit menu to watch Copy's enabled state track the selection, and check
 * that indent, comment, completion, describe and monitor work.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import static oracle.dbtools.sqlworksheet.WorksheetSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.ide.ceditor.keymap.KeymapManager;
import oracle.ide.controller.MenuManager;
import oracle.javatools.editor.BasicEditorPane;

class EditActionsTest {

    /**
     * Reads the system clipboard as a string on the event thread. It throws if the clipboard holds
     * no text.
     */
    static String clipboard() {
        return onEdt(() -> (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    /**
     * Sets the text and selects the range from start to end before the action runs. The action
     * name is resolved to its command id through the editor keymap. For example, edit(ed, "a\nb",
     * 0, 3, "block-indent") selects both lines.
     */
    static void edit(SqlEditor ed, String text, int start, int end, String action) {
        onEdt(() -> {
            ed.setText(text);
            ed.getView().getSQLEditorPane().select(start, end);
        });
        perform(ed, KeymapManager.getInstance().getEditorKeyStrokes().lookupAction(action).getCommandId());
    }

    // job 17: cut/copy/paste/delete/select all on the text, copy in the result grid and in the plan tree
    @Test
    void editActions() {
        SqlEditor ed = openWorksheet();
        try {
            BasicEditorPane pane = ed.getView().getSQLEditorPane();
            onEdt(() -> {
                ed.setText("select 'hi_e' from dual");
                pane.select(0, 6);
            });
            // Offsets 0 to 6 select the word "select".
            perform(ed, 18);
            assertEquals("select", clipboard());
            // Offsets 7 to 13 cover "'hi_e'". Cutting them leaves both surrounding spaces, giving
            // "select  from dual".
            onEdt(() -> pane.select(7, 13));
            perform(ed, 17);
            assertEquals("'hi_e'", clipboard());
            assertEquals("select  from dual", onEdt(ed::getText));
            // Offset 17 is the end of the 17-character text, so the paste appends "'hi_e'".
            onEdt(() -> pane.setCaretPosition(17));
            perform(ed, 19);
            assertEquals("select  from dual'hi_e'", onEdt(ed::getText));
            onEdt(() -> pane.setCaretPosition(0));
            // With the caret at 0 and no selection, a single character after the caret is removed:
            // the leading "s".
            perform(ed, 20);
            assertEquals("elect  from dual'hi_e'", onEdt(ed::getText));
            // This command must select the whole text, which is then read back through
            // getSelectedText.
            perform(ed, 22);
            assertEquals("elect  from dual'hi_e'", onEdt(pane::getSelectedText));

            execute(ed, "select 'hi_g1' c from dual union all select 'hi_g2' from dual");
            ResultSetTable grid = ed.getView().getResultSetTable();
            onEdt(() -> {
                ed.setFocusedComponent(grid);
                // Row 1 is the second branch of the union, so the copied text must hold hi_g2 and
                // not hi_g1.
                grid.setRowSelectionInterval(1, 1);
            });
            perform(ed, 18);
            assertTrue(clipboard().contains("hi_g2") && !clipboard().contains("hi_g1"), clipboard());

            onEdt(() -> ed.setFocusedComponent(pane));
            perform(ed, "SQL_ExpPl_Command");
            waitIdle(ed);
            // The plan table is read through the view's southExplainPanel field. Its rows arrive
            // after the command returns, hence the wait.
            JTable plan = ed.getView().southExplainPanel.tbl;
            waitFor(() -> plan.getRowCount() > 0, "plan rows");
            // Only the cell at row 0, column 0 is selected, so the copy should carry the plan's
            // top operation.
            onEdt(() -> {
                ed.setFocusedComponent(plan);
                plan.setRowSelectionInterval(0, 0);
                plan.setColumnSelectionInterval(0, 0);
            });
            perform(ed, 18);
            assertTrue(clipboard().toUpperCase().contains("SELECT STATEMENT"), clipboard());
        } finally {
            closeWorksheet(ed);
        }
    }

    /** Opens and closes the main window's Edit menu and answers whether its Copy item was enabled. */
    static boolean copyEnabledWhenEditMenuOpens() {
        return onEdt(() -> {
            JMenu edit = MenuManager.getJMenu("Edit");
            // Selecting the menu fires its menu listeners, which gives the worksheet's controller
            // a chance to update Copy before its state is read.
            edit.setSelected(true);
            edit.setSelected(false);
            return menuItem("Edit", "Copy").isEnabled();
        });
    }

    // job 17: opening the Edit menu lets the worksheet's controller enable Copy by the selection, also after a run
    @Test
    void editMenuFollowsTheSelection() {
        SqlEditor ed = openWorksheet();
        try {
            execute(ed, "select 'hi_m' from dual");
            BasicEditorPane pane = ed.getView().getSQLEditorPane();
            onEdt(() -> {
                ed.setFocusedComponent(pane);
                // An empty selection at offset 0 must leave Copy disabled, and selecting offsets 0
                // to 6 must enable it.
                pane.select(0, 0);
            });
            assertFalse(copyEnabledWhenEditMenuOpens());
            onEdt(() -> pane.select(0, 6));
            assertTrue(copyEnabledWhenEditMenuOpens());
        } finally {
            closeWorksheet(ed);
        }
    }

    // job 18: the controller hands indent/outdent, comments, completion, describe and monitor to the pane and host
    @Test
    void editorActionsHandedToPane() {
        SqlEditor ed = openWorksheet();
        try {
            edit(ed, "a\nb", 0, 3, "block-indent");
            // Indenting adds four spaces to each selected line. Outdenting over 0 to 11, the whole
            // of "    a\n    b", removes them again.
            assertEquals("    a\n    b", onEdt(ed::getText));
            edit(ed, "    a\n    b", 0, 11, "block-outdent");
            assertEquals("a\nb", onEdt(ed::getText));
            edit(ed, "a\nb", 0, 3, "toggle-java-comments");
            assertEquals("--a\n--b", onEdt(ed::getText));
            // The caret sits at 15, the end of "hi_qzword hi_qz". Completion finishes hi_qz from
            // the word already in the text.
            edit(ed, "hi_qzword hi_qz", 15, 15, "completion-insight");
            assertEquals("hi_qzword hi_qzword", onEdt(ed::getText));

            execute(ed, "create table hi_desc (hi_col number)");
            onEdt(() -> {
                ed.setText("select * from hi_desc");
                // Offset 16 falls inside hi_desc, which starts at 14, so describe targets that
                // table. Its dialog is found by the title HI_DESC.
                ed.getView().getSQLEditorPane().setCaretPosition(16);
            });
            perform(ed, "popup_describe");
            Dialog describe = awaitDialog("HI_DESC");
            assertTrue(find(describe, JOptionPane.class, p -> true).getMessage().toString().contains("HI_COL"));
            onEdt(() -> describe.dispose());

            perform(ed, "sqlworksheet.monitor");
            // The monitor dialog's title carries the connection name. Its table fills after the
            // dialog shows, hence the wait for rows.
            Dialog monitor = awaitDialog("Monitor SQL - HR");
            ResultSetTable rows = find(monitor, ResultSetTable.class, t -> true);
            waitFor(() -> rows.getRowCount() > 0, "monitored statements");
            onEdt(() -> monitor.dispose());
        } finally {
            closeWorksheet(ed);
        }
    }
}
