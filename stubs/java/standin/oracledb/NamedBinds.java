/* Stand-in for the Oracle JDBC driver's bind-by-name statement API: statements of standin.oracledb.OracleDriver
   implement it (stmt.unwrap(NamedBinds.class)); name is without the colon, case-insensitive, bound at each place. */
package standin.oracledb;

import java.sql.SQLException;

public interface NamedBinds {
    void setObjectByName(String name, Object value) throws SQLException;
}
