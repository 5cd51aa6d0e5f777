/* Stand-in for the application core's script-runner listener (oracle.dbtools.raptor.scriptrunner.CommandListener):
 * called by ScriptRunner around each command; a handleEvent returning true has handled the command. */
package oracle.dbtools.raptor.scriptrunner;

import java.sql.Connection;

public abstract class CommandListener {
    public abstract void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);

    public abstract boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);

    public abstract void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);

    public void beginScript(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public void endScript(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }
}
