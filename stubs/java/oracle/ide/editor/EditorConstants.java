/* Stand-in for the host IDE's editor constants (oracle.ide.editor.EditorConstants). */
package oracle.ide.editor;

public interface EditorConstants {
    /** The context menu's navigate item; this host's menu has none. */
    Object NAVIGATE_ITEM = new Object();
}
