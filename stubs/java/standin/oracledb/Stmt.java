/* Stand-in for the Oracle JDBC driver's Statement/PreparedStatement/CallableStatement (a java.lang.reflect.Proxy
   handler): :name placeholders become positional ones (NamedBinds binds by name), out parameters are filled by the
   Session, Statement.cancel() stops the running H2 statement (ORA-01013). */
package standin.oracledb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Stmt implements InvocationHandler {
    final Session s;
    final String conv; // the SQL with ? for each :name, null for a plain Statement
    final List<String> names = new ArrayList<>(); // per ? position: the bind name, or null for a ?
    final Map<Integer, Object> in = new HashMap<>(), out = new HashMap<>();
    volatile Statement cur;
    volatile boolean cancelled;
    ResultSet rs;
    long count = -1, micros;
    long[] rows; // rows fetched from the result set
    boolean closed;
    Object proxy;

    static Object create(Session s, String sql, boolean call) {
        Stmt t = new Stmt(s, sql);
        Class<?> i = call ? CallableStatement.class : sql != null ? PreparedStatement.class : Statement.class;
        return t.proxy = Proxy.newProxyInstance(Stmt.class.getClassLoader(), new Class<?>[] { i, NamedBinds.class }, t);
    }

    private Stmt(Session s, String sql) {
        this.s = s;
        this.conv = sql == null ? null : convert(sql, names);
    }

    /** Replaces :name (outside strings and comments) with ?, recording the names per position. */
    static String convert(String sql, List<String> names) {
        String c = Session.code(sql);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < sql.length(); i++) {
            char ch = c.charAt(i);
            if (ch == '?') {
                names.add(null);
            } else if (ch == ':' && i + 1 < c.length() && Character.isLetterOrDigit(c.charAt(i + 1)) && (i == 0 || c.charAt(i - 1) != ':')) {
                int j = i + 1;
                while (j < c.length() && (Character.isLetterOrDigit(c.charAt(j)) || "_$#".indexOf(c.charAt(j)) >= 0)) {
                    j++;
                }
                names.add(sql.substring(i + 1, j));
                b.append('?');
                i = j - 1;
                continue;
            }
            b.append(sql.charAt(i));
        }
        return b.toString();
    }

    /** Sets (in, value given) or fills (out) every position bound to name. */
    void byName(Map<Integer, Object> target, String name, Object v) {
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase(names.get(i))) {
                target.put(i + 1, v);
            }
        }
    }

    /** The first position bound to name (1-based), 0 if none. */
    int pos(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase(names.get(i))) {
                return i + 1;
            }
        }
        return 0;
    }

    void run(String sql) throws SQLException {
        release();
        out.clear();
        cancelled = false;
        List<Object> vals = new ArrayList<>();
        for (int i = 1; i <= names.size(); i++) {
            vals.add(in.get(i));
        }
        try {
            s.exec(this, sql, vals, true);
        } catch (SQLException e) {
            throw Session.ora(e);
        }
    }

    void release() throws SQLException {
        if (rs != null) {
            rs.close();
        }
        if (cur != null) {
            cur.close();
        }
        rs = null;
        cur = null;
        rows = null;
        count = -1;
    }

    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
        String n = m.getName();
        int k = a == null ? 0 : a.length;
        switch (n) {
        case "setObjectByName":
            byName(in, (String) a[0], a[1]);
            return null;
        case "execute": case "executeQuery": case "executeUpdate": case "executeLargeUpdate":
            run(k > 0 ? (String) a[0] : conv);
            if (n.equals("executeQuery")) {
                if (rs == null) {
                    throw new SQLException("ORA-17166: Cannot perform fetch on a PLSQL statement", "99999", 17166);
                }
                return rs;
            }
            return n.equals("execute") ? (Object) (rs != null) : n.equals("executeUpdate") ? (Object) (int) Math.max(count, 0) : (Object) Math.max(count, 0);
        case "getResultSet":
            return rs;
        case "getUpdateCount":
            return rs != null ? -1 : (int) count;
        case "getMoreResults":
            release();
            return false;
        case "cancel":
            cancelled = true;
            Statement c = cur;
            if (c != null) {
                c.cancel();
            }
            return null;
        case "close":
            release();
            // Calls made after close still run here and are not rejected, whereas JDBC drivers
            // throw SQLException when a method is used on a closed statement.
            closed = true;
            return null;
        case "isClosed":
            return closed;
        case "getConnection":
            return s.proxy;
        case "unwrap":
            if (((Class<?>) a[0]).isInstance(p)) {
                return p;
            }
            throw new SQLException("not a wrapper for " + a[0]);
        case "isWrapperFor":
            return ((Class<?>) a[0]).isInstance(p);
        case "clearParameters":
            in.clear();
            return null;
        case "equals":
            return p == a[0];
        case "hashCode":
            return System.identityHashCode(p);
        case "toString":
            return "Stmt[" + conv + "]";
        default:
        }
        if (n.startsWith("set") && k >= 2) {
            if (a[0] instanceof Integer) {
                in.put((Integer) a[0], n.equals("setNull") ? null : a[1]);
            } else {
                byName(in, (String) a[0], n.equals("setNull") ? null : a[1]);
            }
            return null;
        }
        Class<?> t = m.getReturnType();
        if (n.startsWith("get") && k >= 1) { // out parameters of a call
            Object v = out.get(a[0] instanceof Integer ? (Integer) a[0] : pos((String) a[0]));
            return cast(v, t);
        }
        // Methods not handled above do nothing here and return null, zero or false. So settings
        // such as setQueryTimeout, setMaxRows or setFetchSize are ignored, whereas the real driver
        // applies them.
        return cast(null, t);
    }

    /** An out value as the getter's type. */
    static Object cast(Object v, Class<?> t) {
        if (t == String.class) {
            return v == null ? null : v.toString();
        } else if (t != BigDecimal.class && (!t.isPrimitive() || t == void.class)) {
            return v;
        } else if (t == boolean.class) {
            return v != null && !v.toString().matches("0|false");
        }
        BigDecimal d = v == null ? (t == BigDecimal.class ? null : BigDecimal.ZERO) : new BigDecimal(v.toString().trim());
        return t == int.class ? (Object) d.intValue() : t == long.class ? (Object) d.longValue() : t == double.class ? (Object) d.doubleValue()
            : t == float.class ? (Object) d.floatValue() : t == short.class ? (Object) d.shortValue() : t == byte.class ? (Object) d.byteValue() : d;
    }
}
