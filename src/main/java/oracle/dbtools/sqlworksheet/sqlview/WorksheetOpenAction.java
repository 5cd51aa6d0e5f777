/*
 * Menu action that opens a new SQL worksheet named after the selected database object; any
 * exception goes to ExceptionHandler, and setArgs ignores its argument.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.ExceptionHandler;

public class WorksheetOpenAction extends AbstractMenuAction {
	public void launch() {
		try {

			SqlEditor.openNewEditor(getDBObject().getObjectName());
		} catch (Exception exception) {
			ExceptionHandler.handleException(exception);
		}
	}

	public void setArgs(String args) {

	}
}
