/* Stand-in for the host IDE's indexed resource bundle (oracle.ide.util.ArrayResourceBundle): resources
   are the entries of getContents() by index; icons and images are loaded from the resource path held
   there when that resource exists, else none. */
package oracle.ide.util;

import java.awt.Image;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class ArrayResourceBundle extends ResourceBundle {
    /** The contents, read when first asked for (subclasses fill their array after construction). */
    protected abstract Object[] getContents();

    public String getStringImpl(int key) {
        return String.valueOf(getContents()[key]);
    }

    public char getCharImpl(int key) {
        return getStringImpl(key).charAt(0);
    }

    public Integer getIntegerImpl(int key) {
        return Integer.valueOf(getStringImpl(key));
    }

    public Icon getIconImpl(int key) {
        URL url = getClass().getResource(getStringImpl(key));
        return url == null ? null : new ImageIcon(url);
    }

    public Image getImageImpl(int key) {
        ImageIcon icon = (ImageIcon) getIconImpl(key);
        return icon == null ? null : icon.getImage();
    }

    protected Object handleGetObject(String key) {
        return getContents()[Integer.parseInt(key)];
    }

    public Enumeration<String> getKeys() {
        return Collections.emptyEnumeration();
    }
}
