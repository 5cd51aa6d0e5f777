/* Stand-in for the application core's result-grid row-count context menu
   (oracle.dbtools.raptor.controls.table.CountRowsMenu): adds nothing here. */
package oracle.dbtools.raptor.controls.table;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;

public class CountRowsMenu implements ContextMenuListener {
    private static final CountRowsMenu INSTANCE = new CountRowsMenu();

    public static CountRowsMenu getInstance() {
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
