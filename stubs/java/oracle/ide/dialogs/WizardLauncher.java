/* Stand-in for the host IDE's dialog runner (oracle.ide.dialogs.WizardLauncher): shows a dialog modally. */
package oracle.ide.dialogs;

import oracle.bali.ewt.dialog.JEWTDialog;

public class WizardLauncher {
    /** Shows the dialog modally; true when it was closed with OK. */
    public static boolean runDialog(JEWTDialog dialog) {
        return dialog.runDialog();
    }
}
