/* Stand-in for the application core's script runner (oracle.dbtools.raptor.scriptrunner.ScriptRunner):
 * a thread that parses a script, runs each command on the connection in order and writes what each did
 * to the output stream (closed at the end); registered CommandListeners are called around each command. */
package oracle.dbtools.raptor.scriptrunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScriptRunner extends Thread {
    private static final Logger LOG = Logger.getLogger(ScriptRunner.class.getName());
    private static final Set<String> ADJECTIVES = Set.of("or", "replace", "unique", "bitmap", "global", "temporary",
            "public", "force", "editionable", "noneditionable");
    private final Connection conn;
    private ScriptRunnerContext ctx;
    private PrintWriter out;
    private String script;
    private final List<CommandListener> listeners = new ArrayList<>();
    private volatile Statement current;
    /** Whether the current command wrote output (a blank line then separates it from the next). */
    private boolean written;

    public ScriptRunner(Connection conn) {
        this.conn = conn;
    }

    public void setOut(OutputStream out) {
        this.out = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
            @Override
            public void write(String s, int off, int len) {
                written = true;
                super.write(s, off, len);
            }
        };
    }

    public void setScriptRunnerContext(ScriptRunnerContext ctx) {
        this.ctx = ctx;
    }

    public void setStmt(String stmt) {
        this.script = stmt;
    }

    /** Cancels the running statement and stops the script. */
    @Override
    public void interrupt() {
        Statement s = current;
        if (s != null) {
            try {
                s.cancel();
            } catch (SQLException e) {
                LOG.log(Level.FINE, "cancel", e);
            }
        }
        super.interrupt();
    }

    @Override
    public void run() {
        for (Class<?> c : CommandRegistry.LISTENERS) {
            try {
                listeners.add((CommandListener) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOG.log(Level.WARNING, "listener " + c, e);
            }
        }
        try {
            for (CommandListener l : listeners) {
                l.beginScript(conn, ctx, null);
            }
            runScript(script);
            for (CommandListener l : listeners) {
                l.endScript(conn, ctx, null);
            }
        } finally {
            out.close();
        }
    }

    private void runScript(String text) {
        ScriptParser parser = new ScriptParser(text);
        parser.parse();
        for (SQLCommand cmd : parser.getSqlStatements()) {
            if (isInterrupted()) {
                return;
            }
            if (cmd.getStmtId() != "22") { //NOSONAR ids are interned constants
                runCommand(cmd);
                out.flush();
            }
        }
    }

    private void runCommand(SQLCommand cmd) {
        String error = new Substitution(ctx).replaceSubstitution(cmd);
        if (error != null) {
            out.println(error);
            out.println();
            written = false;
            return;
        }
        boolean handled = false;
        try {
            for (CommandListener l : listeners) {
                l.beginEvent(conn, ctx, cmd);
            }
            for (CommandListener l : listeners) {
                handled = handled || l.handleEvent(conn, ctx, cmd);
            }
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "listener", e);
        }
        if (!handled) {
            try {
                execute(cmd);
            } catch (SQLException | IOException e) {
                if (isInterrupted()) {
                    return;
                }
                out.println("Error starting at line " + (cmd.startLine + 1) + " in command:");
                out.println(cmd.getSQLOrig().trim());
                out.println("Error report:");
                out.println(e.getMessage());
            }
        }
        try {
            for (CommandListener l : listeners) {
                l.endEvent(conn, ctx, cmd);
            }
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "listener", e);
        }
        if (written) {
            out.println();
            written = false;
        }
    }

    private void execute(SQLCommand cmd) throws SQLException, IOException {
        String sql = cmd.getSql();
        String rest = sql.replaceFirst("^\\S+\\s*", "");
        switch (cmd.getStmtId()) {
        case "20": // SET
            set(rest.split("\\s+"));
            return;
        case "29": // DEFINE
            define(rest);
            return;
        case "73": // PROMPT
            out.println(rest);
            return;
        case "25": // @file, START file
            runFile(sql.startsWith("@") ? sql.replaceFirst("^@+\\s*", "") : rest);
            return;
        case "24": // DESC
            describe(rest);
            return;
        case "87": // EXEC
            sql = "BEGIN " + rest + "; END;";
            break;
        // Any command not handled above, including SQL*Plus commands this stub does not know such
        // as SPOOL or SHOW, is sent to the database as SQL, unlike the application core's script
        // runner, which handles those commands itself.
        default:
            break;
        }
        if (conn == null) {
            throw new SQLException("Not connected");
        }
        try (Statement st = conn.createStatement()) {
            current = st;
            st.setEscapeProcessing(false);
            if (st.execute(sql)) {
                printQuery(st.getResultSet());
            } else {
                out.println(message(cmd, st.getUpdateCount()));
            }
        } finally {
            current = null;
        }
        if (ctx.serverOutput) {
            printServerOutput();
        }
    }

    private String message(SQLCommand cmd, int count) {
        switch (cmd.getStmtId()) {
        case "48": return count + " rows inserted.";
        case "88": return count + " rows updated.";
        case "31": return count + " rows deleted.";
        case "51": return count + " rows merged.";
        case "21": return "Commit complete.";
        case "68": return "Rollback complete.";
        case "92": case "87": return "PL/SQL procedure successfully completed.";
        default: break;
        }
        String[] w = cmd.getSql().trim().toLowerCase(Locale.ROOT).split("[\\s(]+");
        String past = Map.of("create", "created", "alter", "altered", "drop", "dropped", "truncate", "truncated")
                .get(w[0]);
        if (past == null || w.length < 2) {
            return capital(w[0]) + " succeeded.";
        }
        int k = 1;
        while (k < w.length - 1 && ADJECTIVES.contains(w[k])) {
            k++;
        }
        String kind = w[k];
        if (k + 1 < w.length && (kind.equals("materialized") || w[k + 1].equals("body"))) {
            kind += " " + w[k + 1];
        }
        return capital(kind) + " " + past + ".";
    }

    private static String capital(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Only SET SERVEROUTPUT is acted on in this stub, and every other SET option is silently
     * ignored, unlike the application core's script runner, which also supports further SQL*Plus
     * options such as FEEDBACK and ECHO.
     */
    private void set(String[] args) throws SQLException {
        if (args.length > 1 && args[0].equalsIgnoreCase("serveroutput")) {
            ctx.serverOutput = args[1].equalsIgnoreCase("on");
            if (conn != null) {
                try (Statement st = conn.createStatement()) {
                    st.execute(ctx.serverOutput ? "BEGIN DBMS_OUTPUT.ENABLE(1000000); END;"
                            : "BEGIN DBMS_OUTPUT.DISABLE; END;");
                } catch (SQLException e) {
                    if (ctx.serverOutput) {
                        throw e;
                    }
                }
            }
        }
    }

    private void define(String rest) {
        int eq = rest.indexOf('=');
        if (eq > 0) {
            String value = rest.substring(eq + 1).trim();
            if (value.length() > 1 && (value.startsWith("'") && value.endsWith("'")
                    || value.startsWith("\"") && value.endsWith("\""))) {
                value = value.substring(1, value.length() - 1);
            }
            ctx.defines.put(rest.substring(0, eq).trim().toUpperCase(Locale.ROOT), value);
            return;
        }
        String name = rest.trim().toUpperCase(Locale.ROOT);
        for (Map.Entry<String, String> e : ctx.defines.entrySet()) {
            if (name.isEmpty() || name.equals(e.getKey())) {
                out.println("DEFINE " + e.getKey() + " = \"" + e.getValue() + "\" (CHAR)");
            }
        }
        if (!name.isEmpty() && !ctx.defines.containsKey(name)) {
            out.println("Symbol " + rest.trim() + " is undefined");
        }
    }

    /** Runs a script file, relative to the context's last URL; ".sql" is added when the name has no extension. */
    private void runFile(String name) throws IOException {
        if (!new File(name).getName().contains(".")) {
            name += ".sql";
        }
        URL base = ctx.getLastUrl();
        URL url = new File(name).isAbsolute() || base == null || !"file".equals(base.getProtocol())
                ? new File(name).toURI().toURL() : new URL(base, name);
        String text;
        try (InputStream in = url.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ctx.setLastUrl(url);
        try {
            runScript(text);
        } finally {
            ctx.setLastUrl(base);
        }
    }

    private void describe(String name) throws SQLException {
        if (conn == null) {
            throw new SQLException("Not connected");
        }
        String table = name.trim().toUpperCase(Locale.ROOT);
        int dot = table.indexOf('.');
        String schema = dot > 0 ? table.substring(0, dot) : conn.getSchema();
        List<String[]> rows = new ArrayList<>();
        try (ResultSet rs = conn.getMetaData().getColumns(null, schema, table.substring(dot + 1), null)) {
            while (rs.next()) {
                String type = rs.getString("TYPE_NAME");
                int size = rs.getInt("COLUMN_SIZE");
                int scale = rs.getInt("DECIMAL_DIGITS");
                if (type.matches("(?i).*(CHAR|NUMBER|NUMERIC|DECIMAL).*") && size > 0) {
                    type += "(" + size + (scale > 0 ? "," + scale : "") + ")";
                }
                rows.add(new String[] {rs.getString("COLUMN_NAME"),
                        rs.getInt("NULLABLE") == java.sql.DatabaseMetaData.columnNoNulls ? "NOT NULL" : "", type});
            }
        }
        if (rows.isEmpty()) {
            throw new SQLException("Object " + name.trim() + " does not exist.");
        }
        printRows(new String[] {"Name", "Null", "Type"}, rows);
    }

    private void printQuery(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        String[] head = new String[md.getColumnCount()];
        for (int i = 0; i < head.length; i++) {
            head[i] = md.getColumnLabel(i + 1);
        }
        List<String[]> rows = new ArrayList<>();
        while (rs.next() && !isInterrupted()) {
            String[] row = new String[head.length];
            for (int i = 0; i < head.length; i++) {
                String v = rs.getString(i + 1);
                row[i] = v == null ? "" : v;
            }
            rows.add(row);
        }
        printRows(head, rows);
        out.println();
        out.println(rows.size() + " rows selected.");
    }

    private void printRows(String[] head, List<String[]> rows) {
        int[] width = new int[head.length];
        List<String[]> all = new ArrayList<>();
        all.add(head);
        String[] dashes = new String[head.length];
        all.add(dashes);
        all.addAll(rows);
        for (String[] row : all) {
            for (int i = 0; i < head.length; i++) {
                width[i] = Math.max(width[i], row[i] == null ? 0 : row[i].length());
            }
        }
        for (int i = 0; i < head.length; i++) {
            dashes[i] = "-".repeat(width[i]);
        }
        for (String[] row : all) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < head.length; i++) {
                sb.append(i > 0 ? " " : "").append(String.format("%-" + Math.max(1, width[i]) + "s", row[i]));
            }
            out.println(sb.toString().stripTrailing());
        }
    }

    /** Prints the session's DBMS_OUTPUT lines (status 0 while a line was read). */
    private void printServerOutput() {
        try (CallableStatement cs = conn.prepareCall("begin dbms_output.get_line(:line, :status); end;")) {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.registerOutParameter(2, Types.INTEGER);
            for (cs.execute(); cs.getInt(2) == 0 && !isInterrupted(); cs.execute()) {
                String line = cs.getString(1);
                out.println(line == null ? "" : line);
            }
        } catch (SQLException e) {
            LOG.log(Level.FINE, "dbms_output", e);
        }
    }
}
