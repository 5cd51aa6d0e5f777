/* Stand-in for the application core's connection event (oracle.dbtools.raptor.connections.ConnectionEvent):
   names the connection concerned. */
package oracle.dbtools.raptor.connections;

public class ConnectionEvent {
    private final String _name;
    private final boolean _selectorOpened;

    public ConnectionEvent(String name, boolean selectorOpened) {
        _name = name;
        _selectorOpened = selectorOpened;
    }

    public String getConnectionName() {
        return _name;
    }

    /** Whether a worksheet's own connection (its Database handle) opened it, rather than a plain request by name. */
    public boolean selectorOpened() {
        return _selectorOpened;
    }
}
