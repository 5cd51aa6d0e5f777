/* Stand-in for the host IDE's wizard (oracle.ide.wizard.Wizard). */
package oracle.ide.wizard;

import oracle.ide.Context;

public abstract class Wizard {
    public abstract boolean invoke(Context context);
}
