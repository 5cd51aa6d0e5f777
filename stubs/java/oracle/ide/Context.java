/* Stand-in for the host IDE's action context (oracle.ide.Context): the view, element (the node when it is
   one), event and properties an action is performed with. */
package oracle.ide;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public class Context {
    private View view;
    private Element element;
    private EventObject event;
    private final Map<String, Object> properties = new HashMap<>();

    public Context() {
    }

    public Context(Context other) {
        if (other != null) {
            view = other.view;
            element = other.element;
            event = other.event;
            properties.putAll(other.properties);
        }
    }

    /** The context of the active view, or an empty one. */
    public static Context newIdeContext() {
        View v = Ide.getMainWindow().getLastActiveView();
        return v != null ? v.getContext(null) : new Context();
    }

    public static Context newIdeContext(Element element) {
        Context c = new Context();
        c.element = element;
        return c;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Node getNode() {
        return element instanceof Node ? (Node) element : null;
    }

    public Element getElement() {
        return element;
    }

    public EventObject getEvent() {
        return event;
    }

    public void setEvent(EventObject event) {
        this.event = event;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
