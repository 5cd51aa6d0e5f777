/*
 * Prints the focused component of the current SqlEditor by building a pageable for it and handing
 * that to the print manager; the context view must be a SqlEditor.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.Component;

import oracle.ide.Context;
import oracle.ide.print.DocumentPrintFactory;
import oracle.ide.print.PrintManager;

public class SqlEditorPrintFactory extends DocumentPrintFactory {
	public void create(Context context) {
	    SqlEditor editor = (SqlEditor) context.getView();
	    Component component = editor.getFocusedComponent();

	    _pageable = _printManager.createPageableForObject(component);
	    PrintManager.getPrintManager().setPageable(_pageable);
	}
}
