/* Stand-in for the host IDE's dock station (oracle.ide.docking.DockStation): the main window's dock area,
   a tabbed pane below the editors where each docked dockable shows its toolbar and GUI. */
package oracle.ide.docking;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DockStation {
    private static final DockStation INSTANCE = new DockStation();
    private final JTabbedPane area = new JTabbedPane();

    public static DockStation getDockStation() {
        return INSTANCE;
    }

    /** The dock area, placed in the main window. */
    public JComponent getGUI() {
        return area;
    }

    public void registerDockableFactory(String viewType, DockableFactory factory) {
    }

    public void dock(Dockable dockable, DockingParam param) {
        int i = area.indexOfTab(dockable.getTabName());
        if (i < 0) {
            JPanel panel = new JPanel(new BorderLayout());
            if (dockable.getToolbar() != null) {
                panel.add(dockable.getToolbar(), BorderLayout.NORTH);
            }
            panel.add(dockable.getGUI(), BorderLayout.CENTER);
            area.addTab(dockable.getTabName(), panel);
            i = area.indexOfTab(dockable.getTabName());
        }
        area.setSelectedIndex(i);
    }

    boolean isDocked(Dockable dockable) {
        return area.indexOfTab(dockable.getTabName()) >= 0;
    }

    void undock(Dockable dockable) {
        area.removeTabAt(area.indexOfTab(dockable.getTabName()));
    }
}
