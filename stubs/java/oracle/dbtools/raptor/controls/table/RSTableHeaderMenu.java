/* Stand-in for the application core's result-grid column-header context menu
   (oracle.dbtools.raptor.controls.table.RSTableHeaderMenu): adds nothing here. */
package oracle.dbtools.raptor.controls.table;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;

public class RSTableHeaderMenu implements ContextMenuListener {
    private static final RSTableHeaderMenu INSTANCE = new RSTableHeaderMenu();

    public static RSTableHeaderMenu getInstance() {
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
