/* Stand-in for the host IDE's editor addin (oracle.ide.editor.EditorAddin): an addin that names the editor
   class EditorManager creates for its registered node classes. */
package oracle.ide.editor;

public abstract class EditorAddin {
    public void initialize() {
    }

    public void install() {
    }

    public boolean isDefault() {
        return false;
    }

    public boolean isDuplicable() {
        return true;
    }

    public abstract Class getEditorClass();
}
