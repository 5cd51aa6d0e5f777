/* Stand-in for the host's clipboard history (oracle.javatools.clipboard.ClipboardStack): there is no
   history here, so the current clipboard is the system clipboard as it is. */
package oracle.javatools.clipboard;

public class ClipboardStack {
    public static void adjustCurrentClipboard() {
    }
}
