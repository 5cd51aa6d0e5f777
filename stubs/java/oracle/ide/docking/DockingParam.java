/* Stand-in for the host IDE's docking placement (oracle.ide.docking.DockingParam); this host docks every
   dockable in the one dock area below the editors. */
package oracle.ide.docking;

public class DockingParam {
    public void setPosition(int position) {
    }
}
