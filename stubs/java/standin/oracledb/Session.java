/* Stand-in for an Oracle database session (the java.sql.Connection of the Oracle JDBC driver, as a Proxy handler):
   ordinary SQL goes to H2 in Oracle mode; the session itself answers PL/SQL anonymous blocks (each inner statement
   in order; DBMS_OUTPUT, HTP/OWA, the DBMS_OUTPUT.GET_LINE loops and OWA.GET_PAGE block of the output panes),
   EXPLAIN PLAN into PLAN_TABLE (from H2's EXPLAIN), ALTER SESSION, and the session views NLS_SESSION_PARAMETERS,
   V$STATNAME, V$MYSTAT, V$SQL, V$SQL_PLAN, V$SQL_PLAN_STATISTICS, kept in a private in-memory H2 database of the
   session from what the session does. H2 errors carry Oracle's codes where the worksheet reads them. */
package standin.oracledb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers a worksheet's SQL from H2 rather than an Oracle server. invoke hands statements to Stmt,
 * whose executions come back to exec. exec sends PL/SQL blocks, EXPLAIN PLAN, ALTER SESSION and
 * view queries to the handlers below, and everything else to H2. Unlike Oracle, the views sit in a
 * private database of this session, so V$SQL and the rest show only its own statements. The
 * statistics are tallies of calls, fetched rows and characters rather than the server's work.
 */
final class Session implements InvocationHandler {
    /**
     * Only these ten statistics exist, numbered 1 to 10 in list order, while Oracle's V$STATNAME
     * lists far more.
     */
    static final String[] STATS = { "recursive calls", "db block gets", "consistent gets", "physical reads", "redo size",
        "bytes sent via SQL*Net to client", "bytes received via SQL*Net from client", "SQL*Net roundtrips to/from client",
        "sorts (memory)", "sorts (disk)" };
    static final int RECURSIVE = 0, BLOCK_GETS = 1, GETS = 2, SENT = 5, RECEIVED = 6, TRIPS = 7, SORTS = 8;
    static final String PLAN_COLS = "STATEMENT_ID VARCHAR2(30), PLAN_ID NUMBER, TIMESTAMP DATE, REMARKS VARCHAR2(4000),"
        + " OPERATION VARCHAR2(30), OPTIONS VARCHAR2(255), OBJECT_NODE VARCHAR2(128), OBJECT_OWNER VARCHAR2(30),"
        + " OBJECT_NAME VARCHAR2(30), OBJECT_ALIAS VARCHAR2(65), OBJECT_INSTANCE NUMBER, OBJECT_TYPE VARCHAR2(30),"
        + " OPTIMIZER VARCHAR2(255), SEARCH_COLUMNS NUMBER, ID NUMBER, PARENT_ID NUMBER, DEPTH NUMBER, POSITION NUMBER,"
        + " COST NUMBER, CARDINALITY NUMBER, BYTES NUMBER, OTHER_TAG VARCHAR2(255), PARTITION_START VARCHAR2(255),"
        + " PARTITION_STOP VARCHAR2(255), PARTITION_ID NUMBER, OTHER LONG, DISTRIBUTION VARCHAR2(30), CPU_COST NUMBER,"
        + " IO_COST NUMBER, TEMP_SPACE NUMBER, ACCESS_PREDICATES VARCHAR2(4000), FILTER_PREDICATES VARCHAR2(4000),"
        + " PROJECTION VARCHAR2(4000), TIME NUMBER, QBLOCK_NAME VARCHAR2(30), OTHER_XML CLOB";
    static final Pattern SIDE = Pattern.compile("\\b(V\\$\\w+|PLAN_TABLE|NLS_SESSION_PARAMETERS)\\b"),
        EXPLAIN = Pattern.compile("(?is)\\s*explain\\s+plan\\s+(?:set\\s+statement_id\\s*=\\s*'(.*?)'\\s*)?(?:into\\s+\\S+\\s+)?for\\s"),
        ALTER = Pattern.compile("(?is)\\s*alter\\s+session\\s+set\\s"),
        SETTING = Pattern.compile("(\\w+)\\s*=\\s*('(?:[^']|'')*'|[^\\s']+)"),
        CALL = Pattern.compile("(?is)(?:sys\\.)?(dbms_output\\.put_line|dbms_output\\.enable|dbms_output\\.disable|dbms_output\\.get_line"
            + "|htp\\.prn|htp\\.print|htp\\.p|owa\\.init_cgi_env)\\s*(?:\\((.*)\\))?"),
        ASSIGN = Pattern.compile("(?s)([\\w.$#]+(?:\\s*\\(.*?\\))?|\\?)\\s*:=\\s*(.*)"),
        IMMEDIATE = Pattern.compile("(?is)execute\\s+immediate\\s+'(.*)'"),
        OUTER = Pattern.compile("(?is)\\bfrom\\s+(.+?)\\s*,\\s*(\\S+)\\s+(\\w+)\\s+where\\s+(.*?)\\s*(\\border\\s+by\\s.*)?$");

    final Connection h2, side, proxy;
    final String version;
    final boolean vrights;
    final long[] stat = new long[STATS.length];
    final Map<String, String> params = new HashMap<>();
    final LinkedList<String> out = new LinkedList<>(), page = new LinkedList<>();
    boolean outOn;
    long outLimit = -1, outBytes;
    String lastHash; // the last query recorded in V$SQL and its fetched rows
    long[] lastRows = { 0 };

    Session(Connection h2, String version, boolean vrights) throws SQLException {
        this.h2 = h2;
        try (Statement st = h2.createStatement()) { // as on Oracle, a user's objects are in the schema of its name
            String schema = '"' + h2.getMetaData().getUserName().replace("\"", "\"\"") + '"';
            st.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
            st.execute("SET SCHEMA " + schema);
        }
        this.version = version;
        this.vrights = vrights;
        side = new org.h2.Driver().connect("jdbc:h2:mem:;MODE=Oracle;NON_KEYWORDS=VALUE", new java.util.Properties());
        proxy = (Connection) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] { Connection.class }, this);
        try (Statement st = side.createStatement()) {
            for (String t : new String[] { "PLAN_TABLE (" + PLAN_COLS, "V$SQL_PLAN (HASH_VALUE NUMBER, CHILD_NUMBER NUMBER, " + PLAN_COLS,
                "V$SQL_PLAN_STATISTICS (HASH_VALUE NUMBER, CHILD_NUMBER NUMBER, OPERATION_ID NUMBER, EXECUTIONS NUMBER, LAST_STARTS NUMBER,"
                    + " LAST_OUTPUT_ROWS NUMBER, LAST_CR_BUFFER_GETS NUMBER, LAST_ELAPSED_TIME NUMBER",
                "V$SQL (SQL_TEXT VARCHAR, HASH_VALUE NUMBER, CHILD_NUMBER NUMBER, EXECUTIONS NUMBER, LAST_LOAD_TIME TIMESTAMP",
                "V$STATNAME (STATISTIC# NUMBER, NAME VARCHAR2(64)", "V$MYSTAT (SID NUMBER, STATISTIC# NUMBER, VALUE NUMBER",
                "NLS_SESSION_PARAMETERS (PARAMETER VARCHAR2(30) PRIMARY KEY, VALUE VARCHAR2(64)" }) {
                st.execute("CREATE TABLE " + t.replaceAll(" NUMBER\\b", " NUMBER(19)") + ")");
            }
        }
        long sid;
        try (Statement q = h2.createStatement(); ResultSet r = q.executeQuery("SELECT SESSION_ID() FROM DUAL")) {
            r.next();
            sid = r.getLong(1);
        }
        for (int i = 0; i < STATS.length; i++) {
            sideUpdate("INSERT INTO V$STATNAME VALUES (?, ?)", i + 1, STATS[i]);
            sideUpdate("INSERT INTO V$MYSTAT VALUES (?, ?, 0)", sid, i + 1);
        }
        String[] nls = { "NLS_LANGUAGE", "AMERICAN", "NLS_TERRITORY", "AMERICA", "NLS_DATE_FORMAT", "DD-MON-RR",
            "NLS_TIMESTAMP_FORMAT", "DD-MON-RR HH.MI.SSXFF AM", "NLS_TIMESTAMP_TZ_FORMAT", "DD-MON-RR HH.MI.SSXFF AM TZR",
            "NLS_NUMERIC_CHARACTERS", ".,", "NLS_DATE_LANGUAGE", "AMERICAN", "NLS_SORT", "BINARY", "NLS_COMP", "BINARY",
            "TIME_ZONE", TimeZone.getDefault().getID() };
        for (int i = 0; i < nls.length; i += 2) {
            sideUpdate("INSERT INTO NLS_SESSION_PARAMETERS VALUES (?, ?)", nls[i], nls[i + 1]);
        }
    }

    int sideUpdate(String sql, Object... vals) throws SQLException {
        try (PreparedStatement ps = side.prepareStatement(sql)) {
            bind(ps, java.util.Arrays.asList(vals));
            return ps.executeUpdate();
        }
    }

    static void bind(PreparedStatement ps, List<Object> vals) throws SQLException {
        for (int i = 0; i < vals.size(); i++) {
            ps.setObject(i + 1, vals.get(i));
        }
    }

    static Object call(Object target, Method m, Object[] a) throws Throwable {
        try {
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof SQLException ? ora((SQLException) e.getCause()) : e.getCause();
        }
    }

    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
        switch (m.getName()) {
        case "createStatement":
            return Stmt.create(this, null, false);
        case "prepareStatement":
            return Stmt.create(this, (String) a[0], false);
        case "prepareCall":
            return Stmt.create(this, (String) a[0], true);
        case "getMetaData":
            DatabaseMetaData md = h2.getMetaData();
            // getDatabaseProductVersion returns only the configured text, such as 11.2, where
            // Oracle's driver returns the database's full banner; the added .0 gives a version
            // like 12 the minor number 0.
            String[] v = (version + ".0").split("\\.");
            return Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] { DatabaseMetaData.class }, (q, x, b) -> {
                switch (x.getName()) {
                case "getDatabaseProductName": return "Oracle";
                case "getDatabaseProductVersion": return version;
                case "getDatabaseMajorVersion": return Integer.parseInt(v[0]);
                case "getDatabaseMinorVersion": return Integer.parseInt(v[1]);
                case "getConnection": return proxy;
                default: return call(md, x, b);
                }
            });
        case "unwrap":
            return ((Class<?>) a[0]).isInstance(p) ? p : h2.unwrap((Class<?>) a[0]);
        case "close":
            side.close();
            h2.close();
            return null;
        case "equals":
            return p == a[0];
        case "hashCode":
            return System.identityHashCode(p);
        default:
            return call(h2, m, a);
        }
    }

    static SQLException ora(int code, String text) {
        return new SQLException(String.format("ORA-%05d: %s", code, text), code == 1013 ? "72000" : "42000", code);
    }

    /** H2's error with Oracle's code and message where the worksheet reads them. */
    static SQLException ora(SQLException e) {
        int c = e.getErrorCode();
        String t = c == 42102 || c == 42103 || c == 42104 ? "00942: table or view does not exist"
            : c == 57014 ? "01013: user requested cancel of current operation"
            : c == 23505 ? "00001: unique constraint violated"
            : c == 22012 ? "01476: divisor is equal to zero"
            : c == 42122 ? "00904: invalid identifier\n" + e.getMessage()
            : c == 42000 || c == 42001 ? "00900: invalid SQL statement\n" + e.getMessage() : null;
        // Errors with other codes pass through with H2's own code and message, where Oracle would
        // report an ORA- error.
        if (t == null) {
            return e;
        }
        SQLException r = new SQLException("ORA-" + t, e.getSQLState(), Integer.parseInt(t.substring(0, 5)));
        r.initCause(e);
        return r;
    }

    /** The text with string literals' contents and comments blanked (same length), for matching. */
    static String code(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\'') {
                for (i++; i < c.length && c[i] != '\''; i++) {
                    c[i] = ' ';
                }
            } else if (c[i] == '-' && i + 1 < c.length && c[i + 1] == '-') {
                for (; i < c.length && c[i] != '\n'; i++) {
                    c[i] = ' ';
                }
            } else if (c[i] == '/' && i + 1 < c.length && c[i + 1] == '*') {
                int e = s.indexOf("*/", i + 2);
                for (e = e < 0 ? c.length : e + 2; i < e; i++) {
                    c[i] = ' ';
                }
                i--;
            }
        }
        return new String(c);
    }

    /** Runs one statement for st: top is a statement the client sent, otherwise one inside a block. */
    void exec(Stmt st, String sql, List<Object> in, boolean top) throws SQLException {
        if (st.cancelled) {
            throw ora(1013, "user requested cancel of current operation");
        }
        String code = code(sql), head = code.trim().toUpperCase(Locale.ROOT);
        stat[top ? TRIPS : RECURSIVE]++;
        if (top) {
            stat[RECEIVED] += sql.length() + String.valueOf(in).length();
        }
        Matcher m = EXPLAIN.matcher(code), a = ALTER.matcher(code);
        boolean onH2 = false;
        if (head.startsWith("BEGIN") || head.startsWith("DECLARE")) {
            block(st, sql, code, in);
        } else if (m.lookingAt()) {
            explain(m.group(1) == null ? null : sql.substring(m.start(1), m.end(1)).replace("''", "'"), sql.substring(m.end()), in);
            st.count = 0;
        } else if (a.lookingAt()) {
            alter(sql, a.end());
            st.count = 0;
        } else if (SIDE.matcher(head).find()) {
            if (!vrights && head.contains("V$")) {
                throw ora(942, "table or view does not exist");
            }
            synchronized (side) {
                sync();
                String q = sql.contains("(+)") ? outerJoin(sql) : sql;
                PreparedStatement ps = side.prepareStatement(q);
                runOn(st, ps, in, top);
            }
        } else {
            runOn(st, h2.prepareStatement(sql), in, top);
            onH2 = true;
        }
        if (top) {
            record(sql, in, head, onH2, st);
        }
    }

    private void runOn(Stmt st, PreparedStatement ps, List<Object> in, boolean top) throws SQLException {
        Statement prev = st.cur;
        try {
            bind(ps, in);
            st.cur = ps;
            long t0 = System.nanoTime();
            boolean r = ps.execute();
            st.micros = (System.nanoTime() - t0) / 1000;
            if (r && top) {
                st.rows = new long[1];
                st.rs = rows(ps.getResultSet(), st.rows, st.proxy);
            } else if (!r) {
                st.count = ps.getUpdateCount();
                stat[BLOCK_GETS] += Math.max(st.count, 0);
            }
        } finally {
            if (!top) {
                st.cur = prev;
                ps.close();
            }
        }
    }

    /** The result set counting what the client fetches (consistent gets, bytes sent). */
    ResultSet rows(ResultSet rs, long[] rows, Object stmt) {
        return (ResultSet) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] { ResultSet.class }, (p, m, a) -> {
            String n = m.getName();
            if (n.equals("getStatement")) {
                return stmt;
            }
            Object r = call(rs, m, a);
            if (r instanceof String) {
                r = plain((String) r);
            } else if (r instanceof java.math.BigDecimal && ((java.math.BigDecimal) r).scale() < 0) {
                r = ((java.math.BigDecimal) r).setScale(0);
            }
            if (n.equals("next") && (Boolean) r) {
                stat[GETS]++;
                rows[0]++;
            } else if (n.startsWith("get") && a != null && a.length == 1 && r != null) {
                stat[SENT] += String.valueOf(r).length();
            }
            return r;
        });
    }

    /** Evaluates a PL/SQL expression with H2. */
    String eval(String expr, List<Object> in) throws SQLException {
        stat[RECURSIVE]++;
        try (PreparedStatement ps = h2.prepareStatement("SELECT " + expr + " FROM DUAL")) {
            bind(ps, in);
            ResultSet r = ps.executeQuery();
            r.next();
            return plain(r.getString(1));
        }
    }

    /** A number as Oracle shows it (H2 shows NUMBER values like 1E+2). */
    static String plain(String v) {
        return v != null && v.matches("-?\\d+(\\.\\d+)?E[+-]?\\d+") ? new java.math.BigDecimal(v).toPlainString() : v;
    }

    // ---- PL/SQL anonymous blocks

    void block(Stmt st, String sql, String code, List<Object> in) throws SQLException {
        String lc = code.toLowerCase(Locale.ROOT);
        if (lc.contains("dbms_output.get_line") && lc.contains(" loop")) {
            getLines(st);
            return;
        }
        if (lc.contains("owa.get_page")) {
            int n = Integer.parseInt(String.valueOf(in.get(0)).trim());
            StringBuilder b = new StringBuilder();
            int got = 0;
            synchronized (page) {
                for (; got < n && !page.isEmpty(); got++) {
                    b.append(page.removeFirst());
                }
            }
            st.out.put(2, got == 0 ? null : b.toString());
            st.out.put(3, got);
            return;
        }
        // Runs the statements between the first BEGIN and the last END in order, cut at semicolons
        // outside literals and comments, with none of real PL/SQL's loops, conditions, nested
        // blocks or declared variables; counting the ? before BEGIN keeps bind positions aligned
        // with the block's inputs.
        Matcher b = Pattern.compile("(?i)\\bbegin\\b").matcher(code);
        int from = b.find() ? b.end() : 0, to = Math.max(from, code.toUpperCase(Locale.ROOT).lastIndexOf("END"));
        int pi = (int) code.substring(0, from).chars().filter(ch -> ch == '?').count();
        for (int s = from; s < to;) {
            int e = code.indexOf(';', s);
            e = e < 0 || e > to ? to : e;
            String seg = code.substring(s, e);
            int l = seg.length() - seg.stripLeading().length(), r = Math.max(l, seg.stripTrailing().length());
            String pc = seg.substring(l, r), piece = sql.substring(s + l, s + r);
            int n = (int) pc.chars().filter(ch -> ch == '?').count();
            inner(st, piece, pc, in.subList(pi, pi + n), pi);
            pi += n;
            s = e + 1;
        }
        st.count = 1;
    }

    /** One statement of a block; first is the number of ? before it in the block. */
    void inner(Stmt st, String s, String c, List<Object> in, int first) throws SQLException {
        if (c.isEmpty() || c.equalsIgnoreCase("null")) {
            return;
        }
        if (st.cancelled) {
            throw ora(1013, "user requested cancel of current operation");
        }
        Matcher m = CALL.matcher(c);
        if (m.matches()) {
            String arg = m.group(2) == null ? "" : s.substring(m.start(2), m.end(2)).trim();
            switch (m.group(1).toLowerCase(Locale.ROOT)) {
            case "dbms_output.put_line":
                if (outOn) {
                    String v = eval(arg, in);
                    v = v == null ? "" : v;
                    synchronized (out) {
                        if (outLimit > 0 && outBytes + v.length() > outLimit) {
                            throw ora(20000, "ORU-10027: buffer overflow, limit of " + outLimit + " bytes");
                        }
                        out.add(v);
                        outBytes += v.length();
                    }
                }
                return;
            case "dbms_output.enable":
                String v = arg.isEmpty() ? "20000" : eval(arg, in);
                outLimit = v == null ? -1 : Long.parseLong(v.trim());
                outOn = true;
                return;
            case "dbms_output.disable":
                outOn = false;
                synchronized (out) {
                    out.clear();
                    outBytes = 0;
                }
                return;
            case "dbms_output.get_line":
                String[] l = getLine();
                st.out.put(first + 1, l[0]);
                st.out.put(first + 2, Integer.valueOf(l[1]));
                return;
            case "htp.prn":
                add(eval(arg, in));
                return;
            case "htp.p": case "htp.print":
                add(eval(arg, in) + "\n");
                return;
            default: // owa.init_cgi_env: the CGI environment is not kept
                return;
            }
        }
        if ((m = ASSIGN.matcher(c)).matches()) { // only an assignment to a bind (? := expr) is kept
            if (m.group(1).equals("?")) {
                st.out.put(first + 1, eval(s.substring(m.start(2)), in.subList(1, in.size())));
            }
            return;
        }
        // Only a statement given as a quoted literal is unwrapped and run; one held in a variable
        // goes to exec as written, where Oracle would run the variable's text.
        if ((m = IMMEDIATE.matcher(s)).matches()) {
            s = m.group(1).replace("''", "'");
        }
        exec(st, s, in, false);
    }

    void add(String v) {
        synchronized (page) {
            page.add(v == null ? "" : v);
        }
    }

    /** dbms_output.get_line: the line and status (1 when no line is left). */
    String[] getLine() {
        synchronized (out) {
            if (out.isEmpty()) {
                return new String[] { null, "1" };
            }
            String l = out.removeFirst();
            outBytes -= l.length();
            return new String[] { l, "0" };
        }
    }

    /** The DBMS Output pane's get_line loops (:maxbytes in; :done, :buffer and, since 10.2, :line out). */
    void getLines(Stmt st) {
        long max = Long.parseLong(String.valueOf(st.in.get(st.pos("maxbytes"))).trim());
        String buf = null, line = null;
        int done = 0;
        if (st.pos("line") > 0) {
            while (true) {
                String[] g = getLine();
                line = g[0];
                done = Integer.parseInt(g[1]);
                long lb = buf == null ? 0 : buf.length(), ll = line == null ? 0 : line.length();
                if (lb + ll > max || lb + ll > 32767 || done == 1) {
                    break;
                }
                buf = (buf == null ? "" : buf) + line + "\n";
            }
            st.byName(st.out, "line", line);
        } else {
            for (boolean first = true; first || buf.length() + 255 <= max && done != 1; first = false) {
                String[] g = getLine();
                done = Integer.parseInt(g[1]);
                buf = (buf == null ? "" : buf) + (g[0] == null ? "" : g[0]) + "\n";
            }
        }
        st.byName(st.out, "done", done);
        st.byName(st.out, "buffer", buf);
    }

    // ---- ALTER SESSION, EXPLAIN PLAN and the session views

    void alter(String sql, int from) throws SQLException {
        Matcher m = SETTING.matcher(sql);
        m.region(from, sql.length());
        while (m.find()) {
            String k = m.group(1).toUpperCase(Locale.ROOT), v = m.group(2);
            v = v.startsWith("'") ? v.substring(1, v.length() - 1).replace("''", "'") : v;
            if (k.equals("TIME_ZONE")) {
                try (PreparedStatement s = h2.prepareStatement(v.equalsIgnoreCase("LOCAL") ? "SET TIME ZONE LOCAL" : "SET TIME ZONE ?")) {
                    if (!v.equalsIgnoreCase("LOCAL")) {
                        s.setString(1, v);
                    }
                    s.execute();
                } catch (SQLException e) {
                    throw ora(1882, "timezone region not found");
                }
            }
            // Apart from TIME_ZONE, which is also set on H2, a setting is only stored here and,
            // for NLS_ names, listed in NLS_SESSION_PARAMETERS; an unknown parameter name is
            // accepted, where Oracle rejects it.
            params.put(k, v);
            if (k.startsWith("NLS_") || k.equals("TIME_ZONE")) {
                synchronized (side) {
                    sideUpdate("MERGE INTO NLS_SESSION_PARAMETERS KEY (PARAMETER) VALUES (?, ?)", k, v);
                }
            }
        }
    }

    void explain(String id, String sql, List<Object> in) throws SQLException {
        List<String> names = new ArrayList<>(); // :name placeholders in the explained text are bound as NULL
        sql = Stmt.convert(sql, names);
        List<Object> vals = new ArrayList<>(in);
        while (vals.size() < names.size()) {
            vals.add(null);
        }
        List<Object[]> rows = plan(sql, vals, false);
        synchronized (side) {
            sideUpdate("DELETE FROM PLAN_TABLE WHERE STATEMENT_ID = ?", id);
            for (Object[] r : rows) {
                sideUpdate("INSERT INTO PLAN_TABLE (STATEMENT_ID, TIMESTAMP, ID, PARENT_ID, OPERATION, OPTIONS, OBJECT_OWNER, OBJECT_NAME,"
                    + " COST, CARDINALITY, ACCESS_PREDICATES, FILTER_PREDICATES, POSITION) VALUES (?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)",
                    id, r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9]);
            }
        }
    }

    /**
     * The plan of sql from H2's EXPLAIN [ANALYZE]: rows of id, parent id, operation, options, owner, object, cost,
     * cardinality, access and filter predicates, scanned rows.
     */
    List<Object[]> plan(String sql, List<Object> in, boolean analyze) throws SQLException {
        String text;
        stat[RECURSIVE]++;
        try (PreparedStatement ps = h2.prepareStatement((analyze ? "EXPLAIN ANALYZE " : "EXPLAIN ") + sql)) {
            bind(ps, in);
            ResultSet r = ps.executeQuery();
            r.next();
            text = r.getString(1);
        }
        String kind = text.trim().split("[\\s(]+")[0].toUpperCase(Locale.ROOT), where = null;
        kind = kind.matches("UPDATE|DELETE|INSERT|MERGE") ? kind : "SELECT";
        List<String[]> tables = new ArrayList<>(); // owner, name, access, filter, scanned
        String target = null;
        boolean order = false, group = false;
        String[] sections = text.split("\n(?=[^\\s)])");
        for (String sec : sections) {
            String first = sec.split("\n")[0], rest = sec.substring(first.length());
            Matcher t = Pattern.compile("^(FROM|[A-Z ]*JOIN|UPDATE|DELETE FROM|MERGE INTO|INSERT INTO)\\s+(?:\"([^\"]+)\"\\.\"([^\"]+)\")?").matcher(first);
            if (t.find()) {
                if (t.group(2) == null) { // a view: FROM ( ... ) "ALIAS"
                    Matcher al = Pattern.compile("\\n\\) \"([^\"]+)\"").matcher(sec);
                    tables.add(new String[] { null, al.find() ? al.group(1) : null, "VIEW", null, null });
                    continue;
                }
                if (target == null && !t.group(1).endsWith("JOIN") && !t.group(1).equals("FROM")) {
                    target = t.group(3);
                    if (!kind.equals("UPDATE") && !kind.equals("DELETE")) {
                        continue;
                    }
                }
                String[] tb = { t.group(2), t.group(3), null, null, null };
                Matcher cm = Pattern.compile("(?s)/\\*\\s*(.*?)\\s*\\*/").matcher(rest);
                while (cm.find()) {
                    String c = pred(cm.group(1));
                    if (c.startsWith("WHERE ")) {
                        tb[3] = c.substring(6);
                    } else if (c.startsWith("scanCount: ")) {
                        tb[4] = c.substring(11);
                    } else if (tb[2] == null) {
                        tb[2] = c;
                    }
                }
                tables.add(tb);
            } else if (first.startsWith("WHERE ")) {
                where = pred(sec.substring(6));
            } else if (first.startsWith("ORDER BY") && !text.contains("/* index sorted */")) {
                order = true;
            } else if (first.startsWith("GROUP BY")) {
                group = true;
            }
        }
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[] { 0, null, kind + " STATEMENT", null, null, null, null, null, null, null, null });
        int parent = 0;
        if (order) {
            rows.add(new Object[] { parent = rows.size(), 0, "SORT", "ORDER BY", null, null, null, null, null, null, null });
        }
        if (group) {
            rows.add(new Object[] { rows.size(), parent, "SORT", text.contains("/* group sorted */") ? "GROUP BY NOSORT" : "GROUP BY",
                null, null, null, null, null, null, null });
            parent = rows.size() - 1;
        }
        if (!kind.equals("SELECT")) {
            rows.add(new Object[] { rows.size(), parent, kind.equals("INSERT") ? "LOAD TABLE CONVENTIONAL" : kind, null, null, target,
                null, null, null, null, null });
            parent = rows.size() - 1;
        }
        if (tables.size() > 1) {
            rows.add(new Object[] { rows.size(), parent, "NESTED LOOPS", null, null, null, null, null, null, where, null });
            parent = rows.size() - 1;
        }
        for (String[] tb : tables) {
            int id = rows.size();
            String filter = tb[3] != null || tables.size() > 1 ? tb[3] : where;
            if ("VIEW".equals(tb[2])) {
                rows.add(new Object[] { id, parent, "VIEW", null, null, tb[1], null, null, null, filter, null });
                continue;
            }
            int colon = tb[2] == null ? -1 : tb[2].indexOf(": ");
            Long count = null;
            try (PreparedStatement ps = h2.prepareStatement("SELECT ROW_COUNT_ESTIMATE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?")) {
                ps.setString(1, tb[0]);
                ps.setString(2, tb[1]);
                ResultSet r = ps.executeQuery();
                count = r.next() ? r.getLong(1) : null;
            }
            Long gets = tb[4] == null ? null : Long.valueOf(tb[4]);
            // Only full scans, index range scans under a BY INDEX ROWID row, NESTED LOOPS, VIEW
            // and SORT rows come out. A full scan's cost is H2's row estimate plus one, and its
            // cardinality is that estimate when no filter applies; these are not Oracle optimizer
            // figures. For example, a 99-row table read without a filter shows COST 100 and
            // CARDINALITY 99.
            if (colon < 0) {
                rows.add(new Object[] { id, parent, "TABLE ACCESS", "FULL", tb[0], tb[1], count == null ? null : count + 1, filter == null ? count : null,
                    null, filter, gets });
            } else {
                String index = tb[2].substring(0, colon);
                rows.add(new Object[] { id, parent, "TABLE ACCESS", "BY INDEX ROWID", tb[0], tb[1], null, null, null, filter, gets });
                rows.add(new Object[] { id + 1, id, "INDEX", "RANGE SCAN", tb[0], index.substring(index.indexOf('.') + 1), 1L, null,
                    tb[2].substring(colon + 2), null, gets });
            }
        }
        for (int i = rows.size() - 1; i > 0; i--) { // a parent costs what its children cost
            Object[] r = rows.get(i), p = rows.get((Integer) r[1]);
            if (r[6] != null) {
                p[6] = (p[6] == null ? 0L : (Long) p[6]) + (Long) r[6];
            }
            if (r[10] != null && i > 0 && !"INDEX".equals(r[2])) {
                p[10] = (p[10] == null ? 0L : (Long) p[10]) + (Long) r[10];
            }
        }
        return rows;
    }

    /** A predicate of H2's EXPLAIN on one line, without its casts of constants, numbers written out. */
    static String pred(String p) {
        p = p.replaceAll("\\s+", " ").trim().replaceAll("CAST\\(([^ ()]+) AS [A-Z]+\\)", "$1");
        return Pattern.compile("\\b\\d+(\\.\\d+)?E[+-]?\\d+\\b").matcher(p).replaceAll(r -> plain(r.group()));
    }

    /** Puts the session's statement into V$SQL, its plan into V$SQL_PLAN and, with statistics_level ALL, its figures. */
    void record(String sql, List<Object> in, String head, boolean onH2, Stmt st) {
        // HASH_VALUE is Java's String hash of the exact text with the sign bit cleared, so it
        // differs from Oracle's value for the same statement, and any change of case or spacing
        // makes a new V$SQL row; CHILD_NUMBER is always 0, and there is no SQL_ID column as Oracle
        // has.
        String hash = String.valueOf(sql.hashCode() & 0x7fffffffL);
        boolean all = "ALL".equalsIgnoreCase(params.get("STATISTICS_LEVEL"));
        boolean query = head.startsWith("SELECT") || head.startsWith("WITH") || head.startsWith("(");
        List<Object[]> rows = new ArrayList<>();
        if (onH2 && (query || head.matches("(?s)(INSERT|UPDATE|DELETE|MERGE)\\b.*"))) {
            try {
                rows = plan(sql, in, all && query);
            } catch (SQLException e) {
                // no plan for it
            }
        }
        for (Object[] r : rows) {
            if ("SORT".equals(r[2]) && !String.valueOf(r[3]).endsWith("NOSORT")) {
                stat[SORTS]++;
            }
        }
        synchronized (side) {
            try {
                if (sideUpdate("UPDATE V$SQL SET EXECUTIONS = EXECUTIONS + 1, LAST_LOAD_TIME = CURRENT_TIMESTAMP WHERE HASH_VALUE = ?", hash) == 0) {
                    sideUpdate("INSERT INTO V$SQL VALUES (?, ?, 0, 1, CURRENT_TIMESTAMP)", sql, hash);
                }
                sideUpdate("DELETE FROM V$SQL_PLAN WHERE HASH_VALUE = ?", hash);
                sideUpdate("DELETE FROM V$SQL_PLAN_STATISTICS WHERE HASH_VALUE = ?", hash);
                for (Object[] r : rows) {
                    sideUpdate("INSERT INTO V$SQL_PLAN (HASH_VALUE, CHILD_NUMBER, TIMESTAMP, ID, PARENT_ID, OPERATION, OPTIONS, OBJECT_OWNER, OBJECT_NAME,"
                        + " COST, CARDINALITY, ACCESS_PREDICATES, FILTER_PREDICATES, POSITION) VALUES (?, 0, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)",
                        hash, r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9]);
                    if (all) {
                        // Every row gets EXECUTIONS and LAST_STARTS of 1, reset on each run, and
                        // LAST_CR_BUFFER_GETS from H2's scan counts rather than Oracle's buffer
                        // gets; output rows and elapsed time go on the root row only.
                        boolean root = (Integer) r[0] == 0;
                        sideUpdate("INSERT INTO V$SQL_PLAN_STATISTICS VALUES (?, 0, ?, 1, 1, ?, ?, ?)", hash, r[0],
                            root && !query ? (Object) st.count : null, r[10], root ? (Object) st.micros : null);
                    }
                }
                if (query && all && st.rows != null) {
                    lastHash = hash;
                    lastRows = st.rows;
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Brings V$MYSTAT and the last query's output rows up to date. */
    void sync() throws SQLException {
        for (int i = 0; i < STATS.length; i++) {
            sideUpdate("UPDATE V$MYSTAT SET VALUE = ? WHERE STATISTIC# = ?", stat[i], i + 1);
        }
        if (lastHash != null) {
            sideUpdate("UPDATE V$SQL_PLAN_STATISTICS SET LAST_OUTPUT_ROWS = ? WHERE HASH_VALUE = ? AND OPERATION_ID = 0", lastRows[0], lastHash);
        }
    }

    /** Oracle's (+) outer join of two tables (FROM a x, b y WHERE ... x.c = y.c(+) ...) as a LEFT JOIN. */
    static String outerJoin(String sql) {
        // Only the first FROM of two comma-joined tables matching this shape is rewritten; Oracle
        // accepts (+) over any number of tables, and text that does not match is returned
        // unchanged.
        Matcher m = OUTER.matcher(sql);
        if (!m.find()) {
            return sql;
        }
        List<String> on = new ArrayList<>(), where = new ArrayList<>();
        for (String c : m.group(4).split("(?i)\\s*\\band\\b\\s*")) {
            (c.contains("(+)") ? on : where).add(c.replace("(+)", ""));
        }
        return sql.substring(0, m.start()) + "from " + m.group(1) + " left join " + m.group(2) + " " + m.group(3) + " on " + String.join(" and ", on)
            + (where.isEmpty() ? "" : " where " + String.join(" and ", where)) + " " + (m.group(5) == null ? "" : m.group(5));
    }
}
