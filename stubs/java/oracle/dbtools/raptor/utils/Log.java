/* Stand-in for the application core's status logging (oracle.dbtools.raptor.utils.Log): a status
   message goes to the main window's status line. */
package oracle.dbtools.raptor.utils;

public class Log {
    public static void status(String message) {
        oracle.ide.Ide.getStatusBar().setText(message);
    }
}
