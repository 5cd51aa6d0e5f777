/* Stand-in for the host IDE's context menu (oracle.ide.controller.ContextMenu): a popup rebuilt on each
   show(context) from its listeners' menuWillShow, items ordered by weight. */
package oracle.ide.controller;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.ide.Context;

public class ContextMenu {
    private final JPopupMenu popup = new JPopupMenu();
    private final List<ContextMenuListener> listeners = new ArrayList<>();
    private final List<Float> weights = new ArrayList<>();
    private Context context;

    public ContextMenu() {
        popup.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                for (ContextMenuListener l : new ArrayList<>(listeners)) {
                    l.menuWillHide(ContextMenu.this);
                }
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public void addContextMenuListener(ContextMenuListener listener) {
        listeners.add(listener);
    }

    public void addContextMenuListener(ContextMenuListener listener, Object filter) {
        listeners.add(listener);
    }

    public void removeContextMenuListener(ContextMenuListener listener) {
        listeners.remove(listener);
    }

    public JMenuItem createMenuItem(IdeAction action) {
        return new JMenuItem(action);
    }

    public void add(Component item) {
        add(item, Float.MAX_VALUE);
    }

    public void add(Component item, float weight) {
        int i = 0;
        while (i < weights.size() && weights.get(i) <= weight) {
            i++;
        }
        weights.add(i, weight);
        popup.insert(item, i);
    }

    public void addSeparator() {
        add(new JPopupMenu.Separator());
    }

    public void remove(Object item) {
        for (int i = 0; i < popup.getComponentCount(); i++) {
            if (popup.getComponent(i) == item) {
                popup.remove(i);
                weights.remove(i);
                return;
            }
        }
    }

    /** Rebuilds the menu for the context and shows it where the context's mouse event happened, when that is on screen. */
    public void show(Context context) {
        this.context = context;
        popup.removeAll();
        weights.clear();
        for (ContextMenuListener l : new ArrayList<>(listeners)) {
            l.menuWillShow(this);
        }
        if (popup.getComponentCount() > 0 && context.getEvent() instanceof MouseEvent
                && ((MouseEvent) context.getEvent()).getComponent().isShowing()) {
            MouseEvent e = (MouseEvent) context.getEvent();
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
