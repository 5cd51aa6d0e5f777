/* Stand-in for the host IDE's toolbar (oracle.ide.controls.Toolbar): a JToolBar whose add(IdeAction)
   (JToolBar.add(Action)) makes a button that performs the action. */
package oracle.ide.controls;

import javax.swing.JToolBar;

public class Toolbar extends JToolBar {
    public Toolbar() {
        setFloatable(false);
    }
}
