/* Stand-in for the host IDE's toolbar manager (oracle.ide.controller.ToolbarManager): installs the items
   that the plug-in manifest lists for a toolbar name, as actions bound to the given view. */
package oracle.ide.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.Ide;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;

public class ToolbarManager {
    /** Marks a separator in a toolbar's item list. */
    public static final String SEPARATOR = "-";
    private static final ToolbarManager INSTANCE = new ToolbarManager();
    private final Map<String, List<String>> toolbars = new HashMap<>();

    public static ToolbarManager getToolbarManager() {
        return INSTANCE;
    }

    /** Called by the host for each toolbar of the manifest: command names and SEPARATOR. */
    public void defineToolbar(String name, List<String> items) {
        toolbars.put(name, items);
    }

    public void installToolbar(String name, Toolbar toolbar, View view) {
        for (String item : toolbars.getOrDefault(name, List.of())) {
            if (SEPARATOR.equals(item)) {
                toolbar.addSeparator();
            } else {
                IdeAction action = IdeAction.get(Ide.findOrCreateCmdID(item));
                toolbar.add(view != null ? action.newLocalAction(view) : action);
            }
        }
    }
}
