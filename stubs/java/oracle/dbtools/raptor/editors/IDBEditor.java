/* Stand-in for the application core's database editor interface (oracle.dbtools.raptor.editors.IDBEditor):
   its connection, its text pane, and the command that tells it its connection was closed. */
package oracle.dbtools.raptor.editors;

import java.sql.Connection;

import javax.swing.text.JTextComponent;

import oracle.ide.Ide;

public interface IDBEditor {
    int CONN_CLOSED_CMD_ID = Ide.findOrCreateCmdID("IDBEditor.connection_closed");

    Connection getConnection();

    JTextComponent getFocusedEditorPane();
}
