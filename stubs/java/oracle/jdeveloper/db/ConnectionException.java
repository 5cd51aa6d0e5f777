/* Stand-in for the IDE's connection-store failure (oracle.jdeveloper.db.ConnectionException). */
package oracle.jdeveloper.db;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
