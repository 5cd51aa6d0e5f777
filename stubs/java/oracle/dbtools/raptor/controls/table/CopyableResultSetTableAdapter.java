/* Stand-in for the application core's grid copy helper
   (oracle.dbtools.raptor.controls.table.CopyableResultSetTableAdapter): the selected cells of a table,
   tab-separated one row a line, to the clipboard; null cells as the null string. */
package oracle.dbtools.raptor.controls.table;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTable;

public class CopyableResultSetTableAdapter {
    private final JTable _table;
    private String _nullString = "";

    public CopyableResultSetTableAdapter(JTable table) {
        _table = table;
    }

    public void setNullString(String nullString) {
        _nullString = nullString;
    }

    public boolean canCopy() {
        return _table.getSelectedRowCount() > 0;
    }

    public void copyToClipboard() {
        int[] columns = _table.getColumnSelectionAllowed() ? _table.getSelectedColumns() : new int[0];
        if (columns.length == 0) {
            columns = new int[_table.getColumnCount()];
            for (int c = 0; c < columns.length; c++)
                columns[c] = c;
        }
        StringBuilder text = new StringBuilder();
        for (int row : _table.getSelectedRows()) {
            for (int c = 0; c < columns.length; c++) {
                Object value = _table.getValueAt(row, columns[c]);
                text.append(c > 0 ? "\t" : "").append(value == null ? _nullString : value);
            }
            text.append('\n');
        }
        StringSelection selection = new StringSelection(text.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
