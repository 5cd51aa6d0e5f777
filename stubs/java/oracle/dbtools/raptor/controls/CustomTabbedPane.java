/* Stand-in for the application core's tabbed pane (oracle.dbtools.raptor.controls.CustomTabbedPane). */
package oracle.dbtools.raptor.controls;

import javax.swing.JTabbedPane;

public class CustomTabbedPane extends JTabbedPane {
    public int getNumberOfTabs() {
        return getTabCount();
    }
}
