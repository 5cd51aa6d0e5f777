/* Stand-in for the host IDE's URL file system (oracle.ide.net.URLFileSystem): path, readability and
   streams of URLs. */
package oracle.ide.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class URLFileSystem {
    public static void registerHelper(String protocol, URLFileSystemHelper helper) {
        // URLs are handled by the JDK here; nothing asks a helper
    }

    public static String getPath(URL url) {
        return url.getPath();
    }

    public static boolean canRead(URL url) {
        if ("file".equals(url.getProtocol()))
            return new java.io.File(url.getFile()).canRead();
        try (InputStream in = url.openStream()) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static InputStream openInputStream(URL url) throws IOException {
        return url.openStream();
    }
}
