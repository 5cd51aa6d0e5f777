/* Stand-in for the host IDE's status-bar provider (oracle.ide.view.StatusProvider): the active editor's
   cells are shown at the right of the main window's status line. */
package oracle.ide.view;

import javax.swing.JComponent;

public interface StatusProvider {
    JComponent[] getCustomCells();
}
