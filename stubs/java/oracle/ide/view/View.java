/* Stand-in for the host IDE's view (oracle.ide.view.View): a GUI with a Context, a controller and action
   state refreshing through the controllers' update. */
package oracle.ide.view;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Element;

public abstract class View {
    public abstract Component getGUI();

    public Context getContext(EventObject event) {
        Context context = new Context();
        context.setView(this);
        context.setEvent(event);
        return context;
    }

    public Controller getController() {
        return null;
    }

    protected Element[] getSelectionFromUI() {
        return new Element[0];
    }

    /** Refreshes the enabled state of the main window's menu items. */
    public void updateVisibleActions() {
        Menubar bar = Ide.getMenubar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            for (Component c : menu.getMenuComponents()) {
                update(c);
            }
        }
    }

    /** Refreshes the enabled state of a toolbar's action buttons. */
    public static void updateToolbarActions(Toolbar toolbar) {
        if (toolbar != null) {
            for (Component c : toolbar.getComponents()) {
                update(c);
            }
        }
    }

    private static void update(Component c) {
        if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof IdeAction) {
            ((IdeAction) ((AbstractButton) c).getAction()).update();
        }
    }
}
