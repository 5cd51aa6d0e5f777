/* Stand-in for the host IDE's docking helper (oracle.ide.docking.DockUtil). */
package oracle.ide.docking;

import oracle.ide.Context;

public class DockUtil {
    /** Shows the dockable in the dock area, or hides it when it is shown. */
    public static void smartToggleDockableWindow(Dockable dockable, Context context) {
        DockStation station = DockStation.getDockStation();
        if (station.isDocked(dockable)) {
            station.undock(dockable);
        } else {
            station.dock(dockable, new DockingParam());
        }
    }
}
