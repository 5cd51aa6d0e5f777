/* Stand-in for the host IDE's action (oracle.ide.controller.IdeAction): a Swing Action found or created by
   command id. Performing it builds the Context of its view (a local action's) or of the active view, lets
   the view's controller and then the action's controllers update it, toggles a "Check" action's state, and
   hands it to them until one handles it. "ActionMenuActions" turns it into a drop-down of those actions. */
package oracle.ide.controller;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import oracle.ide.Context;
import oracle.ide.view.View;

public class IdeAction extends AbstractAction {
    private static final Map<Integer, IdeAction> ACTIONS = new HashMap<>();

    static {
        // the standard commands the worksheet uses by number
        Object[][] standard = {{11, "Save"}, {12, "Save As..."}, {14, "Rename"}, {17, "Cut"}, {18, "Copy"},
                {19, "Paste"}, {20, "Delete"}, {22, "Select All"}, {48, "Close"}, {51, "Refresh"},
                {57, "Find"}, {73, "Undo"}, {74, "Redo"}, {78, "Paste from Clipboard Stack"}};
        for (Object[] s : standard) {
            get((Integer) s[0], null, (String) s[1]);
        }
    }

    private final int cmdId;
    private final IdeAction base;
    private final View view;
    private final List<Controller> controllers = new ArrayList<>();
    private boolean state;

    private IdeAction(int cmdId, IdeAction base, View view) {
        this.cmdId = cmdId;
        this.base = base;
        this.view = view;
    }

    public static synchronized IdeAction find(int cmdId) {
        return ACTIONS.get(cmdId);
    }

    public static synchronized IdeAction get(int cmdId) {
        return ACTIONS.computeIfAbsent(cmdId, id -> new IdeAction(id, null, null));
    }

    /**
     * The command class name is ignored in this stub, so performing the action never creates or
     * runs a Command of that class and only the registered controllers act on it, unlike the host
     * IDE, where that class names the command the action runs.
     */
    public static IdeAction get(int cmdId, String cmdClass, String name) {
        IdeAction action = get(cmdId);
        if (name != null) {
            action.putValue(NAME, name);
        }
        return action;
    }

    public static IdeAction get(int cmdId, String cmdClass, String name, String category, Integer mnemonic,
                                Object bundle, Integer icon, Object data, boolean system) {
        IdeAction action = get(cmdId, cmdClass, name);
        if (mnemonic != null && mnemonic != 0) {
            action.putValue(MNEMONIC_KEY, mnemonic);
        }
        return action;
    }

    public static IdeAction get(int cmdId, String cmdClass, String name, String category, Integer mnemonic,
                                Object icon, Object data, boolean system) {
        return get(cmdId, cmdClass, name, category, mnemonic, null, null, data, system);
    }

    public int getCommandId() {
        return cmdId;
    }

    public void addController(Controller controller) {
        List<Controller> list = base != null ? base.controllers : controllers;
        if (!list.contains(controller)) {
            list.add(controller);
        }
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /** A copy of this action that is always performed with the given view's Context. */
    public IdeAction newLocalAction(View view) {
        IdeAction local = new IdeAction(cmdId, base != null ? base : this, view);
        local.setEnabled(isEnabled());
        return local;
    }

    @Override
    public Object getValue(String key) {
        Object value = super.getValue(key);
        return value == null && base != null ? base.getValue(key) : value;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object menu = getValue("ActionMenuActions");
        if (menu instanceof IdeAction[] && ((IdeAction[]) menu).length > 0 && e.getSource() instanceof Component) {
            JPopupMenu popup = new JPopupMenu();
            for (IdeAction a : (IdeAction[]) menu) {
                popup.add(a);
            }
            Component c = (Component) e.getSource();
            popup.show(c, 0, c.getHeight());
            return;
        }
        Context context = context(e);
        List<Controller> list = controllers(context);
        for (Controller c : list) {
            c.update(this, context);
        }
        if (Boolean.TRUE.equals(getValue("Check"))) {
            state = !state;
        }
        for (Controller c : list) {
            if (c.handleEvent(this, context)) {
                return;
            }
        }
    }

    /** Refreshes the enabled state (and check state) through the controllers' update. */
    public void update() {
        Context context = context(null);
        for (Controller c : controllers(context)) {
            if (c.update(this, context)) {
                return;
            }
        }
    }

    private Context context(EventObject e) {
        Context context = view != null ? view.getContext(e) : Context.newIdeContext();
        context.setEvent(e);
        return context;
    }

    private List<Controller> controllers(Context context) {
        List<Controller> list = new ArrayList<>();
        if (context.getView() != null && context.getView().getController() != null) {
            list.add(context.getView().getController());
        }
        for (Controller c : base != null ? base.controllers : controllers) {
            if (!list.contains(c)) {
                list.add(c);
            }
        }
        return list;
    }
}
