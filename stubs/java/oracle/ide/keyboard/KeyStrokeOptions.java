/* Stand-in for the host IDE's keystroke settings (oracle.ide.keyboard.KeyStrokeOptions); this host's
   keystrokes never change while it runs, so there is no change to tell the listeners. */
package oracle.ide.keyboard;

import javax.swing.event.ChangeListener;

public class KeyStrokeOptions {
    public void addChangeListener(ChangeListener listener) {
    }

    public void removeChangeListener(ChangeListener listener) {
    }
}
