package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.Component;

import oracle.ide.Context;
import oracle.ide.print.DocumentPrintFactory;
import oracle.ide.print.PrintManager;

public class SqlEditorPrintFactory extends DocumentPrintFactory {
	public void create(Context context) {
	    SqlEditor editor;
	    Component component;

	    editor = (SqlEditor) context.getView();
	    component = editor.getFocusedComponent();

	    _pageable = _printManager.createPageableForObject(component);
	    PrintManager.getPrintManager().setPageable(_pageable);
	}
}
