/* Stand-in for the host IDE's exit hook (oracle.ide.cmd.ShutdownHook). */
package oracle.ide.cmd;

public interface ShutdownHook {
    boolean canShutdown();

    void shutdown();
}
