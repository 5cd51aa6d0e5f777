/*
 * Runs a script and a long query in a worksheet and checks what the user sees afterwards. The
 * checks cover Script Output text, the tab title taken from the editor manager's tab header, the
 * status text, and the timestamp format NLSUtils reports for the connection. The script test
 * undoes its session changes in finally before closing the worksheet: it restores the format,
 * drops the table and re-reads NLS, so tests that follow see the starting state.
 */
package oracle.dbtools.sqlworksheet.scriptRunner;

import static oracle.dbtools.sqlworksheet.WorksheetSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditor;
import oracle.ide.editor.EditorManager;

class ScriptRunTest {

    /**
     * Reads the first JLabel inside the custom tab component of the editor's tab. This assumes the
     * editor manager's GUI is a JTabbedPane.
     */
    static String tabTitle(SqlEditor ed) {
        return onEdt(() -> {
            JTabbedPane tabs = (JTabbedPane) EditorManager.getEditorManager().getGUI();
            JComponent header = (JComponent) tabs.getTabComponentAt(tabs.indexOfComponent(ed.getGUI()));
            return find(header, JLabel.class, l -> true).getText();
        });
    }

    // Run Script: every statement's output in Script Output, SET WORKSHEETNAME renames the tab, ALTER SESSION SET NLS re-reads NLS.
    @Test
    void runScriptWritesOutputRenamesTabAndRereadsNls() throws Exception {
        SqlEditor ed = openWorksheet();
        Connection conn = ed.getConnection();
        // The format is captured before the script changes it, so finally can put the session
        // back.
        String before = NLSUtils.getTimeStampFormat(conn);
        try {
            onEdt(() -> ed.getView().setSQLText("create table sr_script(a number);\ninsert into sr_script values(7);\n"
                + "select a from sr_script;\nprompt sr done\nset worksheetname SrTab\n"
                + "alter session set nls_timestamp_format = 'YYYY-MM-DD HH24:MI';\n"));
            perform(ed, "Script_Runner_Command");
            waitIdle(ed);
            // After the run, the worksheet's active panel is expected to be the Script Output
            // pane.
            ScriptRunnerPane pane = onEdt(() -> (ScriptRunnerPane) ed.getView().getActivePanel());
            // "Session altered." comes from the script's last statement, so once it appears the
            // earlier output is there too.
            waitFor(() -> pane.getOutputText().contains("Session altered."), "script output");
            String out = pane.getOutputText();
            // The expected block shows the output order: the message for each statement, the
            // query's column header with its dash underline, the row, and the rows-selected count,
            // separated by blank lines.
            assertTrue(out.contains("Table created.\n\n1 rows inserted.\n\nA\n-\n7\n\n1 rows selected.\n\nsr done\n"), out);
            assertEquals("SrTab", tabTitle(ed));
            assertEquals("YYYY-MM-DD HH24:MI", NLSUtils.getTimeStampFormat(conn));
            assertEquals("Script Finished", status(ed));
        } finally {
            try (Statement st = conn.createStatement()) {
                // The captured format is spliced into the ALTER SESSION text as a quoted literal.
                st.execute("alter session set nls_timestamp_format = '" + before + "'");
                st.execute("drop table sr_script");
            }
            // NLS is re-read after the manual restore, so NLSUtils reports the original format to
            // later tests.
            NLSUtils.populateNLS(conn);
            closeWorksheet(ed);
        }
    }

    // Cancel while a query runs: the database stops it (ORA-01013 reported) and the status says "Query canceled".
    @Test
    void cancelStopsRunningQuery() {
        SqlEditor ed = openWorksheet();
        try {
            // Counting over a large generated range keeps the query running long enough for the
            // cancel to arrive mid-run.
            onEdt(() -> ed.getView().setSQLText("select count(*) from system_range(1, 400000000) a where mod(a.x, 7) = 3;"));
            perform(ed, "SQL_ExecSql_Command");
            waitFor(() -> isRunning(ed), "query running");
            // The pause lets the statement get under way in the database before the cancel is
            // sent.
            pause(1000);
            // t0 is taken just before the cancel, so the five-second bound measures only how fast
            // the query stops.
            long t0 = System.currentTimeMillis();
            perform(ed, "sqlworksheet.cancel");
            Dialog error = awaitDialog();
            assertTrue(String.valueOf(find(error, JOptionPane.class, o -> true).getMessage()).contains("ORA-01013"));
            click(error, "OK");
            waitIdle(ed);
            assertTrue(System.currentTimeMillis() - t0 < 5000);
            assertEquals("Query canceled", status(ed));
            // A canceled query must leave the result grid with no rows.
            assertEquals(0, onEdt(() -> ed.getView().getResultSetTable().getRowCount()));
        } finally {
            ExceptionHandler.reset();
            closeWorksheet(ed);
        }
    }
}
