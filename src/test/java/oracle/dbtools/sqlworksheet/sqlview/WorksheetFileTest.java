/*
 * Drives a worksheet's file actions through the real dialogs: save to a chosen file and save
 * again, open a file, print, clear, toggle the editor area, cycle the tabs, the host File menu's
 * Open and Print, and autosave of a temporary worksheet with shutdown. Each modal dialog is
 * captured with modal(), filled in and closed on the event thread. The test waits for the dialog
 * to close before checking results. Files live in temp directories and are checked by reading them
 * back, and each worksheet is closed in finally unless shutdown already closed it.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import static oracle.dbtools.sqlworksheet.WorksheetSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.Test;

import oracle.ide.Ide;
import oracle.ide.editor.EditorManager;
import oracle.dbtools.raptor.controls.CustomTabbedPane;

class WorksheetFileTest {

    /** The file's text, or "" while it cannot be read. */
    static String read(File f) {
        try {
            // Reads the bytes with the platform's default charset, which is enough for the ASCII
            // text these tests write.
            return new String(Files.readAllBytes(f.toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * work must open a modal dialog that holds a JFileChooser. After approving the file, this
     * waits for the dialog to close and for the worksheet to go idle, so the load or save has
     * finished before the caller checks.
     */
    static void choose(SqlEditor ed, EdtWork work, File file) {
        Dialog d = modal(work);
        JFileChooser fc = find(d, JFileChooser.class, c -> true);
        onEdt(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
        waitFor(() -> !d.isShowing(), "chooser closed");
        waitIdle(ed);
    }

    // job 13: Save As asks for a file, Save writes it again, open reads one, print returns without a printer, clear, toggle, tab cycling
    @Test
    void fileActions() throws Exception {
        SqlEditor ed = openWorksheet();
        File dir = Files.createTempDirectory("hi_ws").toFile();
        File saved = new File(dir, "hi_saved.sql");
        try {
            onEdt(() -> ed.setText("select 'hi_s' from dual;"));
            // This command opens a file chooser, which choose fills in with the saved file.
            choose(ed, () -> perform(ed, 12), saved);
            assertEquals("select 'hi_s' from dual;", read(saved));
            onEdt(() -> ed.setText("select 'hi_s2' from dual;"));
            // This command writes back to the same file without opening a chooser.
            perform(ed, 11);
            assertEquals("select 'hi_s2' from dual;", read(saved));
            File other = new File(dir, "hi_other.sql");
            Files.write(other.toPath(), "select 'hi_o' from dual;".getBytes());
            choose(ed, ed::openWorksheet, other);
            assertEquals("select 'hi_o' from dual;", onEdt(ed::getText));

            Dialog print = modal(() -> perform(ed, "SQL Worksheet Print"));
            // Either label is accepted; the test only needs the print dialog closed again.
            AbstractButton button = find(print, AbstractButton.class, b -> "OK".equals(b.getText()) || "Cancel".equals(b.getText()));
            onEdt(() -> button.doClick());
            waitFor(() -> !print.isShowing(), "print dialog closed");

            perform(ed, "sqlworksheet.clear");
            assertEquals("", onEdt(ed::getText));

            JSplitPane split = onEdt(() -> ed.getView().getSplitPane());
            // The split pane gets a real size and layout so that its divider limits mean
            // something. The divider starts at 200, between the two limits, so each toggle visibly
            // moves it.
            onEdt(() -> {
                split.setSize(600, 400);
                split.doLayout();
                split.setDividerLocation(200);
            });
            perform(ed, "sqlworksheet.toggle_worksheet_area");
            // The first toggle moves the divider to its minimum, and the second moves it to its
            // maximum.
            assertEquals(onEdt(split::getMinimumDividerLocation), onEdt(split::getDividerLocation));
            perform(ed, "sqlworksheet.toggle_worksheet_area");
            assertEquals(onEdt(split::getMaximumDividerLocation), onEdt(split::getDividerLocation));

            CustomTabbedPane tabs = onEdt(() -> ed.getView().getCustomTabbedPanel());
            int last = onEdt(tabs::getNumberOfTabs) - 1;
            onEdt(() -> {
                // With the editor focused, next selects tab 0, and previous from 0 wraps round to
                // the last tab.
                ed.setFocusedComponent(ed.getDefaultFocusComponent());
                ed.setFocusOnNextTab();
                assertEquals(0, tabs.getSelectedIndex());
                ed.setFocusOnPreviousTab();
                assertEquals(last, tabs.getSelectedIndex());
                // With the result table focused, previous goes from the last tab to the one
                // before. Two next steps from there end on the last tab, as asserted.
                ed.setFocusedComponent(ed.getView().getResultSetTable());
                ed.setFocusOnPreviousTab();
                assertEquals(last - 1, tabs.getSelectedIndex());
                ed.setFocusOnNextTab();
                ed.setFocusOnNextTab();
                assertEquals(last, tabs.getSelectedIndex());
            });
        } finally {
            closeWorksheet(ed);
        }
    }

    // job 13: the host's File > Open... opens a file through the registered opener on the active worksheet's
    // connection, Save writes back to it, and File > Print... reaches the print dialog through SqlEditorPrintFactory
    @Test
    void hostOpenAndPrint() throws Exception {
        SqlEditor ed = openWorksheet();
        File file = new File(Files.createTempDirectory("hi_open").toFile(), "hi_opened.sql");
        Files.write(file.toPath(), "select 'hi_f' from dual;".getBytes());
        SqlEditor opened = null;
        try {
            // The chooser comes from the host's own File menu, not from the worksheet, and its
            // title must be "Open".
            Dialog chooser = modal(() -> menuItem("File", "Open...").doClick());
            assertEquals("Open", chooser.getTitle());
            JFileChooser fc = find(chooser, JFileChooser.class, c -> true);
            onEdt(() -> {
                fc.setSelectedFile(file);
                fc.approveSelection();
            });
            // A different current editor shows the file was opened in a new worksheet, not loaded
            // into ed.
            waitFor(() -> EditorManager.getEditorManager().getCurrentEditor() != ed, "file opened");
            opened = (SqlEditor) onEdt(() -> EditorManager.getEditorManager().getCurrentEditor());
            waitIdle(opened);
            assertEquals("select 'hi_f' from dual;", onEdt(opened::getText));
            // The opened file takes the HR connection of the worksheet that was active.
            assertEquals("HR", onEdt(opened::getConnectionName));
            SqlEditor worksheet = opened;
            onEdt(() -> worksheet.setText("select 'hi_f2' from dual;"));
            // The save runs on its own thread. The test does not wait on the call, but polls until
            // the file holds the new text.
            new Thread(() -> perform(worksheet, 11)).start();
            waitFor(() -> read(file).equals("select 'hi_f2' from dual;"), "file saved");

            Dialog print = modal(() -> menuItem("File", "Print...").doClick());
            AbstractButton button = find(print, AbstractButton.class, b -> "OK".equals(b.getText()) || "Cancel".equals(b.getText()));
            onEdt(() -> button.doClick());
            waitFor(() -> !print.isShowing(), "print dialog closed");
        } finally {
            if (opened != null) {
                closeWorksheet(opened);
            }
            closeWorksheet(ed);
        }
    }

    // job 16: the temp-file timer writes a temporary worksheet's text; exit closes temporary worksheets
    @Test
    void tempWorksheetAutosaveAndExit() throws Exception {
        SqlEditor ed = openWorksheet();
        boolean closed = false;
        try {
            SqlEditorNode node = (SqlEditorNode) ed.getContext().getNode();
            // A fresh worksheet is backed by a temporary file, whose path is taken from the node's
            // URL.
            assertTrue(node.isTempFile());
            File file = new File(node.getSqlNode().getURL().getFile());
            onEdt(() -> ed.setText("select 'hi_t' from dual"));
            // Runs the timer's task once, directly, instead of waiting for its schedule.
            new SqlEditorTempFileTimer().run();
            waitFor(() -> read(file).equals("select 'hi_t' from dual"), "temp file saved");
            // Shutdown must report success and close the temporary worksheet. closed tells the
            // finally block not to close ed a second time.
            assertTrue(onEdt(Ide::shutdown));
            closed = !onEdt(() -> EditorManager.getEditorManager().getAllEditors().contains(ed));
            assertTrue(closed);
        } finally {
            if (!closed) {
                closeWorksheet(ed);
            }
        }
    }
}
