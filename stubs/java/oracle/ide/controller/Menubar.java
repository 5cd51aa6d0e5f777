/* Stand-in for the host IDE's menu bar (oracle.ide.controller.Menubar): the main window's JMenuBar. */
package oracle.ide.controller;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Menubar extends JMenuBar {
    public JMenuItem createMenuItem(IdeAction action) {
        return new JMenuItem(action);
    }

    public JMenuItem createMenuItem(IdeAction action, float weight) {
        return createMenuItem(action);
    }

    public void add(JMenuItem item, JMenu menu) {
        menu.add(item);
    }
}
