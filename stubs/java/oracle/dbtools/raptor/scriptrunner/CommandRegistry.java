/* Stand-in for the application core's listener registry (oracle.dbtools.raptor.scriptrunner.CommandRegistry):
 * the CommandListener classes of which ScriptRunner creates one instance per run. */
package oracle.dbtools.raptor.scriptrunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CommandRegistry {
    static final List<Class<?>> LISTENERS = new CopyOnWriteArrayList<>();

    private CommandRegistry() {
    }

    public static void addListener(Class<?> listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }
}
