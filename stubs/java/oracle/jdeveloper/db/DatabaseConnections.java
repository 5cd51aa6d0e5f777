/* Stand-in for the IDE's connection store (oracle.jdeveloper.db.DatabaseConnections): adding a named
   connection (its own JDBC session once opened) to the Connections registry. */
package oracle.jdeveloper.db;

import java.util.Properties;

import oracle.dbtools.raptor.utils.Connections;

public class DatabaseConnections {
    public void addConnection(String name, Properties props) throws ConnectionException {
        if (Connections.getInstance().getConnectionInfo(name) != null)
            throw new ConnectionException("Connection exists: " + name);
        Connections.getInstance().addConnection(name, props);
    }
}
