/* Stand-in for the application core's error reporting (oracle.dbtools.raptor.utils.ExceptionHandler):
   records the last exception and shows it, with the statement's line when given, in a modal dialog. */
package oracle.dbtools.raptor.utils;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExceptionHandler {
    private static volatile Exception _last;

    public static void handleException(Exception e) {
        show(e, e.getMessage());
    }

    public static void handleException(Exception e, String sql, int offset, int line, int column) {
        show(e, "Error starting at line : " + line + " column : " + column + " in command -\n" + sql
                + "\nError report -\n" + e.getMessage());
    }

    public static Exception wasException() {
        return _last;
    }

    public static void reset() {
        _last = null;
    }

    private static void show(Exception e, String text) {
        _last = e;
        SwingUtilities.invokeLater(() -> {
            JDialog dialog = new JOptionPane(text, JOptionPane.ERROR_MESSAGE).createDialog(oracle.ide.Ide.getMainWindow(), "Error");
            dialog.setModal(true);
            dialog.setVisible(true);
            dialog.dispose();
        });
    }
}
