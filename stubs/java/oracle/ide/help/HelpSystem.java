/* Stand-in for the host IDE's help system (oracle.ide.help.HelpSystem); this host has no help, so topics
   are not recorded. */
package oracle.ide.help;

import java.awt.Component;

public class HelpSystem {
    private static final HelpSystem INSTANCE = new HelpSystem();

    public static HelpSystem getHelpSystem() {
        return INSTANCE;
    }

    public void registerTopic(Component component, String topic) {
    }
}
