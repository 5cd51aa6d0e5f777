/* Stand-in for the application core's bind entry panel (oracle.dbtools.raptor.controls.BindInfo): one
   field per bind of the query showing its default; what is typed is kept as the bind's value (an empty
   field or the NULL_VALUE marker means SQL NULL). */
package oracle.dbtools.raptor.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;

public class BindInfo extends JPanel {
    public BindInfo(Query query) {
        super(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 4, 2, 4);
        gc.anchor = GridBagConstraints.WEST;
        int row = 0;
        for (Bind bind : query.getBinds()) {
            JTextField field = new JTextField(DBUtil.NULL_VALUE.equals(bind.getDefault()) ? "" : bind.getDefault(), 20);
            field.setName(bind.getName());
            bind.setValue(value(field));
            field.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    bind.setValue(value(field));
                }

                public void removeUpdate(DocumentEvent e) {
                    bind.setValue(value(field));
                }

                public void changedUpdate(DocumentEvent e) {
                    bind.setValue(value(field));
                }
            });
            gc.gridy = row++;
            gc.gridx = 0;
            gc.weightx = 0;
            gc.fill = GridBagConstraints.NONE;
            JLabel label = new JLabel(bind.getName());
            label.setLabelFor(field);
            add(label, gc);
            gc.gridx = 1;
            gc.weightx = 1;
            gc.fill = GridBagConstraints.HORIZONTAL;
            add(field, gc);
        }
    }

    private static Object value(JTextField field) {
        String text = field.getText();
        return text.isEmpty() ? DBUtil.NULL_VALUE : text;
    }
}
