/* Stand-in for the host IDE's wizard manager (oracle.ide.wizard.WizardManager). */
package oracle.ide.wizard;

import oracle.ide.Context;

/**
 * Singleton; invokeWizard ignores params and options.
 */
public class WizardManager {
    private static final WizardManager INSTANCE = new WizardManager();

    public static WizardManager getInstance() {
        return INSTANCE;
    }

    public boolean invokeWizard(Wizard wizard, Context context, String[] params, Object options) {
        return wizard.invoke(context);
    }
}
