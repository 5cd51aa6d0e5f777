/* Stand-in for the host IDE's open-editor record (oracle.ide.editor.EditorInfo). */
package oracle.ide.editor;

public class EditorInfo {
    private final Editor editor;

    EditorInfo(Editor editor) {
        this.editor = editor;
    }

    public Editor _getEditor() {
        return editor;
    }
}
