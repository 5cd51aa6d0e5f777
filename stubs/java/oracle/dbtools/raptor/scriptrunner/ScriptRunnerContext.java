/* Stand-in for the application core's script-runner state (oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext):
 * properties, DEFINEd substitution variables, SET SERVEROUTPUT and the URL relative scripts are found from. */
package oracle.dbtools.raptor.scriptrunner;

import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.HashMap;

public class ScriptRunnerContext {
    private final Map<String, Object> properties = new HashMap<>();
    /** DEFINEd variables, upper-case name to value. */
    final Map<String, String> defines = new TreeMap<>();
    boolean serverOutput;
    private URL lastUrl;

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /** Every runner here is a top-level one. */
    public void setTopLevel(boolean topLevel) {
    }

    public void setLastUrl(URL url) {
        lastUrl = url;
    }

    public URL getLastUrl() {
        return lastUrl;
    }
}
