/* Stand-in for the host IDE's keymap adapter (oracle.ide.keyboard.MultiMapAdapter): a view's local input map
   with an accelerator file's bindings (keystroke to command name). The view's action map has no entry for
   those names, so the keys go on to the main window, whose bindings perform the command for the active view. */
package oracle.ide.keyboard;

import java.util.Map;

import javax.swing.KeyStroke;

public class MultiMapAdapter {
    public static MultiInputMap getLocalMap(KeyStrokeOptions options, KeyStrokeContext context) {
        return new MultiInputMap();
    }

    public static void fillLocalMap(MultiInputMap map, KeyStrokeOptions options, KeyStrokeContext context) {
        for (Map.Entry<KeyStroke, String> b : context.bindings.entrySet()) {
            map.put(b.getKey(), b.getValue());
        }
    }
}
