/* Stand-in for the host IDE's extension registry (oracle.ide.ExtensionRegistry): a system directory per
   extension under the user directory (-Dsqlworksheet.user.dir). */
package oracle.ide;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ExtensionRegistry {
    private static final ExtensionRegistry INSTANCE = new ExtensionRegistry();

    public static ExtensionRegistry getExtensionRegistry() {
        return INSTANCE;
    }

    public URL getSystemDirectory(String id) {
        String user = System.getProperty("sqlworksheet.user.dir",
                                         System.getProperty("user.home") + File.separator + ".sqlworksheet");
        File dir = new File(new File(user, "system"), id);
        dir.mkdirs();
        try {
            return dir.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
