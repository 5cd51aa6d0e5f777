/*
 * Template variable handler that expands the user variable to the database user name of the
 * current SQL worksheet's connection.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.templates.TemplateVariableHandler;
import oracle.dbtools.sqlworksheet.Messages;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;

public class ConnectionVarHandler extends TemplateVariableHandler
{
    public static final String USER_VAR = "#user#";

    /**
     * Returns the metadata user name only when the current editor is a SqlEditor with an open
     * connection. Otherwise it falls back to getContextVariable, as it also does after a
     * SQLException, which is logged as a warning with its top stack frame as the message.
     */
    protected String computeVariable(Object context)
    {
      // get the user of the SQL Worksheet connection if its open
      Editor editor = EditorManager.getEditorManager().getCurrentEditor();
      if ( editor instanceof SqlEditor )
      {
        SqlEditor sqlEdt = ( SqlEditor )editor;         
        Connection conn = sqlEdt.getConnection();
        try
        {
          if ( conn != null && !conn.isClosed() )
          {
            return conn.getMetaData().getUserName();              
          }
        }
        catch ( SQLException e )
        {
          Logger.getLogger( this.getClass().getName() ).log( Level.WARNING, e.getStackTrace()[ 0 ].toString(), e );
        } 
      }
      return getContextVariable();
    }

    public String getDescription(){return Messages.getString("ConnectionVarHandler.1");}

}
