/* Stand-in for the host's icon library (oracle.javatools.icons.OracleIcons): the icon of that name under
   /oracle/javatools/icons/ when such a resource exists, else none (no image files are shipped). */
package oracle.javatools.icons;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class OracleIcons {
    public static Icon getIcon(String name) {
        URL url = OracleIcons.class.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }
}
