/* Stand-in for the host IDE's document node (oracle.ide.model.Node): a URL with open/close/dirty/save
   life cycle, observers told with UpdateMessages and NodeListeners told of open, close and dirty changes. */
package oracle.ide.model;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Node implements Element, Locatable {
    private URL _url;
    private boolean _open;
    private boolean _dirty;
    private final Attributes _attributes = new ElementAttributes(0);
    private final List<Observer> _observers = new CopyOnWriteArrayList<>();
    private final List<NodeListener> _listeners = new CopyOnWriteArrayList<>();

    public Node() {
    }

    public Node(URL url) {
        _url = url;
    }

    public URL getURL() {
        return _url;
    }

    public void setURL(URL url) {
        _url = url;
    }

    public Attributes getAttributes() {
        return _attributes;
    }

    public String getShortLabel() {
        String path = getURL() == null ? "" : getURL().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getLongLabel() {
        return getURL() == null ? "" : getURL().getPath();
    }

    public String getToolTipText() {
        return getLongLabel();
    }

    /** Opens the node once: openImpl, then OBJECT_OPENED to the observers and nodeOpened to the listeners. */
    public void ensureOpen() {
        if (_open)
            return;
        try {
            openImpl();
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "cannot open " + getURL(), e);
        }
        _open = true;
        notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_OPENED, this));
        for (NodeListener l : _listeners)
            l.nodeOpened(new NodeEvent(this));
    }

    protected void openImpl() throws IOException {
    }

    /** Closes an open node: nodeWillClose to the listeners, then closeImpl (which tells OBJECT_CLOSED). */
    public void close() throws IOException {
        if (!_open)
            return;
        for (NodeListener l : _listeners)
            l.nodeWillClose(new NodeEvent(this));
        _open = false;
        closeImpl();
    }

    protected void closeImpl() throws IOException {
        notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_CLOSED, this));
    }

    public boolean isDirty() {
        return _dirty;
    }

    public void markDirty(boolean dirty) {
        if (_dirty == dirty)
            return;
        _dirty = dirty;
        for (NodeListener l : _listeners)
            l.nodeDirtyStateChanged(new NodeEvent(this), dirty);
    }

    public void save() throws IOException {
        saveImpl();
        markDirty(false);
    }

    protected void saveImpl() throws IOException {
    }

    public void attach(Observer observer) {
        if (!_observers.contains(observer))
            _observers.add(observer);
    }

    public void notifyObservers(Object source, UpdateMessage message) {
        for (Observer o : _observers)
            o.update(source, message);
    }

    public void addNodeListener(NodeListener listener) {
        _listeners.add(listener);
    }
}
