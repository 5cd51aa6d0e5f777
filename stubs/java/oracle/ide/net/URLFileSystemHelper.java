/* Stand-in for the host IDE's per-protocol file system helper (oracle.ide.net.URLFileSystemHelper). */
package oracle.ide.net;

import java.net.URL;

public class URLFileSystemHelper {
    public String getPlatformPathName(URL url) {
        return url.getPath();
    }
}
