/*
 * Holds one mark for the editor's file overview margin: a character span from a start offset to an
 * end offset, a fixed severity of zero and a fixed tooltip.
 */
package oracle.dbtools.sqlworksheet.sqlview;

import java.awt.event.MouseEvent;

import oracle.javatools.editor.FileOverviewMark;

public class SqlEditorMarginMark implements FileOverviewMark {

	private int _from, _to;
	private String _tooltip;
	
	public SqlEditorMarginMark(int from, int to, String tooltip) {
		_from = from;
		_to = to;
		_tooltip = tooltip;
	}
	
	public int getSeverity() {
		return 0;
	}

	public int getSelectionStart() {
		return _from;
	}

	public int getSelectionLength() {
		// Length is end minus start, so a mark from offset 10 to 25 covers 15 characters.
		return _to - _from;
	}

	public String getToolTipText(MouseEvent evt) {
		return _tooltip;
	}

}
