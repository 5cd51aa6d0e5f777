/* Stand-in for the host IDE's exit command (oracle.ide.cmd.ExitCommand): the shutdown hooks run at exit. */
package oracle.ide.cmd;

import java.util.ArrayList;
import java.util.List;

public class ExitCommand {
    private static final List<ShutdownHook> HOOKS = new ArrayList<>();

    public static void addShutdownHook(ShutdownHook hook) {
        HOOKS.add(hook);
    }

    /** Runs every hook's shutdown when all of them can shut down; answers whether they ran. */
    public static boolean runShutdownHooks() {
        for (ShutdownHook hook : HOOKS) {
            if (!hook.canShutdown()) {
                return false;
            }
        }
        for (ShutdownHook hook : HOOKS) {
            hook.shutdown();
        }
        return true;
    }
}
