/*
 * Covers running the statement under the caret or within a selection. Each test gets a fresh
 * worksheet, opened before it and closed after it. put sets the text and moves the caret to the
 * start of a zero-based line. exec performs the execute command and waits for the worksheet to go
 * idle. runLater performs it on a new thread, so the test can answer the bind, substitution or
 * error dialog it raises. Results are read from the grid's first cell, the status text and the
 * light-gray highlight marking the statement that ran.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import static oracle.dbtools.sqlworksheet.WorksheetSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.config.BindConfig;

class ExecuteStatementTest {
    private SqlEditor ed;

    @BeforeEach
    void open() {
        ed = openWorksheet();
    }

    @AfterEach
    void close() {
        closeWorksheet(ed);
    }

    /**
     * The line is zero-based and is turned into the caret offset of that line's start.
     */
    private void put(String text, int line) {
        onEdt(() -> {
            ed.setText(text);
            ed.getView().getSQLEditorPane().setCaretPosition(ed.getView().getSQLEditorPane().getLineStartOffset(line));
        });
    }

    private void exec() {
        perform(ed, "SQL_ExecSql_Command");
        waitIdle(ed);
    }

    private void run(String text, int line) {
        put(text, line);
        exec();
    }

    /**
     * The run is started on its own thread and not awaited, so this thread stays free to drive the
     * dialog it opens. Callers call waitIdle after answering that dialog.
     */
    private void runLater(String text, int line) {
        put(text, line);
        new Thread(() -> perform(ed, "SQL_ExecSql_Command")).start();
    }

    /**
     * Returns null for an empty grid, so a skipped statement shows as null. Otherwise it returns
     * row 0, column 0 as text, such as "one".
     */
    private String cell() {
        JTable t = ed.getView().getResultSetTable();
        return onEdt(() -> t.getRowCount() == 0 ? null : String.valueOf(t.getValueAt(0, 0)));
    }

    /**
     * Returns the trimmed text under the first DefaultHighlightPainter highlight painted
     * LIGHT_GRAY, or null if there is none.
     */
    private String highlighted() {
        return onEdt(() -> {
            for (Highlighter.Highlight h : ed.getView().getSQLEditorPane().getHighlighter().getHighlights()) {
                if (h.getPainter() instanceof DefaultHighlighter.DefaultHighlightPainter
                        && Color.LIGHT_GRAY.equals(((DefaultHighlighter.DefaultHighlightPainter) h.getPainter()).getColor())) {
                    return ed.getText().substring(h.getStartOffset(), h.getEndOffset()).trim();
                }
            }
            return null;
        });
    }

    /**
     * Returns the next dialog's message after pressing OK. It waits until that dialog is gone so a
     * later awaitDialog cannot return it again.
     */
    private static String answer() {
        Dialog d = awaitDialog();
        String text = String.valueOf(find(d, JOptionPane.class, p -> true).getMessage());
        click(d, "OK");
        waitFor(() -> !d.isShowing(), "dialog closed");
        return text;
    }

    // job 3: the statement under the caret runs: DDL and DML messages, query rows, a defined &name used
    @Test
    void executeStatement() {
        String text = "create table ex_t (a number, b varchar2(10));\ninsert into ex_t values (1, 'one');\ndefine ex_n = 1\nselect b from ex_t where a = &ex_n;\n";
        run(text, 0);
        // The DDL status starts with a space and lowercase keywords, as the expected text shows.
        assertEquals(" create table created.", status(ed));
        run(text, 1);
        assertEquals("1 rows inserted.", status(ed));
        run(text, 2);
        run(text, 3);
        assertEquals("select b from ex_t where a = &ex_n;", highlighted());
        assertEquals("one", cell());
        assertEquals(1, onEdt(() -> ed.getView().getResultSetTable().getRowCount()));
    }

    // job 4: each bind listed once with its last value as default, values bound and remembered
    @Test
    void bindVariables() {
        // Clearing the stored ex_id value makes the first dialog's default empty.
        BindConfig.getInstance().setString("ex_id", null);
        for (int i = 0; i < 3; i++) {
            run("create table ex_b (a number, b varchar2(10));\ninsert into ex_b values (1, 'one');\ninsert into ex_b values (2, 'two');", i);
        }
        // ex_id appears twice but must get a single field, so the dialog shows two fields: ex_id
        // and ex_no.
        runLater("select b from ex_b where a = :ex_id and b <> :ex_no or a = :ex_id", 0);
        Dialog d = awaitDialog();
        List<JTextField> fields = fields(d);
        // The names are sorted because the dialog's field order is not part of the check.
        assertEquals(List.of("ex_id", "ex_no"), fields.stream().map(JTextField::getName).sorted().toList());
        assertEquals("", fields.stream().filter(f -> f.getName().equals("ex_id")).findFirst().get().getText());
        // With ex_id set to 2 and ex_no set to x, the query returns "two".
        onEdt(() -> fields.forEach(f -> f.setText(f.getName().equals("ex_id") ? "2" : "x")));
        click(d, "Apply");
        waitIdle(ed);
        assertEquals("two", cell());
        assertEquals("2", BindConfig.getInstance().getString("ex_id"));
        runLater("update ex_b set b = 'TWO' where a = :ex_id;", 0);
        Dialog d2 = awaitDialog();
        // The value applied before is remembered and offered as the default, so Apply alone binds
        // 2 again.
        assertEquals("2", fields(d2).get(0).getText());
        click(d2, "Apply");
        waitIdle(ed);
        assertEquals("1 rows updated.", status(ed));
        run("select b from ex_b where a = 2", 0);
        assertEquals("TWO", cell());
    }

    // job 4: Cancel in the bind dialog skips the statement
    @Test
    void bindDialogCancelSkipsTheStatement() {
        // Had it run, the query would return 'ran'. After Cancel the grid stays empty and cell()
        // is null.
        runLater("select 'ran' as c, :ex_lo as v from dual", 0);
        click(awaitDialog(), "Cancel");
        waitIdle(ed);
        assertNull(cell());
    }

    // job 4 under autotrace: DML with a bind runs as the tagged statement, so its plan is found
    @Test
    void autotraceOfDmlWithBind() {
        run("create table ex_at (a number)", 0);
        put("update ex_at set a = :ex_at where a = 1;", 0);
        // Autotrace runs on its own thread, so this thread can press Apply in the bind dialog.
        new Thread(() -> perform(ed, "SQL_Autotrace_Command")).start();
        click(awaitDialog(), "Apply");
        waitForThreadsEnd(oracle.dbtools.sqlworksheet.Messages.getString("SqlEditor.35"));
        JTable plan = ed.getView().southAutotracePanel.tbl; // the worker hands its plan over before it ends
        assertEquals("UPDATE STATEMENT", onEdt(() -> String.valueOf(plan.getValueAt(0, 0))));
    }

    /**
     * Collects the dialog's text fields one find call at a time, skipping those already found. The
     * loop relies on find returning null once none is left.
     */
    private static List<JTextField> fields(Dialog d) {
        List<JTextField> out = new ArrayList<>();
        onEdt(() -> {
            JTextField f;
            while ((f = find(d, JTextField.class, x -> !out.contains(x))) != null) {
                out.add(f);
            }
        });
        return out;
    }

    // the caret picks the statement on its first or last line or on the blank line after it, else nothing runs
    @Test
    void caretPicksStatement() {
        // The zero-based lines are: 0 for the first statement, 1 blank, 2 and 3 for the second
        // statement, 4 and 5 blank, and 6 for the third statement.
        String text = "select 1 a from dual;\n\nselect 2 a\n  from dual;\n\n\nselect 3 a from dual";
        int[][] lineToValue = { { 6, 3 }, { 4, 2 }, { 3, 2 }, { 2, 2 } };
        for (int[] lv : lineToValue) {
            run(text, lv[0]);
            // The expected value followed by a space equals the cell, a space and the status, so
            // the status must also be empty after a query.
            assertEquals(String.valueOf(lv[1]) + " ", cell() + " " + status(ed), "caret line " + lv[0]);
        }
        assertEquals("select 2 a\n  from dual;", highlighted());
        run(text, 5);
        assertEquals("No SQL statement found", status(ed));
        assertEquals("2", cell());
    }

    // a selection runs only the selected text; a PL/SQL block is sent with its END;
    @Test
    void selectionAndTrailingSemicolon() {
        String text = "select 1 a from dual where exists (select 7 a from dual);";
        put(text, 0);
        // The selection runs from "select 7" up to, but not including, ");". The inner query alone
        // runs and gives 7.
        onEdt(() -> ed.getView().getSQLEditorPane().select(text.indexOf("select 7"), text.indexOf(");")));
        exec();
        assertEquals("7", cell());
        run("create table ex_s (a number);\nbegin\n  insert into ex_s values (5);\nend;", 0);
        run("create table ex_s (a number);\nbegin\n  insert into ex_s values (5);\nend;", 2);
        run("select sql_text from v$sql where sql_text like 'begin%ex_s%'", 0);
        assertEquals("begin\n  insert into ex_s values (5);\nend;", cell());
    }

    // status messages built for DML (row counts) and DDL (leading words, OR REPLACE kept), COMMIT
    @Test
    void dmlAndDdlMessages() {
        // Each DML status is the row count followed by "rows" and the verb, even for one row. The
        // update changes 1 and 2 to 11 and 12, the merge inserts 9, and the delete removes 11 and
        // 12. DDL keeps its leading words, including OR REPLACE.
        String[][] cases = {
            { "create table ex_m (a number)", " create table created." },
            { "insert into ex_m select 1 from dual union all select 2 from dual", "2 rows inserted." },
            { "update ex_m set a = a + 10", "2 rows updated." },
            { "merge into ex_m t using (select 9 a from dual) s on (t.a = s.a) when not matched then insert (a) values (s.a)", "1 rows merged." },
            { "delete from ex_m where a > 10", "2 rows deleted." },
            { "create or replace view ex_mv as select a from ex_m", " create or replace view created." },
            { "commit", "commit succeeded." } };
        for (String[] c : cases) {
            run(c[0], 0);
            assertEquals(c[1], status(ed), c[0]);
        }
    }

    // an undefined &name gives an error dialog and runs nothing
    @Test
    void undefinedSubstitution() {
        run("create table ex_u (a number)", 0);
        // ex_nodef is never defined. The error dialog must name it, and the insert must not run.
        runLater("insert into ex_u select 1 from dual where '&ex_nodef' is not null", 0);
        assertTrue(answer().contains("ex_nodef"));
        waitIdle(ed);
        run("select count(*) from ex_u", 0);
        // A count of 0 shows the insert never reached the database.
        assertEquals("0", cell());
    }

    // an SQL error is reported at the statement's first line, or where the selection starts
    @Test
    void errorReportsLine() {
        String text = "select 1 a from dual;\n\nselect x\n  from ex_nosuch;\ninsert into ex_nosuch values (1);";
        run(text, 3);
        assertTrue(answer().startsWith("Error starting at line : 3 column : 1"));
        run(text, 4);
        assertTrue(answer().startsWith("Error starting at line : 5 column : 1"));
        put(text, 0);
        onEdt(() -> ed.getView().getSQLEditorPane().select(text.indexOf("x\n"), text.indexOf(";\ninsert")));
        exec();
        assertTrue(answer().startsWith("Error starting at line : 3 column : 8"));
    }
}
