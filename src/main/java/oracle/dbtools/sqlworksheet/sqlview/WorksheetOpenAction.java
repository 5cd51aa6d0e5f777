package oracle.dbtools.sqlworksheet.sqlview;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;

public class WorksheetOpenAction extends AbstractMenuAction {
	public void launch() {
		try {

			SqlEditor.openNewEditor(getDBObject().getObjectName());
		} catch (Exception exception) {

		}
	}

	public void setArgs(String string) {

	}
}
