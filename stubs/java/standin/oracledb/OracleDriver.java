/* Stand-in for the Oracle JDBC driver: jdbc:oracle-standin:<h2 part>[;standin.version=X.Y][;standin.vrights=false]
   opens H2 (jdbc:h2:<h2 part>;MODE=Oracle, in-memory databases kept open) and wraps the connection in a Session,
   which answers what H2 cannot (see Session). Other ;key=value parts go to H2. */
package standin.oracledb;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Opens H2 in Oracle mode in place of an Oracle server and hands back a Session proxy configured
 * from the URL's standin settings.
 */
public class OracleDriver implements Driver {
    static final String PREFIX = "jdbc:oracle-standin:";

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] parts = url.substring(PREFIX.length()).split(";");
        StringBuilder h2 = new StringBuilder("jdbc:h2:").append(parts[0]).append(";MODE=Oracle");
        if (parts[0].startsWith("mem:")) {
            h2.append(";DB_CLOSE_DELAY=-1");
        }
        String version = "11.2";
        boolean vrights = true;
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            if (p.toLowerCase().startsWith("standin.version=")) {
                version = p.substring(p.indexOf('=') + 1).trim();
            } else if (p.toLowerCase().startsWith("standin.vrights=")) {
                vrights = Boolean.parseBoolean(p.substring(p.indexOf('=') + 1).trim());
            } else if (!p.isEmpty()) {
                h2.append(';').append(p);
            }
        }
        return new Session(new org.h2.Driver().connect(h2.toString(), info), version, vrights).proxy;
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    /**
     * Fixed, unlike Oracle's driver, which reports its release.
     */
    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    /**
     * Oracle's own driver reports true here.
     */
    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
