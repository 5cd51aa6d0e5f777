/* Stand-in for the host IDE's dockable (oracle.ide.docking.Dockable): what DockStation shows in the dock area. */
package oracle.ide.docking;

import java.awt.Component;

import oracle.ide.controls.Toolbar;

public interface Dockable {
    Component getGUI();

    Toolbar getToolbar();

    String getTabName();
}
