/* Stand-in for the host's standard dialog (oracle.bali.ewt.dialog.JEWTDialog): a modal JDialog around a
   content component with buttons chosen by flags (1 OK, 2 Cancel, 8 Apply; 4 Help is not shown).
   OK and Apply first ask the vetoable change listeners with a "dialogClosing" event; a veto keeps the
   dialog open. OK and Apply tell the action listeners; Cancel and the window's close box just close it. */
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class JEWTDialog extends JDialog {
    private static final String CLOSING = "dialogClosing";
    private static final int[] FLAGS = { 1, 8, 2 };
    private static final String[] LABELS = { "OK", "Apply", "Cancel" };

    private final JPanel _buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JButton[] _buttonOf = new JButton[9];
    private final List<ActionListener> _actionListeners = new CopyOnWriteArrayList<>();
    private final List<VetoableChangeListener> _vetoListeners = new CopyOnWriteArrayList<>();
    private Component _initialFocus;
    private boolean _ok;

    public JEWTDialog(Window owner, String title, int flags) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(_buttons, BorderLayout.SOUTH);
        for (int i = 0; i < FLAGS.length; i++) {
            if ((flags & FLAGS[i]) == 0)
                continue;
            final int flag = FLAGS[i];
            JButton b = new JButton(LABELS[i]);
            b.addActionListener(e -> press(flag, e.getActionCommand()));
            _buttonOf[flag] = b;
            _buttons.add(b);
        }
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                press(2, "Cancel");
            }

            public void windowOpened(WindowEvent e) {
                if (_initialFocus != null)
                    _initialFocus.requestFocusInWindow();
            }
        });
    }

    private void press(int flag, String command) {
        if (flag != 2) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, CLOSING, Boolean.FALSE, Boolean.TRUE);
            try {
                for (VetoableChangeListener l : _vetoListeners)
                    l.vetoableChange(event);
            } catch (PropertyVetoException vetoed) {
                return;
            }
        }
        _ok = flag != 2;
        if (_ok)
            for (ActionListener l : _actionListeners)
                l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
        dispose();
    }

    public static boolean isDialogClosingEvent(PropertyChangeEvent event) {
        return CLOSING.equals(event.getPropertyName());
    }

    public void setContent(Component content) {
        getContentPane().add(content, BorderLayout.CENTER);
    }

    public void setInitialFocus(Component c) {
        _initialFocus = c;
    }

    public void setDefaultButton(int flag) {
        getRootPane().setDefaultButton(_buttonOf[flag]);
    }

    public void addActionListener(ActionListener l) {
        _actionListeners.add(l);
    }

    public void addVetoableChangeListener(VetoableChangeListener l) {
        _vetoListeners.add(l);
    }

    /** Shows the dialog modally; true when it was closed with OK or Apply. */
    public boolean runDialog() {
        _ok = false;
        if (getWidth() == 0)
            pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return _ok;
    }
}
