/* Stand-in for the application core's output pump (oracle.dbtools.raptor.scriptrunner.OutputRedirector):
 * reads the script runner's output lines and appends them to a document on the event thread, keeping the end in view. */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class OutputRedirector extends Thread {
    private final InputStream in;
    private final Document doc;
    private final JTextComponent pane;

    public OutputRedirector(InputStream in, Document doc, JTextComponent pane) {
        this.in = in;
        this.doc = doc;
        this.pane = pane;
    }

    @Override
    public void run() {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                String text = line + "\n";
                SwingUtilities.invokeLater(() -> {
                    try {
                        doc.insertString(doc.getLength(), text, null);
                        pane.setCaretPosition(doc.getLength());
                    } catch (BadLocationException | IllegalArgumentException e) {
                        Logger.getLogger(OutputRedirector.class.getName()).log(Level.FINE, "append", e);
                    }
                });
            }
        } catch (IOException e) {
            Logger.getLogger(OutputRedirector.class.getName()).log(Level.FINE, "read", e);
        }
    }
}
