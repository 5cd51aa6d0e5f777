/*
 * Script-runner listener that takes commands starting with "set worksheetname", in any case, and
 * renames the worksheet's editor tab. It ignores every other event.
 */
package oracle.dbtools.sqlworksheet.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditor;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditorNode;
import oracle.ide.Context;

/**
 * Handles SET WORKSHEETNAME &lt;name&gt; by renaming the worksheet tab.
 */
   public class SetWorkSheetTab extends CommandListener {
    
    public SetWorkSheetTab() {
        super();
    }

    private static final String CMD = "set worksheetname";

      public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sqlTok) {
      }

      public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sqlTok) {
      }

      /**
       * Splitting on whitespace into at most three parts keeps spaces inside the name: "set
       * worksheetname My Sheet" gives "My Sheet". With fewer than three parts the name becomes
       * empty, as in "set worksheetname" or "set worksheetnamefoo", which splits into two. The
       * editor context property must be present. Returning true marks the command as handled.
       */
      public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sqlTok) {
          boolean ret = false;
          if(sqlTok.getSql().trim().toLowerCase().startsWith(CMD)){
              String [] parsed = sqlTok.getSql().trim().split("\\s+",3);
              Context cntx = (Context)ctx.getProperty(SqlEditor.EDITOR_CONTEXT);
              SqlEditorNode editorNode = (SqlEditorNode)cntx.getNode();
              if(parsed.length!=3){
                  editorNode.setTabName("");
              }else{
                  editorNode.setTabName(parsed[2]);
              }
              ret = true;
          }
          return ret;
      }
      public void beginScript(Connection conn, ScriptRunnerContext ctx, SQLCommand sqlTok) {
      }

      public void endScript(Connection conn, ScriptRunnerContext ctx, SQLCommand sqlTok) {
      }
  }
