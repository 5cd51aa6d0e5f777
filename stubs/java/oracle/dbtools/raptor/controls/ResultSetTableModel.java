/* Stand-in for the application core's result grid model (oracle.dbtools.raptor.controls.ResultSetTableModel):
   the fetched columns and rows (the connection handed to it is not kept: nothing asks for it). */
package oracle.dbtools.raptor.controls;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ResultSetTableModel extends AbstractTableModel {
    private List<String> _columns = new ArrayList<>();
    private List<Object[]> _rows = new ArrayList<>();

    public void setConn(Connection conn) {
    }

    void setData(List<String> columns, List<Object[]> rows) {
        _columns = columns;
        _rows = rows;
        fireTableStructureChanged();
    }

    public int getRowCount() {
        return _rows.size();
    }

    public int getColumnCount() {
        return _columns.size();
    }

    public String getColumnName(int column) {
        return _columns.get(column);
    }

    public Object getValueAt(int row, int column) {
        return _rows.get(row)[column];
    }
}
