/* Stand-in for the host IDE's editor keystroke actions (oracle.ide.ceditor.keymap.EditorKeyStrokes): one
   IdeAction per editor action name, created on first lookup. */
package oracle.ide.ceditor.keymap;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

public class EditorKeyStrokes {
    public IdeAction lookupAction(String name) {
        return IdeAction.get(Ide.findOrCreateCmdID(name), null, name);
    }
}
