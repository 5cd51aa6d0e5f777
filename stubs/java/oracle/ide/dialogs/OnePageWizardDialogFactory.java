/* Stand-in for the host IDE's one-page dialog factory (oracle.ide.dialogs.OnePageWizardDialogFactory):
   a JEWTDialog over the active window holding the panel. */
package oracle.ide.dialogs;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import oracle.bali.ewt.dialog.JEWTDialog;

public class OnePageWizardDialogFactory {
    public static JEWTDialog createJEWTDialog(Component panel, Component initialFocus, String title, int flags) {
        JEWTDialog dlg = new JEWTDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), title, flags);
        dlg.setContent(panel);
        dlg.setInitialFocus(initialFocus);
        return dlg;
    }
}
