/* Stand-in for the application core's connection listener (oracle.dbtools.raptor.connections.ConnectionListener). */
package oracle.dbtools.raptor.connections;

public interface ConnectionListener {
    void connectionAdded(ConnectionEvent event);

    void connectionRemoved(ConnectionEvent event);

    void connectionRenamed(ConnectionEvent event);

    void connectionModified(ConnectionEvent event);

    void connectionOpened(ConnectionEvent event);

    void connectionClosed(ConnectionEvent event);
}
