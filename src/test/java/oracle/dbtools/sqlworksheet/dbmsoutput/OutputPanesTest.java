/*
 * Exercises the worksheet's DBMS and OWA output panes in an open worksheet. A pane is found by
 * type among the tabbed panel's components and selected. It is switched on or off by clicking the
 * first button on its toolbar. PL/SQL run in the worksheet must then appear, or not appear, in the
 * pane's text. Further tests save the DBMS text through a file chooser and close an unrelated
 * connection while polling goes on. The last test reads the Connections singleton's private
 * listener list by reflection after a worksheet closes.
 */
package oracle.dbtools.sqlworksheet.dbmsoutput;

import static oracle.dbtools.sqlworksheet.WorksheetSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.sqlworksheet.owaoutput.OWAOutputPane;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditor;
import oracle.dbtools.util.Resource;
import oracle.ide.controls.Toolbar;

class OutputPanesTest {

    /** Selects the worksheet's output tab of the given type, as a click on the tab does. */
    static <T extends SqlEditorOutputPane> T showTab(SqlEditor ed, Class<T> type) {
        // The tab is selected before the pane is returned, as a user click would do. The method
        // returns null when no tab holds a pane of that type.
        return onEdt(() -> {
            CustomTabbedPane tabs = ed.getView().getCustomTabbedPanel();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (type.isInstance(tabs.getComponentAt(i))) {
                    tabs.setSelectedIndex(i);
                    return type.cast(tabs.getComponentAt(i));
                }
            }
            return null;
        });
    }

    /** Shows the pane's tab and clicks its enable toggle, the first button of its toolbar. */
    static <T extends SqlEditorOutputPane> T toggle(SqlEditor ed, Class<T> type) {
        T pane = showTab(ed, type);
        // The cast relies on the toolbar's first component being a button. Each call flips the
        // pane's state, so two calls bring it back to where it started.
        onEdt(() -> ((AbstractButton) find(pane, Toolbar.class, t -> true).getComponent(0)).doClick());
        return pane;
    }

    // DBMS Output: the toggle enables it, put_line lines appear, lines put while disabled never do, Save writes the text to a file.
    @Test
    void dbmsOutputShowsLinesStopsWhenDisabledAndSaves() throws Exception {
        SqlEditor ed = openWorksheet();
        try {
            DbmsOutputPane pane = toggle(ed, DbmsOutputPane.class);
            assertTrue(pane.isEnabled());
            execute(ed, "begin\n  dbms_output.put_line('sr one');\n  dbms_output.put_line('sr two');\nend;");
            waitFor(() -> pane.getOutputText().contains("sr two"), "DBMS output lines");
            toggle(ed, DbmsOutputPane.class);
            assertFalse(pane.isEnabled());
            execute(ed, "begin\n  dbms_output.put_line('sr off');\nend;");
            toggle(ed, DbmsOutputPane.class);
            // The fixed pause gives polling time to fetch anything put while the pane was
            // disabled, so the exact-text check below can show that "sr off" never arrives.
            pause(700);
            // In the expected text, enabling and disabling each add a "set serveroutput" line
            // around the fetched lines. The blank line after "sr two" is part of the expected
            // output, and "sr off" is absent.
            assertEquals("set serveroutput on\nsr one\nsr two\n\nset serveroutput off\nset serveroutput on\n", pane.getOutputText());
            File file = new File(Resource.raptorUser, "sr_dbms.txt");
            // Deleting the file first makes a positive file.length() a sign of this save, not of a
            // file left by an earlier run.
            file.delete();
            // The save action runs on its own thread because it opens a file chooser that this
            // thread must then drive.
            new Thread(() -> perform(ed, "dbmsoutput.save_output")).start();
            JFileChooser chooser = find(awaitDialog(), JFileChooser.class, c -> true);
            onEdt(() -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            });
            waitFor(() -> file.length() > 0, "saved output");
            // The length can turn positive before writing ends. The short pause lets the write
            // finish before the full text is compared.
            pause(200);
            assertEquals(pane.getOutputText(), Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } finally {
            closeWorksheet(ed);
        }
    }

    // OWA Output: with the toggle on, the page text from htp.p / htp.print appears.
    @Test
    void owaOutputShowsPageText() {
        SqlEditor ed = openWorksheet();
        try {
            OWAOutputPane pane = toggle(ed, OWAOutputPane.class);
            execute(ed, "begin\n  htp.p('<p>sr page</p>');\n  htp.print('sr more');\nend;");
            waitFor(() -> pane.getOutputText().contains("sr more"), "OWA page text");
            assertTrue(pane.getOutputText().endsWith("<p>sr page</p>\nsr more\n"), pane.getOutputText());
        } finally {
            closeWorksheet(ed);
        }
    }

    // DBMS Output goes on polling its worksheet's session when another connection is closed.
    @Test
    void dbmsOutputGoesOnWhenAnotherConnectionCloses() throws Exception {
        Properties p = new Properties();
        // The SR_OTHER connection exists only to be closed while the worksheet's DBMS pane keeps
        // polling its own session.
        p.setProperty("url", "jdbc:oracle-standin:mem:sr_other");
        p.setProperty("user", "sr");
        p.setProperty("password", "sr");
        Connections.getInstance().addConnection("SR_OTHER", p);
        SqlEditor ed = openWorksheet();
        try {
            DbmsOutputPane pane = toggle(ed, DbmsOutputPane.class);
            Connections.getInstance().closeAndDeleteConnection(Connections.getInstance().getConnection("SR_OTHER", true));
            execute(ed, "begin\n  dbms_output.put_line('sr after');\nend;");
            waitFor(() -> pane.getOutputText().contains("sr after"), "DBMS output after another connection closed");
        } finally {
            closeWorksheet(ed);
        }
    }

    // A closed worksheet's output panes are no longer connection listeners.
    @Test
    void closedWorksheetPanesStopListening() throws Exception {
        SqlEditor ed = openWorksheet();
        OWAOutputPane owa = showTab(ed, OWAOutputPane.class);
        DbmsOutputPane dbms = showTab(ed, DbmsOutputPane.class);
        closeWorksheet(ed);
        // Both panes were fetched while the worksheet was open, so the check concerns those exact
        // instances after the close. _listeners is private, hence the reflective read.
        java.lang.reflect.Field f = Connections.class.getDeclaredField("_listeners");
        f.setAccessible(true);
        List<?> listeners = (List<?>) f.get(Connections.getInstance());
        assertFalse(listeners.contains(owa) || listeners.contains(dbms));
    }
}
