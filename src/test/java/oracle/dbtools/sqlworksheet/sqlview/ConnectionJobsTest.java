/*
 * Checks worksheet behaviour tied to its connection: commit and rollback, an unshared worksheet's
 * separate session and its teardown, the closed-connection command with and without
 * WORKSHEETCLOSE, and the #user# template variable. Row counts come from the count helper, which
 * queries in the given worksheet. Each assertion therefore sees only that worksheet's session,
 * including its uncommitted changes.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import static oracle.dbtools.sqlworksheet.WorksheetSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.templates.TemplateVariableHandler;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.editor.EditorManager;
import oracle.dbtools.raptor.editors.IDBEditor;

class ConnectionJobsTest {

    /**
     * Runs the query and returns the last column of the first row as text. For "select count(*)"
     * that is the count, such as "0" or "1".
     */
    static Object count(SqlEditor ed, String table) {
        execute(ed, "select count(*) from " + table);
        return onEdt(() -> ed.getView().getResultSetTable().getValueAt(0, ed.getView().getResultSetTable().getColumnCount() - 1)).toString();
    }

    // job 8: the toolbar's rollback undoes and commit keeps the row, each with its status message
    @Test
    void commitAndRollback() {
        SqlEditor ed = openWorksheet();
        try {
            execute(ed, "create table hi_cr (a number)");
            execute(ed, "insert into hi_cr values (1)");
            perform(ed, "sqlworksheet.rollback");
            assertEquals("Rollback Successful", status(ed));
            // CREATE TABLE is DDL and survives the rollback, while the uncommitted insert of 1 is
            // undone, so the count is "0".
            assertEquals("0", count(ed, "hi_cr"));
            execute(ed, "insert into hi_cr values (2)");
            perform(ed, "sqlworksheet.commit");
            assertEquals("Commit Successful", status(ed));
            // A rollback after the commit must leave the committed row, so the count stays "1".
            perform(ed, "sqlworksheet.rollback");
            assertEquals("1", count(ed, "hi_cr"));
        } finally {
            closeWorksheet(ed);
        }
    }

    // job 14: the unshared worksheet HR__1 has its own session, dropped when its tab closes
    @Test
    void unsharedWorksheetHasOwnSession() throws Exception {
        SqlEditor ed = openWorksheet();
        // A one-element array lets the lambdas read the second editor. It also lets finally see
        // whether that editor still needs closing.
        SqlEditor[] other = new SqlEditor[1];
        try {
            execute(ed, "create table hi_un (a number)");
            perform(ed, "sqlworksheet.new_worksheet");
            other[0] = onEdt(() -> (SqlEditor) EditorManager.getEditorManager().getCurrentEditor());
            assertNotSame(ed, other[0]);
            waitFor(() -> other[0].getDatabase() != null, "unshared connected");
            assertEquals("HR__1", other[0].getConnectionName());
            execute(other[0], "insert into hi_un values (1)");
            assertEquals("1", count(other[0], "hi_un"));
            // The insert made in HR__1 is uncommitted, so the first worksheet's own session still
            // counts 0.
            assertEquals("0", count(ed, "hi_un"));
            Connection own = other[0].getConnection();
            closeWorksheet(other[0]);
            other[0] = null;
            // Closing the tab must close that session and remove HR__1 from the registered
            // connection names.
            assertTrue(own.isClosed());
            assertFalse(Arrays.asList(Connections.getInstance().getConnNames()).contains("HR__1"));
            // The first worksheet's session stays usable after the other session is torn down.
            assertEquals("0", count(ed, "hi_un"));
        } finally {
            if (other[0] != null) {
                closeWorksheet(other[0]);
            }
            closeWorksheet(ed);
        }
    }

    // job 15: a closed connection detaches the worksheet, or closes its tab with WORKSHEETCLOSE
    @Test
    void connectionClosedDetachesOrClosesTab() throws Exception {
        SqlEditor ed = openWorksheet();
        try {
            perform(ed, IDBEditor.CONN_CLOSED_CMD_ID);
            // Without WORKSHEETCLOSE, the worksheet stays open but has no database and reports the
            // disconnect on the status bar.
            assertNull(ed.getDatabase());
            assertEquals("Worksheet Connection Disconnected", Ide.getStatusBar().getText());
        } finally {
            closeWorksheet(ed);
        }
        SqlEditor ed2 = openWorksheet();
        // WORKSHEETCLOSE is written straight into DBConfig's private properties by reflection.
        // Finally resets it to "false" so later tests get the detach behaviour again.
        Field f = DBConfig.class.getDeclaredField("_values");
        f.setAccessible(true);
        Properties values = (Properties) f.get(DBConfig.getInstance());
        values.setProperty("WORKSHEETCLOSE", "true");
        try {
            perform(ed2, IDBEditor.CONN_CLOSED_CMD_ID);
            assertFalse(onEdt(() -> EditorManager.getEditorManager().getAllEditors().contains(ed2)));
        } finally {
            values.setProperty("WORKSHEETCLOSE", "false");
            // The tab is closed here only if the command left it open.
            if (onEdt(() -> EditorManager.getEditorManager().getAllEditors().contains(ed2))) {
                closeWorksheet(ed2);
            }
        }
    }

    // job 19: #user# is the user of the open worksheet's connection
    @Test
    void userTemplateVariable() throws Exception {
        SqlEditor ed = openWorksheet();
        try {
            // The handler class registered for #user# is instantiated through its no-argument
            // constructor and cast to ConnectionVarHandler.
            ConnectionVarHandler handler = (ConnectionVarHandler) TemplateVariableHandler.getVariablesMap().get("#user#")
                .getDeclaredConstructor().newInstance();
            // computeVariable is given null, so the user must come from the worksheet that is
            // open, not from the argument.
            String user = onEdt(() -> handler.computeVariable(null));
            assertEquals(ed.getConnection().getMetaData().getUserName(), user);
            assertEquals("HR", user.toUpperCase());
        } finally {
            closeWorksheet(ed);
        }
    }
}
