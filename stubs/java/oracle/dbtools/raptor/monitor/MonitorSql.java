/* Stand-in for the application core's SQL monitor (oracle.dbtools.raptor.monitor.MonitorSql): a window
   listing the statements the database reports as run (V$SQL), read on the given connection. */
package oracle.dbtools.raptor.monitor;

import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.utils.ExceptionHandler;

public class MonitorSql {
    public static void monitor(String connectionName, Connection conn) {
        ResultSetTable table = new ResultSetTable();
        JDialog dialog = new JDialog((java.awt.Frame) null, "Monitor SQL - " + connectionName, false);
        dialog.add(new JScrollPane(table));
        dialog.setSize(600, 300);
        dialog.setVisible(true);
        new Thread(() -> {
            try {
                table.runQuery(conn.prepareStatement("select sql_text, last_load_time from v$sql"));
            } catch (SQLException e) {
                ExceptionHandler.handleException(e);
            } finally {
                table.closeModel();
            }
        }, "Monitor SQL").start();
    }
}
