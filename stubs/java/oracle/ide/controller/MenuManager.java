/* Stand-in for the host IDE's menu manager (oracle.ide.controller.MenuManager): the main window's menus by name. */
package oracle.ide.controller;

import javax.swing.JMenu;

import oracle.ide.Ide;

public class MenuManager {
    public static JMenu getJMenu(String name) {
        Menubar bar = Ide.getMenubar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i).getText().equals(name)) {
                return bar.getMenu(i);
            }
        }
        return null;
    }
}
