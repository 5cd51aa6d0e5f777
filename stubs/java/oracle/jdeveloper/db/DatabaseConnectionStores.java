/* Stand-in for the IDE's connection stores (oracle.jdeveloper.db.DatabaseConnectionStores): a single
   store that adds to the Connections registry. */
package oracle.jdeveloper.db;

public class DatabaseConnectionStores {
    private static final DatabaseConnectionStores INSTANCE = new DatabaseConnectionStores();
    private final DatabaseConnections _store = new DatabaseConnections();

    public static DatabaseConnectionStores getInstance() {
        return INSTANCE;
    }

    public DatabaseConnections getStore(String name) {
        return _store;
    }
}
