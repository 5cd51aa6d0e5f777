/* Stand-in for the host IDE's dockable window base (oracle.ide.docking.DockableWindow): a view DockStation
   can dock. */
package oracle.ide.docking;

import oracle.ide.view.View;

public abstract class DockableWindow extends View implements Dockable {
    protected DockableWindow(String viewId) {
    }
}
