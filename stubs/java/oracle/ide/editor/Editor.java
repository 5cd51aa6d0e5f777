/* Stand-in for the host IDE's editor (oracle.ide.editor.Editor): a view over the node of its Context,
   opened and shown as a tab by EditorManager. */
package oracle.ide.editor;

import java.util.EventObject;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public abstract class Editor extends View {
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext(EventObject event) {
        Context c = new Context(context);
        c.setView(this);
        c.setEvent(event);
        return c;
    }

    public void open() {
    }

    public void close() {
    }

    public String getTitleLabel() {
        Node node = context != null ? context.getNode() : null;
        return node != null ? node.getShortLabel() : "";
    }

    public Object getEditorAttribute(String name) {
        return null;
    }
}
