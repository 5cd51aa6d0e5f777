/* Stand-in for the application core's NLS settings (oracle.dbtools.raptor.utils.NLSUtils): a
   connection's session NLS parameters, read from NLS_SESSION_PARAMETERS. */
package oracle.dbtools.raptor.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class NLSUtils {
    private static final Map<Connection, Map<String, String>> _nls = Collections.synchronizedMap(new WeakHashMap<>());

    public static void populateNLS(Connection conn) {
        Map<String, String> map = new HashMap<>();
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("select parameter, value from nls_session_parameters")) {
            while (rs.next())
                map.put(rs.getString(1), rs.getString(2));
        } catch (SQLException e) {
            // no NLS parameters to read: the defaults stay
        }
        _nls.put(conn, map);
    }

    public static String getTimeStampFormat(Connection conn) {
        if (!_nls.containsKey(conn))
            populateNLS(conn);
        return _nls.get(conn).get("NLS_TIMESTAMP_FORMAT");
    }
}
