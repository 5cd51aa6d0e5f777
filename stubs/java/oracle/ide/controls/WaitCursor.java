/* Stand-in for the host IDE's busy cursor (oracle.ide.controls.WaitCursor): the wait cursor on the
   showing windows between show() and hide(). */
package oracle.ide.controls;

import java.awt.Cursor;
import java.awt.Window;

public class WaitCursor {
    public void show() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void hide() {
        setCursor(Cursor.getDefaultCursor());
    }

    private static void setCursor(Cursor cursor) {
        for (Window w : Window.getWindows())
            if (w.isShowing())
                w.setCursor(cursor);
    }
}
