/* Stand-in for the IDE's connection stores (oracle.jdeveloper.db.DatabaseConnectionStores): every
   store adds to the one Connections registry. */
package oracle.jdeveloper.db;

public class DatabaseConnectionStores {
    private static final DatabaseConnectionStores INSTANCE = new DatabaseConnectionStores();

    public static DatabaseConnectionStores getInstance() {
        return INSTANCE;
    }

    public DatabaseConnections getStore(String name) {
        return new DatabaseConnections();
    }
}
