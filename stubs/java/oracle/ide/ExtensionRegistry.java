/* Stand-in for the host IDE's extension registry (oracle.ide.ExtensionRegistry): a system directory per
   extension under the user directory (Resource.raptorUser). */
package oracle.ide;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.dbtools.util.Resource;

public class ExtensionRegistry {
    private static final ExtensionRegistry INSTANCE = new ExtensionRegistry();

    public static ExtensionRegistry getExtensionRegistry() {
        return INSTANCE;
    }

    public URL getSystemDirectory(String id) {
        File dir = new File(new File(Resource.raptorUser, "system"), id);
        dir.mkdirs();
        try {
            return dir.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
