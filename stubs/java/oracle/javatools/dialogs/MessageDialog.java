/* Stand-in for the host's message boxes (oracle.javatools.dialogs.MessageDialog): modal JDialogs made
   from a JOptionPane (so a test can find and close them). confirmOrCancel answers 1 for Yes, 0 else. */
package oracle.javatools.dialogs;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MessageDialog {
    public static void error(Component parent, String message, String title, String helpTopic) {
        show(parent, message, title, JOptionPane.ERROR_MESSAGE, "OK");
    }

    public static void information(Component parent, String message, String title, String helpTopic) {
        show(parent, message, title, JOptionPane.INFORMATION_MESSAGE, "OK");
    }

    public static int confirmOrCancel(Component parent, String message, String title) {
        return show(parent, message, title, JOptionPane.QUESTION_MESSAGE, "Yes", "Cancel") == 0 ? 1 : 0;
    }

    /** Shows the modal dialog (on the event thread) and gives the index of the chosen option, -1 if none. */
    private static int show(Component parent, String message, String title, int type, Object... options) {
        JOptionPane pane = new JOptionPane(message, type, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
        Runnable r = () -> {
            JDialog d = pane.createDialog(parent, title);
            d.setVisible(true);
            d.dispose();
        };
        try {
            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            return -1;
        }
        return Arrays.asList(options).indexOf(pane.getValue());
    }
}
