/*
 * Tests Explain Plan and Autotrace through worksheets opened on HR, plus the plan model's text
 * parsers on their own. A table sr_plan with two rows is created before all tests and dropped
 * after them, each time through a worksheet that is closed in finally. The UI tests fire worksheet
 * commands through WorksheetSupport, wait for the worker, and compare the plan table flattened by
 * rows into pipe-joined strings. The parser tests feed AutotraceTreeModel's static methods a fresh
 * root and flatten the result with tree. Two tests reach DBConfig's private _values by reflection
 * to switch settings and put them back in finally.
 */
package oracle.dbtools.sqlworksheet.autotrace;

import static oracle.dbtools.sqlworksheet.WorksheetSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.sqlworksheet.explainPlan.ExplainContextMenuListener;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditor;
import oracle.dbtools.util.Resource;
import oracle.jdeveloper.db.DatabaseConnectionStores;

class PlanAndAutotraceTest {

    @BeforeAll
    static void table() throws Exception {
        SqlEditor ed = openWorksheet();
        try (Statement st = ed.getConnection().createStatement()) {
            st.execute("create table sr_plan(a number, b varchar2(10))");
            st.execute("insert into sr_plan values(1, 'x')");
            st.execute("insert into sr_plan values(2, 'y')");
            st.execute("commit");
        } finally {
            closeWorksheet(ed);
        }
    }

    @AfterAll
    static void drop() throws Exception {
        SqlEditor ed = openWorksheet();
        try (Statement st = ed.getConnection().createStatement()) {
            st.execute("drop table sr_plan");
        } finally {
            closeWorksheet(ed);
        }
    }

    static List<String> rows(AutotracePane pane) {
        // Read on the event thread; StringBuilder.append writes a null cell as "null", so a row
        // with cells "A" and null becomes "A|null".
        return onEdt(() -> {
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < pane.tbl.getRowCount(); r++) {
                StringBuilder b = new StringBuilder();
                for (int c = 0; c < pane.tbl.getColumnCount(); c++) {
                    b.append(c > 0 ? "|" : "").append(pane.tbl.getValueAt(r, c));
                }
                rows.add(b.toString());
            }
            return rows;
        });
    }

    // Explain Plan: the plan tree with predicates shows in the Explain Plan tab; right-click > Export > CSV writes it to a file.
    @Test
    void explainPlanShowsTreeAndExportsIt() throws Exception {
        SqlEditor ed = openWorksheet();
        try {
            onEdt(() -> ed.getView().setSQLText("select b from sr_plan where a = 1;"));
            // Explain Plan must leave its own tab selected, which the next assertion checks
            // through getActivePanel.
            perform(ed, "SQL_ExpPl_Command");
            waitIdle(ed);
            AutotracePane pane = ed.getView().southExplainPanel;
            assertEquals(pane, onEdt(() -> ed.getView().getActivePanel()));
            // Four rows mean the plan tree is fully expanded, predicate nodes included.
            assertEquals(List.of("SELECT STATEMENT|null|null|3|null", "TABLE ACCESS|SR_PLAN|FULL|3|null",
                "Filter Predicates|null|null|null|null", "A = 1|null|null|null|null"), rows(pane));
            onEdt(() -> {
                Rectangle cell = pane.tbl.getCellRect(1, 1, true);
                // A right-button press on the cell at row 1, column 1 opens the context menu
                // attached to the Explain Plan table.
                pane.tbl.dispatchEvent(new MouseEvent(pane.tbl, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK | InputEvent.BUTTON3_MASK,
                    cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON3));
            });
            JMenu export = ExplainContextMenuListener.getInstance().getMenu();
            JMenuItem csv = find(export.getPopupMenu(), JMenuItem.class, i -> "CSV".equals(i.getText()));
            File file = new File(Resource.raptorUser, "sr_plan.csv");
            // The old file is removed so the length wait below passes only on a new export.
            file.delete();
            // The click is queued rather than run through onEdt because it opens a modal file
            // chooser, which would block the call.
            SwingUtilities.invokeLater(csv::doClick);
            JFileChooser chooser = find(awaitDialog(), JFileChooser.class, f -> true);
            onEdt(() -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            });
            waitFor(() -> file.length() > 0, "export file");
            // The pause lets the writer finish after the first bytes appear, before the lines are
            // read.
            pause(200);
            // Every value is quoted, and a null cell is written as an empty string.
            assertEquals(List.of("\"OPERATION\",\"OBJECT_NAME\",\"OPTIONS\",\"COST\",\"CARDINALITY\"",
                "\"SELECT STATEMENT\",\"\",\"\",\"3\",\"\"", "\"TABLE ACCESS\",\"SR_PLAN\",\"FULL\",\"3\",\"\"",
                "\"Filter Predicates\",\"\",\"\",\"\",\"\"", "\"A = 1\",\"\",\"\",\"\",\"\""), Files.readAllLines(file.toPath()));
        } finally {
            closeWorksheet(ed);
        }
    }

    // Autotrace: the query result, the plan with last-execution figures, and V$MYSTAT differences (not totals).
    @Test
    void autotraceShowsResultPlanAndStatistics() {
        SqlEditor ed = openWorksheet();
        ExceptionHandler.reset();
        try {
            onEdt(() -> ed.getView().setSQLText("select b from sr_plan where a = 1;"));
            perform(ed, "SQL_Autotrace_Command");
            // hold the event thread from the end of the execution until the autotrace worker ends, so the
            // plan's reload reaches the tree only after the worker has asked for the expansion
            long end = System.currentTimeMillis() + 20000;
            while (isRunning(ed) && System.currentTimeMillis() < end) {
                Thread.onSpinWait();
            }
            // Queued on the event thread, waitFor's onEdt calls run inline, so the event thread
            // polls there until the thread named by SqlEditor.35 is gone.
            SwingUtilities.invokeLater(() -> waitForThreadsEnd(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.35")));
            AutotracePane pane = ed.getView().southAutotracePanel;
            // Ten statistic rows and four plan rows, so the autotrace tree has been expanded.
            waitFor(() -> pane.mystats.getRowCount() == 10 && pane.tbl.getRowCount() == 4, "autotrace output, plan expanded");
            waitIdle(ed);
            // The query result for a = 1 is the row 'x'.
            assertEquals("x", onEdt(() -> String.valueOf(ed.getView().getResultSetTable().getValueAt(0, 0))));
            List<String> rows = rows(pane);
            // The columns after CARDINALITY are last output rows 1, consistent-read gets 3,
            // elapsed time matched by \d+ since it varies, and starts 1.
            assertTrue(rows.get(0).matches("SELECT STATEMENT\\|null\\|null\\|3\\|null\\|1\\|3\\|\\d+\\|1"), rows.get(0));
            assertEquals(List.of("TABLE ACCESS|SR_PLAN|FULL|3|null|null|3|null|1", "Filter Predicates|null|null|null|null|null|null|null|null",
                "A = 1|null|null|null|null|null|null|null|null"), rows.subList(1, 4));
            assertEquals("SQL*Net roundtrips to/from client", onEdt(() -> pane.mystats.getValueAt(7, 0)));
            assertEquals(2L, onEdt(() -> pane.mystats.getValueAt(7, 1)));
        } finally {
            closeWorksheet(ed);
        }
    }

    // Autotrace without rights on the V$ views: the grant hint dialog, and nothing is run.
    @Test
    void autotraceWithoutVRightsShowsGrantHint() throws Exception {
        Properties p = new Properties();
        p.setProperty("url", "jdbc:oracle-standin:mem:hr;standin.vrights=false");
        p.setProperty("user", "hr");
        p.setProperty("password", "hr");
        // Registers SR_NOV in IdeConnections with a URL setting vrights=false, so its session
        // cannot read the V$ views.
        DatabaseConnectionStores.getInstance().getStore("IdeConnections").addConnection("SR_NOV", p);
        SqlEditor ed = onEdt(() -> SqlEditor.openNewEditor("SR_NOV"));
        waitFor(() -> ed.getDatabase() != null && ed.getConnection() != null, "worksheet connected");
        Connection conn = ed.getConnection();
        try {
            onEdt(() -> ed.getView().setSQLText("select b from sr_plan;"));
            // Fired from a separate thread since the privilege dialog is modal and would block
            // onEdt.
            new Thread(() -> perform(ed, "SQL_Autotrace_Command")).start();
            Dialog d = awaitDialog();
            String text = String.valueOf(find(d, JOptionPane.class, o -> true).getMessage());
            assertEquals("Insufficient Privileges", d.getTitle());
            assertTrue(text.startsWith("Failed to access V$MYSTAT.") && text.contains("grant SELECT_CATALOG_ROLE to HR\n"), text);
            click(d, "OK");
            waitIdle(ed);
            // The grid stays empty, showing that the query itself never ran.
            assertEquals(0, onEdt(() -> ed.getView().getResultSetTable().getRowCount()));
        } finally {
            closeWorksheet(ed);
            // The connection is deleted so SR_NOV is gone for later tests.
            Connections.getInstance().closeAndDeleteConnection(conn);
        }
    }

    static String tree(AutotraceTreeNode parent) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            AutotraceTreeNode n = (AutotraceTreeNode) parent.getChildAt(i);
            // Each child's operation is followed by its own bracketed children, and List.toString
            // joins siblings with ", ", e.g. an AND node over A=1 and B=2 gives "[AND[A=1, B=2]]".
            parts.add(n.operation + (n.getChildCount() > 0 ? tree(n) : ""));
        }
        return parts.toString();
    }

    static String predicates(String s) {
        AutotraceTreeNode root = new AutotraceTreeNode();
        // Each parser helper fills a fresh root and returns its flattened children.
        AutotraceTreeModel.predicates(root, s);
        return tree(root);
    }

    static String projection(String s) {
        AutotraceTreeNode root = new AutotraceTreeNode();
        AutotraceTreeModel.projection(root, s);
        return tree(root);
    }

    static String xml(String s) {
        AutotraceTreeNode root = new AutotraceTreeNode();
        AutotraceTreeModel.parseXML(root, s);
        return tree(root);
    }

    // Predicates split into AND/OR trees: AND binds tighter than OR, parentheses group, words holding "or"/"and" stay whole.
    @Test
    void predicatesFollowPrecedenceAndParentheses() {
        assertEquals("[A = 1]", predicates("A = 1"));
        assertEquals("[AND[A=1, B=2]]", predicates("(A=1 AND B=2)"));
        assertEquals("[OR[AND[A=1, B=2], C=3]]", predicates("A=1 AND B=2 OR C=3"));
        // Lower-case and and or are split just like upper case.
        assertEquals("[OR[A=1, AND[B=2, C=3]]]", predicates("A=1 or B=2 and C=3"));
        assertEquals("[OR[A=1, AND[B=2, C=3]]]", predicates("(A=1) OR (B=2 AND C=3)"));
        assertEquals("[AND[ORDERS=1, BAND=2]]", predicates("ORDERS=1 AND BAND=2"));
    }

    // Projection lists one node per column with its type and size; a text without brackets gives none.
    @Test
    void projectionAndOtherXmlBecomeNodes() {
        assertEquals("[A[NUMBER,22], B[VARCHAR2,10]]", projection("A[NUMBER,22], B[VARCHAR2,10]"));
        assertEquals("[(#keys=1) A[NUMBER,22], MAX(B)[10]]", projection("(#keys=1) A[NUMBER,22], MAX(B)[10]"));
        assertEquals("[]", projection("ROWID"));
        // The attribute stays in the element's label and CDATA content becomes the child text.
        assertEquals("[other_xml[info type=db_version[11.2], outline_data[hint[ALL_ROWS]]]]",
            xml("<other_xml><info type=db_version>11.2</info><outline_data><hint><![CDATA[ALL_ROWS]]></hint></outline_data></other_xml>"));
        assertEquals("[no xml here]", xml("  no xml here "));
    }

    // With the Other XML setting on, a plan row's OTHER_XML shows under that row.
    @Test
    void otherXmlShowsUnderItsPlanRow() throws Exception {
        Field f = DBConfig.class.getDeclaredField("_values");
        f.setAccessible(true);
        Properties values = (Properties) f.get(DBConfig.getInstance());
        SqlEditor ed = openWorksheet();
        try (Statement st = ed.getConnection().createStatement()) {
            // A plan_table row under statement id SR_XML lets displayPlan read it without running
            // an explain first.
            st.execute("insert into plan_table(statement_id, id, operation, other_xml) values('SR_XML', 0, 'SELECT STATEMENT', '<info>11.2</info>')");
            values.setProperty("EXPL_OTHER_XML", "true");
            AutotracePane pane = ed.getView().southExplainPanel;
            onEdt(() -> pane.mdl.displayPlan(null, "SR_XML"));
            // The expected string lists the root's children: the OTHER_XML element info with its
            // text 11.2.
            assertEquals("[info[11.2]]", tree((AutotraceTreeNode) pane.mdl.getRoot()));
        } finally {
            // The setting is removed in finally so later tests see the default.
            values.remove("EXPL_OTHER_XML");
            closeWorksheet(ed);
        }
    }

    // The plan columns follow the Explain Plan / Autotrace settings separately; partition columns come when the plan has them.
    @Test
    void displayedColumnsFollowTheSettings() throws Exception {
        Field f = DBConfig.class.getDeclaredField("_values");
        f.setAccessible(true);
        Properties values = (Properties) f.get(DBConfig.getInstance());
        // The clone is put back in finally, undoing every setting changed below.
        Properties saved = (Properties) values.clone();
        try {
            AutotracePane explain = onEdt(() -> new AutotracePane(true));
            AutotracePane auto = onEdt(() -> new AutotracePane(false));
            assertEquals(List.of("OPERATION", "OBJECT_NAME", "OPTIONS", "COST", "CARDINALITY"), explain.displayedColumns());
            assertEquals(List.of("OPERATION", "OBJECT_NAME", "OPTIONS", "COST", "CARDINALITY", "LAST_OUTPUT_ROWS",
                "LAST_CR_BUFFER_GETS", "LAST_ELAPSED_TIME", "LAST_STARTS"), auto.displayedColumns());
            // Tracing the expectations: explain loses COST and gains ACCESS_PREDICATES and
            // FILTER_PREDICATES, while autotrace keeps COST but loses OBJECT_NAME and LAST_STARTS,
            // so EXPL_COST and AUTO_OBJECT_NAME each affect only their own pane.
            for (String k : new String[] { "EXPL_PREDICATES", "EXPL_COST", "AUTO_OBJECT_NAME", "LAST_STARTS" }) {
                values.setProperty(k, "false");
            }
            // The partition flag is set on the explain model directly, and the two partition
            // columns come last.
            explain.mdl.showPartitionColumns = true;
            assertEquals(List.of("OPERATION", "OBJECT_NAME", "OPTIONS", "CARDINALITY", "ACCESS_PREDICATES", "FILTER_PREDICATES",
                "PARTITION_START", "PARTITION_STOP"), explain.displayedColumns());
            assertEquals(List.of("OPERATION", "OPTIONS", "COST", "CARDINALITY", "LAST_OUTPUT_ROWS", "LAST_CR_BUFFER_GETS",
                "LAST_ELAPSED_TIME"), auto.displayedColumns());
        } finally {
            values.clear();
            values.putAll(saved);
        }
    }
}
