/* Stand-in for the application core's connection chooser (oracle.dbtools.raptor.controls.ConnectionSelectorUI):
   a drop-down of the connection names telling its listeners of the user's choice (the name as the action
   command), and a dialog asking for a connection name. */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.dbtools.raptor.utils.Connections;

public class ConnectionSelectorUI extends JPanel {
    /** Set while a chooser opens a connection, so that opening it does not also open a worksheet. */
    public static boolean SELECTOR_ACTIVE = false;
    private final JComboBox<String> _combo = new JComboBox<>();
    private final List<ActionListener> _listeners = new CopyOnWriteArrayList<>();
    private boolean _setting;

    public ConnectionSelectorUI() {
        super(new BorderLayout());
        add(_combo);
        reload(null);
        _combo.addActionListener(e -> {
            String name = getCurrentConnectionName();
            if (_setting || name == null)
                return;
            boolean active = SELECTOR_ACTIVE;
            SELECTOR_ACTIVE = true;
            try {
                for (ActionListener l : _listeners)
                    l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
            } finally {
                SELECTOR_ACTIVE = active;
            }
        });
        _combo.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                reload(getCurrentConnectionName());
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /** Asks for a connection name in a dialog; null when cancelled. */
    public static String getConnection(String title, String prompt, String defaultName, boolean needConnected) {
        return (String) JOptionPane.showInputDialog(null, prompt, title, JOptionPane.QUESTION_MESSAGE, null,
                Connections.getInstance().getConnNames(), defaultName);
    }

    public void setCurrentConnection(String name) {
        reload(name);
    }

    /** Refreshes the names from the registry and selects the given one, telling no listener. */
    private void reload(String name) {
        _setting = true;
        try {
            DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(Connections.getInstance().getConnNames());
            model.setSelectedItem(name);
            _combo.setModel(model);
        } finally {
            _setting = false;
        }
    }

    public void setCurrentConnection(Connection conn) {
        setCurrentConnection(conn == null ? null : Connections.getInstance().findConnectionName(conn));
    }

    public String getCurrentConnectionName() {
        return (String) _combo.getSelectedItem();
    }

    public void addActionListener(ActionListener listener) {
        _listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        _listeners.remove(listener);
    }
}
