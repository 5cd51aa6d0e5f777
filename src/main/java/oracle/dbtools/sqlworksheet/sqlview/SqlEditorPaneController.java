/*
 * Handles the clear, save and print commands of a worksheet's output sub-page. Each entry point
 * first calls getPane, which returns the pane only when the context view is a SqlEditor whose
 * active sub-page is a SqlEditorOutputPane. Without such a pane, update leaves the action alone
 * and returns false, and handleEvent reports the command unhandled.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.Component;
import java.net.URL;

import oracle.dbtools.sqlworksheet.dbmsoutput.SqlEditorOutputPane;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;

public class SqlEditorPaneController implements Controller{
	/**
	 * The save chooser starts at the pane's last URL when one exists. Only the approve result, 0,
	 * saves and returns the pane's result; cancel or any other result returns false.
	 */
	protected boolean saveOutput(Context context){
        SqlEditorOutputPane sqlEditorOutputPane = getPane(context);
        if(sqlEditorOutputPane != null){
            URL  selectedUrl;
            URL lastUrl = sqlEditorOutputPane.getMainPanel().getLastUrl();
            URLChooser chooser;
            if ( lastUrl != null )
            {
            	chooser = DialogUtil.newURLChooser(lastUrl);
            }
            else
            {
            	chooser = DialogUtil.newURLChooser();
            }
            int result = chooser.showSaveDialog(sqlEditorOutputPane.getMainPanel() );

            // 1 is cancel, 0 is approve
            if ( result == 1 )
            {

            }
            else if ( result == 0 )
            {
                // then the selected url is valid
                selectedUrl = chooser.getSelectedURL();
                return sqlEditorOutputPane.saveFile(selectedUrl);
            }
        }
		return false;
	}
	
	protected boolean printOutput(Context context){
        SqlEditorOutputPane sqlEditorOutputPane = getPane(context);
        if(sqlEditorOutputPane != null){
        	return sqlEditorOutputPane.printOutput();
        }
		return false;
	}
	
	public void createActions() {
	}
	
    protected SqlEditorOutputPane getPane(Context context)
    {
        if ( context.getView() instanceof oracle.dbtools.sqlworksheet.sqlview.SqlEditor)
        {
            oracle.dbtools.sqlworksheet.sqlview.SqlEditor  editor = (oracle.dbtools.sqlworksheet.sqlview.SqlEditor) context.getView();

            Component activeSubPage = editor.getActiveSubPage();
            if ( activeSubPage instanceof SqlEditorOutputPane )
            {
                return (SqlEditorOutputPane) activeSubPage;
            }
        }

        return null;
    }

	/**
	 * Enables the action and returns true when an output pane is active; otherwise it returns
	 * false without changing the action's enabled state.
	 */
	public boolean update(IdeAction ideAction, Context context) {
        SqlEditorOutputPane sqlEditorOutputPane = getPane(context);

        if ( sqlEditorOutputPane != null )
        {
            ideAction.setEnabled(true);
            return true;
        }

        return false;
	}
	
	/**
	 * Commands are matched by comparing command ids with the pane's constants. Save and print
	 * count as handled whatever their outcome, and an unmatched id returns false.
	 */
	public boolean handleEvent(IdeAction ideAction, Context context) {
		boolean result = false;
        SqlEditorOutputPane sqlEditorOutputPane = getPane(context);

        if ( sqlEditorOutputPane != null )
        {
            if ( ideAction.getCommandId() == sqlEditorOutputPane.CLEAR_CMD_ID )
            {
                sqlEditorOutputPane.clear();
                result = true;
            }
            else if ( ideAction.getCommandId() == sqlEditorOutputPane.SAVE_CMD_ID )
            {
                saveOutput(context);
                result = true;
            }
            else if ( ideAction.getCommandId() == sqlEditorOutputPane.PRINT_CMD_ID )
            {
                printOutput(context);
            	result = true;
            }
        }
		return result;
	}
}
