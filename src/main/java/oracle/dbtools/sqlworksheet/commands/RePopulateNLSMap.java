/*
 * Listens to the script runner and, after each command finishes, reloads the connection's NLS
 * settings when the command changed NLS or the session time zone. It never claims a command,
 * because handleEvent returns false.
 */
package oracle.dbtools.sqlworksheet.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptParser;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.NLSUtils;

/*
 * listens to the scriptrunner for NLS or time zone changes and repopulates the NLS settings
 */
public class RePopulateNLSMap extends CommandListener {

    private static final String SET_NLS_CMD = "setnls";
    private static final String SET_TIMEZONE_CMD = "altersessionsettime_zone";
    
    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sqlTok) {
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sqlTok) {
        String strippedSql = new ScriptParser(sqlTok.getSql()).stripLine(sqlTok.getSql());
        // The NLS marker must appear at an index above zero in the stripped text, while the
        // time-zone marker must start it.
        if (strippedSql.indexOf(SET_NLS_CMD)> 0 || strippedSql.startsWith(SET_TIMEZONE_CMD)){
            NLSUtils.populateNLS(conn);
        } 
        
            
        }


    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sqlTok) {
        return false;
    }

    
    
}
