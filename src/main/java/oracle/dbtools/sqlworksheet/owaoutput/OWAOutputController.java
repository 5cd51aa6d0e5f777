/*
 * Registers a checkable toggle action for OWA output and routes it to the pane. createActions
 * creates the action under TOGGLE_CMD_ID, adds this controller and starts it off. handleEvent then
 * enables or disables output on an OWAOutputPane according to the action's state, and passes every
 * other case to the superclass.
 */
package oracle.dbtools.sqlworksheet.owaoutput;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.sqlworksheet.SQLWorksheetArb;
import oracle.dbtools.sqlworksheet.dbmsoutput.SqlEditorOutputPane;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditorPaneController;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

/**
 * The OWAOutputController toggles OWA output on and off in the OWA Output panel.
 */
public final class OWAOutputController extends SqlEditorPaneController
{

    private final static int TOGGLE_CMD_ID = Ide.createCmdID("owaoutput.toggle");//$NON-NLS-1$
    private final static int POLL_CMD_ID = Ide.createCmdID("owaoutput.poll");//$NON-NLS-1$

    @Override	
    public void createActions()	
    {
		String desc = ConnectionArb.getString(0);	
		SQLWorksheetArb.getString(SQLWorksheetArb.OWA_OUTPUT_CLEAR);	
        String name = SQLWorksheetArb.getString(SQLWorksheetArb.OWA_OUTPUT_TOGGLE); 

        IdeAction action = IdeAction.get(TOGGLE_CMD_ID, null, StringUtils.stripMnemonic(name), 
                                         desc, new Integer(StringUtils.getMnemonicKeyCode(name)),
                                         SQLWorksheetArb.getInstance(),
                                         SQLWorksheetArb.OWA_OUTPUT_TOGGLE_ICON,null,false);
        action.addController(this);
        // Sets the Check value and an initial state of false; handleEvent reads that state through
        // getState to choose between enabling and disabling.
        action.putValue("Check", Boolean.TRUE);
        action.setState(false);
    }

	@Override	
	public boolean handleEvent(IdeAction action, Context context) {	
        SqlEditorOutputPane pane = getPane(context);
        // Only the toggle command on an OWAOutputPane is handled here; a null pane, another pane
        // type or another command goes to the superclass.
        if(pane != null && pane instanceof OWAOutputPane && action.getCommandId() == TOGGLE_CMD_ID )
        {
            if(action.getState())
                ((OWAOutputPane)pane).enableOwaOutput();
            else
                ((OWAOutputPane)pane).disableOwaOutput();
            return true;
        } 
        else
        {
        	return super.handleEvent(action, context);
        }
	}

}
