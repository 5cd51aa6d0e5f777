/* Stand-in for the application core's result-grid export context menu
   (oracle.dbtools.raptor.format.ui.ExportContextMenuListener): adds nothing here. */
package oracle.dbtools.raptor.format.ui;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;

public class ExportContextMenuListener implements ContextMenuListener {
    private static final ExportContextMenuListener INSTANCE = new ExportContextMenuListener();

    public static ExportContextMenuListener getInstance() {
        return INSTANCE;
    }

    public void menuWillShow(ContextMenu menu) {
    }

    public void menuWillHide(ContextMenu menu) {
    }

    public boolean handleDefaultAction(Context context) {
        return false;
    }
}
