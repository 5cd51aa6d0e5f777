/* Stand-in for the application core's publish-query context menu
   (oracle.dbtools.raptor.apex.PublishQueryToApexApplication): adds nothing here. */
package oracle.dbtools.raptor.apex;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;

public class PublishQueryToApexApplication implements ContextMenuListener {
    private static final PublishQueryToApexApplication INSTANCE = new PublishQueryToApexApplication();

    public static PublishQueryToApexApplication getInstance() {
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
