/*
 * Tests the worksheet's SQL history, which runs through one shared SqlEditorHistory whose table
 * model backs the History panel and is written to the file at HISTORY_FILE_PATH. Statements are
 * executed or saved, then checked through the model, the file text, the panel's filter and its
 * append, replace, next, previous and clear actions. All tests share that model and file, so each
 * makes its statements distinct with unique() and undoes the filter, the size property or the open
 * worksheet in finally blocks. Swing state is read and changed only inside onEdt. The asserts show
 * row 0 as the newest entry: column 0 holds the SQL, 1 the connection, 3 the run count and 4 the
 * history type.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import static oracle.dbtools.sqlworksheet.WorksheetSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import oracle.dbtools.sqlworksheet.Messages;
import oracle.dbtools.util.Util;
import oracle.ide.controller.IdeAction;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;

class HistoryTest {
    /**
     * The IDE's line separator. The asserts expect getSqlAt and the history actions to end each
     * statement with it.
     */
    static final String NL = Util.getIdeNewLineChar();

    /**
     * The nanoTime suffix keeps each statement unlike anything already in the saved history, so a
     * count only rises where a test repeats a statement on purpose. The "hi_" + tag prefix is what
     * the filters match on.
     */
    static String unique(String tag) {
        return "select 'hi_" + tag + System.nanoTime() + "' from dual";
    }

    /**
     * This is the live model behind the History panel, not a copy, so every test sees what earlier
     * tests added.
     */
    static DefaultTableModel model() {
        return SqlEditorHistory.getHistoryModel();
    }

    /**
     * Reads the whole file as UTF-8 text. The tests only check it with contains, so entry order
     * and format in the file are not asserted.
     */
    static String historyFile() throws Exception {
        return new String(Files.readAllBytes(Paths.get(SqlEditorHistory.HISTORY_FILE_PATH)), StandardCharsets.UTF_8);
    }

    // job 12: executed statements reach the history file, repeats counted; append/replace and previous/next put them back
    @Test
    void executedStatementsGoToHistoryAndBack() throws Exception {
        SqlEditor ed = openWorksheet();
        String a = unique("a"), b = unique("b");
        try {
            // b runs twice, so it becomes the newest entry at row 0 with a count of 2, and a drops
            // to row 1.
            for (String sql : new String[] { a, b, b }) {
                execute(ed, sql);
            }
            onEdt(() -> {
                assertEquals(b, model().getValueAt(0, 0));
                assertEquals("2", model().getValueAt(0, 3).toString());
                assertEquals("HR", model().getValueAt(0, 1));
                assertEquals(a, model().getValueAt(1, 0));
            });
            assertTrue(historyFile().contains(b) && historyFile().contains(a));
            JTable table = SqlEditorHistory.getInstance().getHistoryPanel().getTable();
            // The caret goes to the end of "x" so the append lands after the existing text, and
            // row 1 (a) is selected as the entry to use.
            onEdt(() -> {
                ed.setText("x");
                ed.getView().getSQLEditorPane().setCaretPosition(1);
                table.setRowSelectionInterval(1, 1);
            });
            perform(ed, SqlHistoryPanel.APPEND_SQL_FROM_HISTORY_CMD);
            // Append adds a line break, the entry, its ";" terminator and another line break after
            // the text already there.
            assertEquals("x" + NL + a + ";" + NL, onEdt(ed::getText));
            onEdt(() -> table.setRowSelectionInterval(0, 0));
            perform(ed, SqlHistoryPanel.REPLACE_SQL_FROM_HISTORY_CMD);
            assertEquals(b + ";" + NL + NL, onEdt(ed::getText));
            // _lastHistoryItem is the static row that the next and previous actions step from.
            // Starting at 0, "next" moves to row 1, which is a.
            SqlEditorController._lastHistoryItem = 0;
            perform(ed, "sqlworksheet.replace_next_from_history");
            assertEquals(a + ";" + NL, onEdt(ed::getText));
            // With the caret at 0, the previous entry (row 0, b) goes in front of a, which
            // explains the leading line break in the expected text.
            onEdt(() -> ed.getView().getSQLEditorPane().setCaretPosition(0));
            perform(ed, "sqlworksheet.append_previous_from_history");
            assertEquals(NL + b + ";" + NL + a + ";" + NL, onEdt(ed::getText));
            perform(ed, "sqlworksheet.append_previous_from_history");
            // At row 0, "previous" stays at 0 and does not go below it.
            assertEquals(0, SqlEditorController._lastHistoryItem);
        } finally {
            closeWorksheet(ed);
        }
    }

    /** Types the text into the docked History panel's filter field (on the dock's toolbar) and presses its filter button. */
    static void filterHistory(String text) {
        // The host is started first; getParent then gives the dock that holds both the panel and
        // the toolbar searched below.
        startHost();
        java.awt.Container dock = SqlEditorHistory.getInstance().getHistoryPanel().getParent();
        onEdt(() -> {
            find(dock, JTextField.class, f -> true).setText(text);
            // The button is found by its localized label, so this works in whatever language the
            // Messages bundle gives.
            find(dock, JButton.class, b -> Messages.getString("SqlHistoryPanel.11").equals(b.getText())).doClick();
        });
    }

    // job 12: with a filter typed, Clear removes exactly the selected entry
    @Test
    void clearUnderFilterRemovesTheSelectedEntry() {
        String tag = "hi_cf" + System.nanoTime();
        // a and c share the tag, but b does not. Filtering by the tag therefore shows c at view
        // row 0 and a at view row 1, while b stays hidden.
        String a = "select '" + tag + "a' from dual", b = unique("cfb"), c = "select '" + tag + "c' from dual";
        SqlEditorHistory h = SqlEditorHistory.getInstance();
        onEdt(() -> {
            for (String sql : new String[] { a, b, c }) {
                h.saveSql(sql, "HR", SqlEditorHistory.TYPE_SQL_HISTORY);
            }
        });
        SqlEditor ed = openWorksheet(); // with no worksheet open the panel drops its selection
        filterHistory(tag);
        try {
            JTable table = h.getHistoryPanel().getTable();
            // View row 1 is a, which is model row 2. Model row 1 is b, and the asserts below
            // require b to survive the clear.
            onEdt(() -> table.setRowSelectionInterval(1, 1));
            // modal runs the action and returns the confirmation dialog it opens. The action is
            // called directly, with the table as the event source.
            Dialog confirm = modal(() -> IdeAction.get(SqlHistoryPanel.CLEAR_SQL_FROM_HISTORY_CMD)
                .actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null)));
            click(confirm, "Yes");
            // The model is read only after the confirmation has closed, so the clear has finished.
            waitFor(() -> !confirm.isShowing(), "confirm closed");
            onEdt(() -> {
                assertEquals(c, model().getValueAt(0, 0));
                assertEquals(b, model().getValueAt(1, 0));
                assertNotEquals(a, model().getValueAt(2, 0));
            });
        } finally {
            filterHistory("");
            closeWorksheet(ed);
        }
    }

    // job 12: an entry saved while a filter is typed leaves the entries the filter hides in SqlHistory.xml
    @Test
    void historyFileKeepsWhatTheFilterHides() throws Exception {
        String hidden = unique("fh"), shown = unique("fs");
        onEdt(() -> SqlEditorHistory.getInstance().saveSql(hidden, "HR", SqlEditorHistory.TYPE_SQL_HISTORY));
        // Filtering on the new statement's text hides the statement just saved, because its tag
        // differs.
        filterHistory(shown);
        try {
            onEdt(() -> SqlEditorHistory.getInstance().saveSql(shown, "HR", SqlEditorHistory.TYPE_SQL_HISTORY));
            // The file still has the hidden entry, which shows the save writes every stored row
            // and not only the rows the filter shows.
            assertTrue(historyFile().contains(shown) && historyFile().contains(hidden));
        } finally {
            filterHistory("");
        }
    }

    // job 21: a new SqlHistoryModel reads the file's rows and keeps a non-empty filter
    @Test
    void historyModelReadsFile() {
        String a = unique("m");
        onEdt(() -> SqlEditorHistory.getInstance().saveSql(a, "HR", SqlEditorHistory.TYPE_SQL_HISTORY));
        // Built after the save, this second model reads the file and must match the live model row
        // for row.
        SqlHistoryModel m = new SqlHistoryModel();
        assertEquals(model().getRowCount(), m.getRowCount());
        assertEquals(a, m.getValueAt(0, 0));
        assertEquals("HR", m.getValueAt(0, 1));
        assertEquals(model().getValueAt(0, 2), m.getValueAt(0, 2));
        m.setFilter("hi_m");
        // An empty string leaves the stored filter as it was, as the next assert checks.
        m.setFilter("");
        assertEquals("hi_m", m.getFilter());
    }

    // passwords are never saved, a repeat moves to the top, the cap holds, and the file reads back
    @Test
    void historyRules() throws Exception {
        SqlEditorHistory h = SqlEditorHistory.getInstance();
        String a = unique("r1"), b = unique("r2"), c = unique("r3");
        onEdt(() -> {
            int before = model().getRowCount();
            // Each of these carries a password or changes an account. The unchanged row count
            // shows that none of them is stored.
            for (String pw : new String[] { "create database link hi_l connect to x identified by y using 'z'",
                    "connect hr/hr", "alter user hr account unlock", "create user hi_u identified by secret",
                    "create user hi_u2  identified  by secret" }) {
                h.saveSql(pw, "HR", SqlEditorHistory.TYPE_SQL_HISTORY);
            }
            assertEquals(before, model().getRowCount());
            h.saveSql(a, "HR", SqlEditorHistory.TYPE_SQL_HISTORY);
            h.saveSql(b, "HR", SqlEditorHistory.TYPE_SCRIPT_HISTORY);
            // Running a again moves it back to row 0 with a count of 2, instead of adding a third
            // row.
            h.saveSql(a, "HR", SqlEditorHistory.TYPE_SQL_HISTORY);
            assertEquals(before + 2, model().getRowCount());
            assertEquals(a, model().getValueAt(0, 0));
            assertEquals("2", model().getValueAt(0, 3).toString());
            assertEquals(b, model().getValueAt(1, 0));
            // The old value is kept so the finally block can put back, or remove, the history cap
            // that other tests rely on.
            String old = System.getProperty("raptor.historysize");
            // The cap is set to the current row count, so the next save must drop the oldest row
            // to stay within it.
            System.setProperty("raptor.historysize", String.valueOf(before + 2));
            try {
                Object last = model().getValueAt(before + 1, 0);
                h.saveSql(c, "HR", SqlEditorHistory.TYPE_SQL_HISTORY);
                assertEquals(before + 2, model().getRowCount());
                assertEquals(c, model().getValueAt(0, 0));
                assertNotEquals(last, model().getValueAt(before + 1, 0));
            } finally {
                if (old == null) {
                    System.clearProperty("raptor.historysize");
                } else {
                    System.setProperty("raptor.historysize", old);
                }
            }
            int rows = model().getRowCount();
            // Clearing both rows and columns means readHistory has to rebuild the columns as well
            // as refill the rows from the file.
            model().setRowCount(0);
            model().setColumnCount(0);
            h.readHistory();
            assertEquals(rows, model().getRowCount());
            assertEquals(c, model().getValueAt(0, 0));
            // c is at row 0, a (count 2) at row 1 and the script entry b at row 2; its type
            // survives the round trip through the file.
            assertEquals(2, model().getValueAt(1, 3));
            assertEquals(SqlEditorHistory.TYPE_SCRIPT_HISTORY, model().getValueAt(2, 4));
        });
    }

    // getSqlAt adds or strips the terminator; scripts end with a "/" line
    @Test
    void sqlAtTerminators() {
        SqlEditorHistory h = SqlEditorHistory.getInstance();
        onEdt(() -> {
            h.saveSql("select 1 from dual;", "HR", SqlEditorHistory.TYPE_SQL_HISTORY);
            // With false, the ";" terminator is kept or added; with true, it is stripped. Either
            // way the result ends with a line break.
            assertEquals("select 1 from dual;" + NL, h.getSqlAt(0, false));
            assertEquals("select 1 from dual" + NL, h.getSqlAt(0, true));
            h.saveSql("select 2 from dual", "HR", SqlEditorHistory.TYPE_SQL_HISTORY);
            assertEquals("select 2 from dual;" + NL, h.getSqlAt(0, false));
            assertEquals("select 2 from dual" + NL, h.getSqlAt(0, true));
            // A script ends with a "/" line instead of ";". An entry that already ends in "/" does
            // not get a second one.
            h.saveSql("begin null; end;", "HR", SqlEditorHistory.TYPE_SCRIPT_HISTORY);
            assertEquals("begin null; end;" + NL + "/" + NL, h.getSqlAt(0, false));
            h.saveSql("begin null; end;" + NL + "/", "HR", SqlEditorHistory.TYPE_SCRIPT_HISTORY);
            assertEquals("begin null; end;" + NL + "/" + NL, h.getSqlAt(0, false));
        });
    }

    // the filter keeps rows containing the text in any case, follows model changes, and "" shows all
    @Test
    void filterModel() {
        DefaultTableModel m = new DefaultTableModel(new Object[][] { { "SELECT a" }, { "update b" }, { "select c" } }, new Object[] { "Sql" });
        SqlHistoryFilterModel f = new SqlHistoryFilterModel(m);
        // The match ignores case, so "SELECT a" and "select c" remain and "update b" is hidden.
        f.setFilter("Select");
        assertEquals(2, f.getRowCount());
        assertEquals("select c", f.getValueAt(1, 0));
        JTable t = new JTable(f);
        // The selection is on view row 1. Inserting a hidden row at model row 0 must not push the
        // selection past the two visible rows.
        t.setRowSelectionInterval(1, 1);
        m.insertRow(0, new Object[] { "delete d" });
        assertTrue(t.getSelectedRow() < f.getRowCount(), "selection within the filtered rows");
        // A match inside other text counts, and the new model row 0 becomes view row 0.
        m.insertRow(0, new Object[] { "xselectx" });
        assertEquals(3, f.getRowCount());
        assertEquals("xselectx", f.getValueAt(0, 0));
        f.setFilter("");
        // An empty filter shows all five model rows.
        assertEquals(5, f.getRowCount());
    }

    // tab names count up per connection while one is open; the URL helper reads name and connection back
    @Test
    void uniqueTabNamesAndUrls() {
        // No worksheet is open on hi_none, so the name comes back unchanged, and asking twice does
        // not reserve it.
        assertEquals("hi_none", SqlEditorController.getUniqueTabName("hi_none"));
        assertEquals("hi_none", SqlEditorController.getUniqueTabName("hi_none"));
        SqlEditor ed = openWorksheet();
        try {
            onEdt(() -> {
                assertEquals("HR~1", SqlEditorController.getUniqueTabName("HR"));
                java.net.URL url = SqlEditor.createSqlEditorURL("HR");
                assertEquals("sqldev.worksheet", url.getProtocol());
                // The URL's name is HR~2, one past the HR~1 just returned. The helper reads the
                // connection name back as plain HR.
                assertEquals("HR~2", DBURLFormatHelper.getName(url));
                assertEquals("HR", DBURLFormatHelper.getConnectionName(url));
            });
        } finally {
            closeWorksheet(ed);
        }
    }
}
