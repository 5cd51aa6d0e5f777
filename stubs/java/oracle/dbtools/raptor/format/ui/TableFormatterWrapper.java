/* Stand-in for the application core's table data source for export
   (oracle.dbtools.raptor.format.ui.TableFormatterWrapper): the table's columns and rows as shown. */
package oracle.dbtools.raptor.format.ui;

import javax.swing.JTable;

public class TableFormatterWrapper {
    private final JTable _table;

    public TableFormatterWrapper(JTable table) {
        _table = table;
    }

    public int getColumnCount() {
        return _table.getColumnCount();
    }

    public String getColumnName(int column) {
        return _table.getColumnName(column);
    }

    public int getRowCount() {
        return _table.getRowCount();
    }

    public Object getValueAt(int row, int column) {
        return _table.getValueAt(row, column);
    }
}
