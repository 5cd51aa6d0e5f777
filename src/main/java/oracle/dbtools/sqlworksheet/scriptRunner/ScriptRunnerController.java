/*
 * IDE action controller for the script runner output that passes every event to the
 * SqlEditorPaneController handling and registers no actions of its own.
 */
package oracle.dbtools.sqlworksheet.scriptRunner;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.logging.Logger;

import oracle.dbtools.sqlworksheet.sqlview.SqlEditorPaneController;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;

public class  ScriptRunnerController extends SqlEditorPaneController
{
    private Logger logger = Logger.getLogger( ScriptRunnerController.class.getName() );


    public boolean handleEvent(IdeAction ideAction, Context ctx)
    {
        return super.handleEvent(ideAction, ctx);
    }
    
    /**
     * Walks from the current keyboard focus owner up the parent chain, stopping at the first
     * Window, and returns true if the pane is the focus owner or one of its ancestors.
     */
    private boolean checkFocus(  ScriptRunnerPane item) {      
      Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      while (c != null) {
        if (c == item) {
          return true;
        }
        if (c instanceof Window) {
            c = null;
        } else {
            c = c.getParent();
        }
      }
      return false;
    }



  @Override
  public void createActions() {
  
  }
  
}
