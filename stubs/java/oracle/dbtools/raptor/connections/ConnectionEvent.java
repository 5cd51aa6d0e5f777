/* Stand-in for the application core's connection event (oracle.dbtools.raptor.connections.ConnectionEvent):
   names the connection concerned. */
package oracle.dbtools.raptor.connections;

public class ConnectionEvent {
    private final String _name;

    public ConnectionEvent(String name) {
        _name = name;
    }

    public String getConnectionName() {
        return _name;
    }

    /** Whether a connection chooser opened the connection (the chooser sets SELECTOR_ACTIVE instead). */
    public boolean selectorOpened() {
        return false;
    }
}
