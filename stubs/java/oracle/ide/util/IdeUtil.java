/* Stand-in for the host IDE's GUI helpers (oracle.ide.util.IdeUtil). */
package oracle.ide.util;

import java.awt.Component;
import java.awt.Window;
import java.nio.charset.Charset;

import javax.swing.SwingUtilities;

public class IdeUtil {
    public static void centerWindow(Component parent, Window window) {
        window.setLocationRelativeTo(parent);
    }

    /** The encoding files are read and written in: the platform default. */
    public static String getIdeEncoding() {
        return Charset.defaultCharset().name();
    }

    /** Runs the task on the event thread after the pending events (and so the pending repaints). */
    public static void invokeAfterRepaint(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
}
