/* Stand-in for the application core's background worker (oracle.dbtools.raptor.utils.NamedSwingWorker):
   construct runs on a thread of the given name, finished then runs on the event thread. */
package oracle.dbtools.raptor.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public abstract class NamedSwingWorker {
    private final Thread _thread;

    public NamedSwingWorker(String name) {
        _thread = new Thread(() -> {
            try {
                construct();
            } catch (RuntimeException e) {
                Logger.getLogger(NamedSwingWorker.class.getName()).log(Level.WARNING, name, e);
            } finally {
                SwingUtilities.invokeLater(this::finished);
            }
        }, name);
    }

    public abstract Object construct();

    public void finished() {
    }

    public void start() {
        _thread.start();
    }

    public void interrupt() {
        _thread.interrupt();
    }
}
