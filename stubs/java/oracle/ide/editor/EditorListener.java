/* Stand-in for the host IDE's editor listener (oracle.ide.editor.EditorListener). */
package oracle.ide.editor;

public interface EditorListener {
    void editorOpened(Editor editor);

    void editorActivated(Editor editor);

    void editorDeactivated(Editor editor);

    void editorClosed(Editor editor);
}
