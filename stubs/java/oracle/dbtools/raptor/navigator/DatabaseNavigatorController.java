/* Stand-in for the application core's connection navigator controller
   (oracle.dbtools.raptor.navigator.DatabaseNavigatorController): closing and deleting a connection. */
package oracle.dbtools.raptor.navigator;

import java.sql.Connection;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;

public class DatabaseNavigatorController {
    public static void closeAndDeleteConnection(Connection conn, Context context) {
        Connections.getInstance().closeAndDeleteConnection(conn);
    }
}
