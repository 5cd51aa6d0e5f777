/*
 * Provides the IDE check action that turns DBMS output on or off for the worksheet's output pane.
 * createActions registers the action with this controller, update sets its checked state from the
 * pane, and handleEvent enables or disables output from that state. Panes that are not a
 * DbmsOutputPane, and other commands, fall through to the superclass.
 */
package oracle.dbtools.sqlworksheet.dbmsoutput;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.sqlworksheet.SQLWorksheetArb;
import oracle.dbtools.sqlworksheet.sqlview.SqlEditorPaneController;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

public final class DbmsOutputController extends SqlEditorPaneController {
    /**
     * Command ids are created once, when the class loads.
     */
    private static final int TOGGLE_CMD_ID = Ide.createCmdID("dbmsoutput.toggle");
    private static final int POLL_CMD_ID = Ide.createCmdID("dbmsoutput.poll");

    public DbmsOutputController() {
        super();
    }

    public void createActions() {
                String shortDesc = ConnectionArb.getString(0);
                SQLWorksheetArb.getString(SQLWorksheetArb.DBMS_OUTPUT_CLEAR);
                String toggleText = SQLWorksheetArb.getString(SQLWorksheetArb.DBMS_OUTPUT_TOGGLE);
                // The display text has its mnemonic marker stripped, and the mnemonic key code is
                // taken from the same localized string.
                IdeAction toggleAction =  IdeAction.get(TOGGLE_CMD_ID, null,
                                                        StringUtils.stripMnemonic(toggleText),
                                                        shortDesc,
                                                        new Integer(StringUtils.getMnemonicKeyCode(toggleText)),
                                                         /*cat*/SQLWorksheetArb.getInstance(), SQLWorksheetArb.DBMS_OUTPUT_TOGGLE_ICON, null, /*system*/false);
                toggleAction.addController(this);
                toggleAction.putValue("Check", Boolean.TRUE);
                // The action starts unchecked until update reads the pane's real state.
                toggleAction.setState(false);
        
        
    }

    /**
     * For a DbmsOutputPane the check mark follows isEnabled. Both paths still return the
     * superclass result.
     */
    public boolean update(IdeAction action, Context context) {
        SqlEditorOutputPane pane = getPane(context);
        if (pane != null) {
            if (pane instanceof DbmsOutputPane) {

                action.setState(((DbmsOutputPane) pane).isEnabled());
                return super.update(action, context);
            }
        }
        return super.update(action, context);
    }

    public boolean handleEvent(IdeAction action, Context context) {
        SqlEditorOutputPane pane = getPane(context);
        if (pane != null) {
            if (pane instanceof DbmsOutputPane) {
                DbmsOutputPane dbmsOP = (DbmsOutputPane)pane;
                int cmdID = action.getCommandId();
                if (cmdID==TOGGLE_CMD_ID){
                    // The action's current state chooses the call: true enables output and false
                    // disables it. Returning true marks the event as handled.
                    if (action.getState()) {
                        dbmsOP.enableDbmsOutput();
                    } else {
                        dbmsOP.disableDbmsOutput();
                    }
                    return true;
                }
             }
         }
                     return super.handleEvent(action, context);
    }
}
