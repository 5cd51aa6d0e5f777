/* Stand-in for the application core's describe popup (oracle.dbtools.raptor.oviewer.base.PopupDescribe):
   the columns of the table named at the caret of a database editor, from its connection's metadata, in a
   window. */
package oracle.dbtools.raptor.oviewer.base;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;

public class PopupDescribe {
    public static void showPopup(Context context) {
        if (!(context.getView() instanceof IDBEditor))
            return;
        IDBEditor editor = (IDBEditor) context.getView();
        JTextComponent pane = editor.getFocusedEditorPane();
        String text = pane.getText();
        int start = pane.getCaretPosition(), end = start;
        while (start > 0 && isNameChar(text.charAt(start - 1)))
            start--;
        while (end < text.length() && isNameChar(text.charAt(end)))
            end++;
        String name = text.substring(start, end).toUpperCase();
        if (name.isEmpty())
            return;
        int dot = name.lastIndexOf('.');
        StringBuilder columns = new StringBuilder();
        try {
            Connection conn = editor.getConnection();
            // This stub describes only objects with columns, using the connection's column
            // metadata, so a procedure or package name yields the "not found" message, unlike the
            // application core's popup describe, which also shows procedures and packages.
            try (ResultSet rs = conn.getMetaData().getColumns(null, dot < 0 ? null : name.substring(0, dot),
                    name.substring(dot + 1), null)) {
                while (rs.next())
                    columns.append(rs.getString("COLUMN_NAME")).append("  ").append(rs.getString("TYPE_NAME"))
                            .append("no".equalsIgnoreCase(rs.getString("IS_NULLABLE")) ? "  NOT NULL" : "").append('\n');
            }
        } catch (SQLException e) {
            ExceptionHandler.handleException(e);
            return;
        }
        JDialog dialog = new JOptionPane(columns.length() == 0 ? "Object " + name + " not found" : columns.toString())
                .createDialog(pane, name);
        dialog.setModal(false);
        dialog.setVisible(true);
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || "_$#.".indexOf(c) >= 0;
    }
}
