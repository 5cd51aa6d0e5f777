/* Stand-in for the host IDE's keymap manager (oracle.ide.ceditor.keymap.KeymapManager). */
package oracle.ide.ceditor.keymap;

public class KeymapManager {
    private static final KeymapManager INSTANCE = new KeymapManager();
    private final EditorKeyStrokes editorKeyStrokes = new EditorKeyStrokes();

    public static KeymapManager getInstance() {
        return INSTANCE;
    }

    public EditorKeyStrokes getEditorKeyStrokes() {
        return editorKeyStrokes;
    }
}
