/* Stand-in for the database library's database handle (oracle.javatools.db.Database): a named
   connection of the Connections registry, opened when first asked for. */
package oracle.javatools.db;

import java.sql.Connection;

import oracle.dbtools.raptor.utils.Connections;

public class Database {
    private final String _name;

    public Database(String name) {
        _name = name;
    }

    public Connection getConnection() {
        try {
            return getConnection(true);
        } catch (DBException e) {
            return null;
        }
    }

    public Connection getConnection(boolean connect) throws DBException {
        return Connections.getInstance().getConnection(_name, true);
    }

    public String getConnectionName() {
        return _name;
    }

    public String getQualifiedName() {
        return _name;
    }
}
