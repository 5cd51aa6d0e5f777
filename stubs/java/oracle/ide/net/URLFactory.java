/* Stand-in for the host IDE's URL factory (oracle.ide.net.URLFactory): builds URLs, also for protocols
   the JDK has no handler for (such as the worksheet's "sqldev.worksheet"). */
package oracle.ide.net;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class URLFactory {
    private static final URLStreamHandler NO_STREAM = new URLStreamHandler() {
        protected URLConnection openConnection(URL u) throws IOException {
            throw new IOException("no stream for " + u);
        }
    };

    /** A URL of the protocol whose path is exactly the given path. */
    public static URL newURL(String protocol, String path) {
        try {
            return new URL(protocol, "", -1, path);
        } catch (MalformedURLException e) {
            try {
                return new URL(protocol, "", -1, path, NO_STREAM);
            } catch (MalformedURLException e2) {
                throw new IllegalArgumentException(e2);
            }
        }
    }

    /** The URL of the entry called name inside the directory URL. */
    public static URL newURL(URL directory, String name) {
        try {
            String dir = directory.toString();
            return new URL(dir.endsWith("/") ? dir + name : dir + "/" + name);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
