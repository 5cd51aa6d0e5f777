/* Stand-in for the application core's database-URL helper registry
   (oracle.dbtools.raptor.navigator.net.DBURLFormatHelper): static look-ups handed to the helper
   registered for the URL's protocol. */
package oracle.dbtools.raptor.navigator.net;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DBURLFormatHelper {
    private static final Map<String, DBURLFormatHelper> _helpers = new ConcurrentHashMap<>();

    protected DBURLFormatHelper(String protocol) {
    }

    public static void registerFormatHelper(String protocol, DBURLFormatHelper helper) {
        _helpers.put(protocol, helper);
    }

    public static boolean isDBURL(URL url) {
        return url != null && _helpers.containsKey(url.getProtocol());
    }

    public static String getName(URL url) {
        return isDBURL(url) ? _helpers.get(url.getProtocol()).getNameImpl(url) : null;
    }

    public static String getConnectionName(URL url) {
        return isDBURL(url) ? _helpers.get(url.getProtocol()).getConnectionNameImpl(url) : null;
    }

    protected String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    protected abstract String getNameImpl(URL url);

    protected abstract String getConnectionNameImpl(URL url);
}
