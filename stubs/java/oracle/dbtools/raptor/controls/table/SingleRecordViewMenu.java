/* Stand-in for the application core's single-record view menu
   (oracle.dbtools.raptor.controls.table.SingleRecordViewMenu): adds nothing here. */
package oracle.dbtools.raptor.controls.table;

import oracle.ide.controller.ContextMenu;

public class SingleRecordViewMenu {
    private static final SingleRecordViewMenu INSTANCE = new SingleRecordViewMenu();

    public static SingleRecordViewMenu getInstance() {
        return INSTANCE;
    }

    public void registerContextMenu(ContextMenu menu, Class<?> viewClass) {
    }
}
