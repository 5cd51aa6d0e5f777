/* Stand-in for the host IDE's editor-open request (oracle.ide.editor.OpenEditorOptions). */
package oracle.ide.editor;

import oracle.ide.Context;

public class OpenEditorOptions {
    private final Context context;

    public OpenEditorOptions(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setFlags(int flags) {
    }
}
