/* Stand-in for the application core's connection node (oracle.dbtools.raptor.navigator.DatabaseConnection):
   a named connection as the navigator shows it. */
package oracle.dbtools.raptor.navigator;

public class DatabaseConnection {
    private final String _name;

    public DatabaseConnection(String name) {
        _name = name;
    }

    public String getQualifiedConnectionName() {
        return _name;
    }
}
