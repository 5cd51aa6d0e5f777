/* Stand-in for the host IDE's menu item description (oracle.ide.util.MenuSpec): label, mnemonic, icon.
   The stand-in host builds its menus from actions, so only the icon is read back. */
package oracle.ide.util;

import javax.swing.Icon;

public class MenuSpec {
    private final Icon _icon;

    public MenuSpec(String label, Integer mnemonic, Icon icon) {
        _icon = icon;
    }

    public Icon getIcon() {
        return _icon;
    }
}
