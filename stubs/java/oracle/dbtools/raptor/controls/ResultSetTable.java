/* Stand-in for the application core's result grid (oracle.dbtools.raptor.controls.ResultSetTable): runs
   a bound query, fetches its first 5000 rows into the model; cancel() from another thread stops the
   running statement. */
package oracle.dbtools.raptor.controls;

import java.lang.reflect.InvocationTargetException;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ResultSetTable extends JTable {
    private static final int MAX_ROWS = 5000;
    private final ResultSetTableModel _mdl = new ResultSetTableModel();
    private volatile Statement _stmt;
    private volatile ResultSet _rs;

    public ResultSetTable() {
        setModel(_mdl);
    }

    public ResultSetTableModel getMdl() {
        return _mdl;
    }

    public void runQuery(PreparedStatement ps) throws SQLException {
        closeModel();
        _stmt = ps;
        ResultSet rs = ps.executeQuery();
        _rs = rs;
        ResultSetMetaData md = rs.getMetaData();
        List<String> columns = new ArrayList<>();
        for (int c = 1; c <= md.getColumnCount(); c++)
            columns.add(md.getColumnLabel(c));
        List<Object[]> rows = new ArrayList<>();
        while (rows.size() < MAX_ROWS && rs.next()) {
            Object[] row = new Object[columns.size()];
            for (int c = 0; c < row.length; c++) {
                row[c] = rs.getObject(c + 1);
                if (row[c] instanceof Clob)
                    row[c] = ((Clob) row[c]).getSubString(1, (int) ((Clob) row[c]).length());
            }
            rows.add(row);
        }
        onEventThread(() -> _mdl.setData(columns, rows));
    }

    public void cancel() {
        Statement stmt = _stmt;
        if (stmt != null) {
            try {
                stmt.cancel();
            } catch (SQLException e) {
                // already finished
            }
        }
    }

    public void closeModel() {
        try {
            if (_rs != null)
                _rs.close();
            if (_stmt != null)
                _stmt.close();
        } catch (SQLException e) {
            // closed already
        }
        _rs = null;
        _stmt = null;
    }

    public void clear() {
        closeModel();
        onEventThread(() -> _mdl.setData(new ArrayList<>(), new ArrayList<>()));
    }

    private static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException | InvocationTargetException e) {
            Thread.currentThread().interrupt();
        }
    }
}
