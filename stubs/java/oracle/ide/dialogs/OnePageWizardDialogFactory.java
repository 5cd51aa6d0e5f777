/* Stand-in for the host IDE's one-page dialog factory (oracle.ide.dialogs.OnePageWizardDialogFactory):
   a JEWTDialog over the main window holding the panel. */
package oracle.ide.dialogs;

import java.awt.Component;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;

public class OnePageWizardDialogFactory {
    public static JEWTDialog createJEWTDialog(Component panel, Component initialFocus, String title, int flags) {
        JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(), title, flags);
        dlg.setContent(panel);
        dlg.setInitialFocus(initialFocus);
        return dlg;
    }
}
