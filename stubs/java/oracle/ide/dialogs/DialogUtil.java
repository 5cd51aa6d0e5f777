/* Stand-in for the host IDE's dialog helpers (oracle.ide.dialogs.DialogUtil): makes URL choosers. */
package oracle.ide.dialogs;

import java.net.URL;

import oracle.ide.net.URLChooser;

public class DialogUtil {
    public static URLChooser newURLChooser() {
        return new URLChooser(null);
    }

    public static URLChooser newURLChooser(URL url) {
        return new URLChooser(url);
    }
}
