/* Stand-in for the application core's connection registry (oracle.dbtools.raptor.utils.Connections):
   named connections read (loadStore, at the host's start) from the file that -Dsqlworksheet.connections names (NAME.url, NAME.user,
   NAME.password), each opened once on first use and then shared; a lock per connection for one user at
   a time; listeners told of added, opened, closed and removed connections. */
package oracle.dbtools.raptor.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

/**
 * Keeps named connection properties in a sorted map that loadStore fills from the file named by
 * -Dsqlworksheet.connections: a key such as DEV.url is split at its last dot into connection DEV
 * and property url, and keys with no dot, or only a leading one, are skipped. If that file cannot
 * be read, a warning is logged and whatever was loaded is kept. getConnection opens each name once
 * with DriverManager, turns auto-commit off, and returns that same Connection until
 * closeAndDeleteConnection drops it together with its properties. lock waits up to ten seconds for
 * a reentrant lock per connection. Listeners are called outside the monitor, after the maps have
 * changed.
 */
public class Connections {
    private static final Connections INSTANCE = new Connections();
    private final Map<String, Properties> _infos = new TreeMap<>();
    private final Map<String, Connection> _open = new HashMap<>();
    private final Map<String, Database> _dbs = new HashMap<>();
    private final Map<Connection, ReentrantLock> _locks = Collections.synchronizedMap(new WeakHashMap<>());
    private final List<ConnectionListener> _listeners = new CopyOnWriteArrayList<>();

    private Connections() {
    }

    /** Reads the named connections of the -Dsqlworksheet.connections file, telling listeners of each
        (connectionAdded); the host opens the store once its plug-ins are loaded. */
    public void loadStore() {
        String file = System.getProperty("sqlworksheet.connections");
        if (file == null)
            return;
        Properties all = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            all.load(in);
        } catch (IOException e) {
            Logger.getLogger(Connections.class.getName()).log(Level.WARNING, file, e);
        }
        Map<String, Properties> infos = new TreeMap<>();
        for (String key : all.stringPropertyNames()) {
            int dot = key.lastIndexOf('.');
            if (dot > 0)
                infos.computeIfAbsent(key.substring(0, dot), k -> new Properties())
                     .setProperty(key.substring(dot + 1), all.getProperty(key));
        }
        infos.forEach(this::addConnection);
    }

    public static Connections getInstance() {
        return INSTANCE;
    }

    public static String getDisplayName(String name) {
        return name;
    }

    public static boolean isUnsharedWorksheetConnection(String name) {
        Properties info = name == null ? null : INSTANCE.getConnectionInfo(name);
        return info != null && Boolean.parseBoolean(info.getProperty("MultipleUnsharedWorksheetConnection"));
    }

    public synchronized String[] getConnNames() {
        return _infos.keySet().toArray(new String[0]);
    }

    public synchronized Properties getConnectionInfo(String name) {
        Properties info = _infos.get(name);
        if (info == null)
            return null;
        Properties copy = new Properties();
        copy.putAll(info);
        return copy;
    }

    public synchronized Database getDatabase(String name) {
        if (!_infos.containsKey(name))
            return null;
        return _dbs.computeIfAbsent(name, Database::new);
    }

    public String getConnectionName(Database db) {
        return db == null ? null : db.getConnectionName();
    }

    /** The name under which the given open connection was opened, or null. */
    public synchronized String findConnectionName(Connection conn) {
        for (Map.Entry<String, Connection> e : _open.entrySet())
            if (e.getValue() == conn)
                return e.getKey();
        return null;
    }

    public Connection getConnection(String name) throws DBException {
        return getConnection(name, false);
    }

    /** Opens the named connection once; selectorOpened tells the listeners that a worksheet asked for it. */
    public Connection getConnection(String name, boolean selectorOpened) throws DBException {
        Connection conn;
        synchronized (this) {
            conn = _open.get(name);
            if (conn != null)
                return conn;
            Properties info = _infos.get(name);
            if (info == null)
                throw new DBException("No connection named " + name, null);
            try {
                conn = DriverManager.getConnection(info.getProperty("url"), info.getProperty("user"),
                        info.getProperty("password"));
                conn.setAutoCommit(false);
            } catch (SQLException e) {
                throw new DBException(e.getMessage(), e);
            }
            _open.put(name, conn);
        }
        fire(name, selectorOpened, ConnectionListener::connectionOpened);
        return conn;
    }

    /** Adds a named connection (the keys of its properties as in getConnectionInfo). */
    public void addConnection(String name, Properties props) {
        synchronized (this) {
            Properties info = new Properties();
            info.putAll(props);
            _infos.put(name, info);
        }
        fire(name, false, ConnectionListener::connectionAdded);
    }

    /** Closes the given connection and removes its name. */
    public void closeAndDeleteConnection(Connection conn) {
        String name = findConnectionName(conn);
        if (name == null)
            return;
        synchronized (this) {
            _open.remove(name);
            _infos.remove(name);
            _dbs.remove(name);
        }
        try {
            conn.close();
        } catch (SQLException e) {
            Logger.getLogger(Connections.class.getName()).log(Level.WARNING, name, e);
        }
        fire(name, false, ConnectionListener::connectionClosed);
        fire(name, false, ConnectionListener::connectionRemoved);
    }

    public boolean isOracle(Connection conn) {
        try {
            return conn != null && conn.getMetaData().getDatabaseProductName().contains("Oracle");
        } catch (SQLException e) {
            return false;
        }
    }

    public boolean isAccess(String name) {
        return false;
    }

    public boolean lock(Connection conn) {
        if (conn == null)
            return false;
        try {
            return _locks.computeIfAbsent(conn, c -> new ReentrantLock()).tryLock(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    public void unlock(Connection conn) {
        ReentrantLock lock = conn == null ? null : _locks.get(conn);
        if (lock != null && lock.isHeldByCurrentThread())
            lock.unlock();
    }

    public void addConnectionListener(ConnectionListener listener) {
        _listeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        _listeners.remove(listener);
    }

    private void fire(String name, boolean selectorOpened, BiConsumer<ConnectionListener, ConnectionEvent> call) {
        ConnectionEvent event = new ConnectionEvent(name, selectorOpened);
        for (ConnectionListener l : _listeners)
            call.accept(l, event);
    }
}
