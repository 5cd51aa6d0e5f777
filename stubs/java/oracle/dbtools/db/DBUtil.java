/* Stand-in for the application core's database helpers (oracle.dbtools.db.DBUtil): finding the :name
   binds of a statement, binding values by name, the database version. */
package oracle.dbtools.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.javatools.util.Version;
import standin.oracledb.NamedBinds;

public class DBUtil {
    /** The value that stands for SQL NULL in bind maps. */
    public static final String NULL_VALUE = "NULL_VALUE";
    private static final DBUtil INSTANCE = new DBUtil();

    public static DBUtil getInstance() {
        return INSTANCE;
    }

    /** The :name tokens of the statement (each with its colon, in order, repeats kept), outside strings and comments. */
    public static List<String> getBinds(String sql) {
        List<String> binds = new ArrayList<>();
        int n = sql.length();
        for (int i = 0; i < n; i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int end = sql.indexOf(c, i + 1);
                i = end < 0 ? n : end;
            } else if (c == '-' && sql.startsWith("--", i)) {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? n : end;
            } else if (c == '/' && sql.startsWith("/*", i)) {
                int end = sql.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 1;
            } else if (c == ':') {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_$#".indexOf(sql.charAt(j)) >= 0))
                    j++;
                if (j > i + 1 && Character.isLetterOrDigit(sql.charAt(i + 1)))
                    binds.add(sql.substring(i, j));
                i = j - 1;
            }
        }
        return binds;
    }

    /** Binds each value by its name (no colon); NULL_VALUE binds SQL NULL. */
    public void bind(PreparedStatement ps, Map<String, Object> values) throws SQLException {
        if (!ps.isWrapperFor(NamedBinds.class))
            return;
        NamedBinds named = ps.unwrap(NamedBinds.class);
        for (Map.Entry<String, Object> e : values.entrySet())
            named.setObjectByName(e.getKey(), NULL_VALUE.equals(e.getValue()) ? null : e.getValue());
    }

    /** The error position is reported by the line of the statement, so the offset within it is 0. */
    public int getErrorOffset(Connection conn, String sql) {
        return 0;
    }

    public static Version getDbVersion(Connection conn) {
        try {
            return new Version(conn.getMetaData().getDatabaseMajorVersion() + "."
                    + conn.getMetaData().getDatabaseMinorVersion());
        } catch (SQLException e) {
            return new Version("0.0");
        }
    }
}
